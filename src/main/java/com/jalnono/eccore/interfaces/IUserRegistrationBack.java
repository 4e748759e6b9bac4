package com.jalnono.eccore.interfaces;

import android.content.Context;

/**
 * Asks the host to send the user to the login / registration screen.
 */
public interface IUserRegistrationBack {

    void onUserRegistrationRequest(Context context);

    void onUserRegistrationRequestWithEventId(Context context, String eventId);
}
