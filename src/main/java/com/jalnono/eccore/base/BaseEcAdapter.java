/*
 * Adapter base with an empty list (zero items and null views) that subclasses override, plus the
 * same status-based permission check used by the detail activities.
 */
package com.jalnono.eccore.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;

public class BaseEcAdapter extends BaseAdapter {
    public String mEventID = "";
    public IUserRegistrationBack mListenerUserback;

    /**
     * Defaults to 0, so isUserAllowed refuses every action until the status is set to 2.
     */
    public int status;




    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Returns true only for status 2; otherwise it prompts for login through the listener, or
     * shows an attendance-required alert when no listener is set.
     */
    public boolean isUserAllowed(Context context) {
        if(status == 2){
            return true;
        }

        if(mListenerUserback !=null){
            showUserAlertForLogin(mListenerUserback,context);
        }else{
            Utils.showAlert(context.getString(R.string.user_attendance_required),context);
        }
        return false;
    }

    public void showUserAlertForLogin(IUserRegistrationBack mListenerUserback, Context context) {
        Utils.showAlertUserLogged(context.getString(R.string.user_registration_required),mListenerUserback,context);
    }
}
