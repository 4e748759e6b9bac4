package com.jalnono.eccore.interfaces;

import android.support.v4.app.FragmentActivity;

/**
 * The chat (Firebase) sign-in finished.
 */
public interface IChatLoggin {

    void onChatLoggedOK(FragmentActivity activity);
}
