package com.jalnono.eccore.interfaces;

import android.content.Context;

import java.io.Serializable;

/**
 * Tells where to go when a chat or feed screen is left. It travels in intents as the "s" extra,
 * so it is Serializable.
 */
public interface IFirebaseBack extends Serializable {

    void onChatRequestBack(int requestCode, Context context, String eventIdOrRoomKey);
}
