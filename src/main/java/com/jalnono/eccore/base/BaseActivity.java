/*
 * Base Android activity that builds a custom action bar, applies language and colors, and loads
 * the user's status for the stored event before the framework's onCreate runs. It also keeps small
 * flags and a list of unread room names in the activity's own preferences, offers helpers that
 * fill and tint the custom bar's title views and button, keeps at most one progress dialog, gates
 * actions on the loaded status and logs analytics events. The status field set in onCreate is what
 * isUserAllowed reads, so it reflects the event id stored when the activity was created. Since
 * getPreferences keys its file by activity class, values saved by one subclass are not seen by
 * another.
 */
package com.jalnono.eccore.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMPrivileges;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.model.EventPrivileges;
import com.jalnono.eccore.utilities.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and handed out by getFavoriteManager; it is null if read before onCreate has
     * run.
     */
    private FavoriteManager mFavorite;
    DatabaseHandler mDatabaseHandler;
    /**
     * Filled in onCreate from ORMUser for the event id in Preferences; isUserAllowed treats 2 as
     * allowed and any other value as not.
     */
    public int status;
    private boolean hasPrivilegesFavs;

    /**
     * Only one dialog is referenced at a time; showProgress dismisses a showing one before
     * replacing it, and dismissProgress clears the reference.
     */
    private ProgressDialog mProgressDialog;

    public IRefreshBack mListenerRefreshBack;
    public LinearLayout bannerLayout;

    @Override
    public void finish(){
        super.finish();
    }

    /**
     * Returns false when the key "isOnChat" was never stored in this activity's preferences.
     */
    public boolean getChatStateReading(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean exist = preferences.getBoolean("isOnChat", false);
        return exist;
    }

    /**
     * Read-modify-write on the stored list: a name is added only if absent, so the list keeps no
     * duplicates; for example ["a"] plus "a" stays ["a"], while plus "b" becomes ["a","b"].
     */
    public void addRoomNotRead(String roomName){
        ArrayList<String> rooms = getRoomsNotRead();
        if(!rooms.contains(roomName))
            rooms.add(roomName);
        saveRoomsNotRead(rooms);
    }
    /**
     * remove(Object) drops the first match only, which is enough because addRoomNotRead never
     * stores a name twice; the list is saved again even when nothing changed.
     */
    public void removeRoomNotRead(String roomName){
        ArrayList<String> rooms = getRoomsNotRead();
        if(rooms.contains(roomName))
            rooms.remove(roomName);
        saveRoomsNotRead(rooms);
    }

    /**
     * The rooms are copied into a fresh ArrayList and serialized as a JSON array under "rooms";
     * commit writes synchronously, so a following getRoomsNotRead sees the new list.
     */
    public void saveRoomsNotRead(ArrayList<String> rooms){
        Gson gson = new Gson();
        ArrayList<String> temp = new ArrayList<>();
        temp.addAll(rooms);
        String json = gson.toJson(temp);
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString("rooms",json);
        editor.commit();
    }

    /**
     * An empty string means nothing was stored yet, giving a new empty list; otherwise the
     * TypeToken is needed because the generic element type is erased at runtime.
     */
    public ArrayList<String> getRoomsNotRead(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String json = preferences.getString("rooms", "");
        if(json.equals(""))
            return new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> rooms = gson.fromJson(json, type);
        return rooms;

    }

    public void saveNewMessage(boolean saved){
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean("isNewMessage",saved);
        editor.commit();
    }

    //Refresh
    public void saveToRefresh(boolean refresh){
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean("refresh", refresh);
        editor.commit();
    }

    /**
     * Defaults to true, so an activity that never saved the flag is told to refresh.
     */
    public boolean hasToRefresh(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean exist = preferences.getBoolean("refresh", true);
        return exist;
    }

    //Status
    public void saveState(int state){
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("state", state);
        editor.commit();
    }

    /**
     * Returns 2 when no state was saved in this activity's preferences.
     */
    public int getState(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        int exist = preferences.getInt("state", 2);
        return exist;
    }

    public boolean isNewMessage(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean exist = preferences.getBoolean("isNewMessage", false);
        return exist;
    }



    /**
     * Any showing dialog is dismissed first so the old one is not left on screen; cancelable means
     * the back key can close it, though the field still references it until dismissProgress runs.
     */
    protected void showProgress(String msg,String title) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgress();
        }

        mProgressDialog = ProgressDialog.show(this, title, msg);
        mProgressDialog.setCancelable(true);

    }

    /**
     * Same as the other overload, except the dialog is attached to the given context instead of
     * this activity.
     */
    protected void showProgress(Context context, String msg, String title) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgress();
        }

        mProgressDialog = ProgressDialog.show(context, title, msg);
        mProgressDialog.setCancelable(true);

    }


    /**
     * Dismisses the progress bar dialog
     */
    protected void dismissProgress() {
        // Clearing the field lets later showProgress calls see that no dialog is current.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Returns a new handler on each call; the mDatabaseHandler field is not set or used here.
     */
    public DatabaseHandler getDatabaseHandler(Context context){
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        return databaseHandler;
    }

    /**
     * Sets the ActionBar Backround
     *
     * @param type Parameter for the bar style.
     */
    public void setActionBarStyle(String type, Context mContext) {
        // The selector drawable is passed to Styles to get a background for the given type;
        // getSupportActionBar must be non-null here.
        Drawable btn_background = getResources().getDrawable(
                R.drawable.bg_default_inverse_button_selector);
        getSupportActionBar().setBackgroundDrawable(
                Styles.getInstance().getDrawableBarColorEvent(btn_background, type, mContext));
    }

    /**
     * Works on the custom view set in onCreate. The title is looked up in ORMMenu by type; a
     * non-empty result goes to Translation.getMenuString together with the title, otherwise the
     * title itself is translated as an action key.
     */
    public void setTitle(String title, String type,ActionBar actionBar) {
        View aBar = actionBar.getCustomView();
        TextView mTitle = aBar.findViewById(R.id.title_text);
        ImageView mButton = aBar.findViewById(R.id.action_bar_btn);
        mTitle.setTextColor(Styles.getInstance().getBarTintColor(type));
        Drawable btn_background = getResources().getDrawable(R.drawable.selector);

        mButton.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(btn_background, type,this));
        ORMMenu databaseHandlerMenu = ORMMenu.getInstance(this);
        String titleString = databaseHandlerMenu.getItemTitle(type, title);

        if (!titleString.equals(""))
            mTitle.setText(Translation.getMenuString(title,this,titleString));
        else {
            mTitle.setText(Translation.getMenuStringFromAction(this, title));
        }

    }

    /**
     * Like the two-step lookup above but writes to title_text_0, looks up a tab-specific title,
     * and uses the given context for the menu lookup and translation.
     */
    public void setTitle(String title, String type,ActionBar actionBar, Context context,String tab) {
        View aBar = actionBar.getCustomView();
        TextView mTitle = aBar.findViewById(R.id.title_text_0);
        ImageView mButton = aBar.findViewById(R.id.action_bar_btn);
        Drawable btn_background = getResources().getDrawable(R.drawable.selector);
        mButton.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(btn_background, type, this));
        mTitle.setTextColor(Styles.getInstance().getBarTintColor(type));
        ORMMenu databaseHandlerMenu = ORMMenu.getInstance(context);
        String titleString = databaseHandlerMenu.getItemTabTitle(type, title,tab);
        if (!titleString.equals(""))
            mTitle.setText(Translation.getMenuString(title, context, titleString));
        else {
            mTitle.setText(Translation.getMenuStringFromAction(context, title));
        }

    }

    /**
     * Uses this activity's own bar and only colors and fills the title; the action bar button is
     * left untouched.
     */
    public void setTitle(String title, String type) {
        View aBar = getSupportActionBar().getCustomView();
        TextView mTitle = aBar.findViewById(R.id.title_text);
        mTitle.setTextColor(Styles.getInstance().getBarTintColor(type));
        ORMMenu databaseHandlerMenu = ORMMenu.getInstance(this);
        String titleString = databaseHandlerMenu.getItemTitle(type, title);
        if (!titleString.equals(""))
            mTitle.setText(Translation.getMenuString(title, this, titleString));
            else
                mTitle.setText(Translation.getMenuStringFromAction(this, title));

    }

    /**
     * Sets the text as given with no menu lookup or translation, on one line, cut off with an
     * ellipsis at the end.
     */
    public void setTitle(ActionBar actionBar, String title, String type) {
        View aBar = actionBar.getCustomView();
        TextView mTitle = aBar.findViewById(R.id.title_text);
        mTitle.setTextColor(Styles.getInstance().getBarTintColor(type));
        mTitle.setMaxLines(1);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setText(title);
    }

    /**
     * All four title views are hidden first, then at most one is shown, chosen by number: 0, 1, 2
     * or 3. For example number 2 shows only title_text_2; any other number leaves all four hidden.
     */
    public void setTitle(String title, String type, ActionBar actionBar, int number, Context context) {

        View aBar = actionBar.getCustomView();
        TextView mTitle = aBar.findViewById(R.id.title_text);
        TextView mTitle0 = aBar.findViewById(R.id.title_text_0);
        TextView mTitle2 = aBar.findViewById(R.id.title_text_2);
        TextView mTitle3 = aBar.findViewById(R.id.title_text_3);
        mTitle.setVisibility(View.GONE);
        mTitle2.setVisibility(View.GONE);
        mTitle3.setVisibility(View.GONE);
        mTitle0.setVisibility(View.GONE);
        ImageView mButton = aBar.findViewById(R.id.action_bar_btn);
        mTitle.setTextColor(Styles.getInstance().getBarTintColor(type));
        mTitle0.setTextColor(Styles.getInstance().getBarTintColor(type));
        mTitle2.setTextColor(Styles.getInstance().getBarTintColor(type));
        mTitle3.setTextColor(Styles.getInstance().getBarTintColor(type));
        Drawable btn_background = context.getResources().getDrawable(R.drawable.selector);
        mButton.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(btn_background, type, context));
        // An empty title skips the lookup, so every title view stays hidden.
        if (!title.equals("")) {
            ORMMenu databaseHandlerMenu = ORMMenu.getInstance(context);
            String titleString = databaseHandlerMenu.getItemTitle(type, title);
            if(!titleString.equals(""))
                title = Translation.getMenuString(title,context,titleString);
            else
                title = Translation.getMenuStringFromAction(context,title);

            if (number == 1) {
                mTitle.setText(title);
                mTitle.setVisibility(View.VISIBLE);
            }
            else if (number == 2) {
                mTitle2.setText(title);
                mTitle2.setVisibility(View.VISIBLE);
            } else if (number == 3) {
                mTitle3.setText(title);
                mTitle3.setVisibility(View.VISIBLE);
            }else if(number == 0){
                mTitle0.setText(title);
                mTitle0.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * The button is tinted for the type, and a tap calls the listener's onMenuClicked.
     */
    public void setMenuIcon(ActionBar actionBar, final IMenuIconActionBar listener, String type) {
        View aBar = actionBar.getCustomView();
        ImageView mButton = aBar.findViewById(R.id.action_bar_btn);

        Drawable btn_background = getResources().getDrawable(R.drawable.selector);
        mButton.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(btn_background, type, getApplicationContext()));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuClicked();
            }
        });
    }

    /**
     * The button is hidden but still gets a listener, so making it visible again later restores
     * the click behaviour.
     */
    public void removeHomeButton(ActionBar actionBar, final IMenuIconActionBar listener, String type) {
        View aBar = actionBar.getCustomView();
        ImageView mButton = aBar.findViewById(R.id.action_bar_btn);
        mButton.setVisibility(View.GONE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuClicked();
            }
        });
    }

    /**
     * Shows an alert message
     */
    public void showUserAlert(String msg, Context context) {
        Utils.showAlert(msg, context);
    }

    public void showUserAlertForLogin(IUserRegistrationBack listener, Context context){
        Utils.showAlertUserLogged(context.getString(R.string.user_registration_required), listener, context);
    }


    /**
     * Reads the privileges for the event id through the ORMPrivileges instance for this activity.
     */
    public EventPrivileges getEventPrivileges(String eventId) {
        ORMPrivileges databaseHandlerPrivileges = ORMPrivileges.getInstance(BaseActivity.this);
        return databaseHandlerPrivileges.getPrivilegesList(eventId);
    }

    /**
     * Setup steps run before super.onCreate, which is called last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Building Favorite regeister;
        mFavorite = FavoriteManager.getInstance(this);

        final ActionBar bar = getSupportActionBar();
        // Bar setup is skipped when there is no support action bar or when the local class name is
        // exactly SplashActivity.
        if(bar != null && !"SplashActivity".equals(getLocalClassName())) {
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);

            bar.setCustomView(R.layout.custom_actionbar);
            bar.setDisplayShowCustomEnabled(true);

            bar.setElevation(3);

            bar.setDisplayShowTitleEnabled(false);

            // The custom view sits inside a Toolbar; zero insets and padding let the custom layout
            // span the full bar width.
            Toolbar parent = (Toolbar) bar.getCustomView().getParent();

            parent.setContentInsetsAbsolute(0, 0);
            parent.getContentInsetEnd();
            parent.setPadding(0, 0, 0, 0);
        }

        Translation.setLanguage(this);

        // Styles receives the stored config list so bar colors are ready before any setTitle or
        // tint call.
        Styles.getInstance().setcolorsIfNeeded(ORMConfig.getInstance(getApplicationContext()).getConfigList());

        // finish() does not return from onCreate, so the following steps, including
        // super.onCreate, still run after the toast.
        if (Utils.isRooted(BaseActivity.this)) {
            Toast.makeText(this, "DEVICE ROOTED", Toast.LENGTH_SHORT).show();
            finish();
        }

        if (Utils.isTampered(this)) {
            Toast.makeText(this, "DEVICE TAMPERED", Toast.LENGTH_SHORT).show();
            finish();
        }

        ORMUser databaseHandlerUser = ORMUser.getInstance(this);
        // The event id comes from Preferences under "eventId", defaulting to an empty string, and
        // decides the status read by isUserAllowed.
        String id_event = Preferences.getString("eventId", "", this);
        status = databaseHandlerUser.statusOfUserForThisEvent(id_event, this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * With a listener the login prompt is shown, letting the caller react to registration; without
     * one, a plain attendance alert is shown. Either way the result is false unless status is 2.
     */
    public boolean isUserAllowed(Context context, IUserRegistrationBack listener) {
        if (status == 2) {
            return true;
        } else {
            if (listener != null) {
                showUserAlertForLogin(listener, context);
            } else {
                Utils.showAlert(context.getString(R.string.user_attendance_required), context);
            }
            return false;
        }
    }

    /**
     * getSupportActionBar is checked each time because an activity's theme may provide no action
     * bar.
     */
    public void hideActionbar(boolean hide){
        if(hide){
            if(getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
        }else{
            if(getSupportActionBar() != null){
                getSupportActionBar().show();
            }
        }
    }

    public void saveChatStateReading(boolean isOnChat){
    }

    public FavoriteManager getFavoriteManager() {
        return mFavorite;
    }

    /**
     * Stores the URL under "IMAGE" in this activity's preferences only.
     */
    public void saveMyProfileImage(String profileUrl){
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString("IMAGE", profileUrl);
        editor.commit();
    }

    /**
     * The category is the runtime class name, so each subclass logs under its own fully qualified
     * name.
     */
    public void setFirebaseAnalitycs(String itemName, String contentType) {
        FirebaseAnalyticsManager.getInstance(this).logEvent(this.getClass().getName(),itemName, contentType);
    }

    /**
     * The caller chooses the category instead of the activity's class name.
     */
    public void setGenerailFirebaseAnalitycs(String categoryName, String itemName, String contentType) {
        FirebaseAnalyticsManager.getInstance(this).logEvent(categoryName, itemName, contentType);
    }

}
