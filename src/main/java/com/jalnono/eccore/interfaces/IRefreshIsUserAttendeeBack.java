package com.jalnono.eccore.interfaces;

import android.content.Context;

/**
 * Answer of the check whether the stored user attends an event.
 */
public interface IRefreshIsUserAttendeeBack {

    /**
     * @param reason 0 when there is no user, 1 when the user is not an attendee of the event
     */
    void onRefreshRequestIsNotUser(int reason, Context context);

    /**
     * @param allowed whether the user may go on; returnCode and data are the values the caller
     *                passed to the check
     */
    void onRefreshRequest(boolean allowed, int returnCode, Object data);

    void onRefreshErrorRequest();
}
