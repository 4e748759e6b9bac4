package com.jalnono.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnono.eccore.base.BaseActivity;

/**
 * Registered by MainActivity for "com.jalnono.newmessagenotread", which the push service and the
 * chat room list send once an unread chat message is stored in ORMChat. The menu fragment redraws
 * its chat badge on the same broadcast with its own receiver; this one keeps, in the host
 * activity, that a new message came (BaseActivity.saveNewMessage).
 */
public class ChatBroadcastReceiver extends BroadcastReceiver {

    public ChatBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered on the activity, so the context is the activity itself.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).saveNewMessage(true);
        }
    }
}
