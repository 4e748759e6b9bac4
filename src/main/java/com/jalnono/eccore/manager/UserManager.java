package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.database.ORMUser;

/**
 * Answers what the stored user may do in an event.
 */
public class UserManager {

    private static final UserManager ourInstance = new UserManager();
    private static Context mContext;

    private UserManager() {
    }

    /**
     * Every call keeps the given context for the next userStatus call.
     */
    public static UserManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    /**
     * 0 = no stored user (must log in), 1 = logged in but not an attendee of eventId,
     * 2 = logged-in attendee. Read from the local database only.
     */
    public int userStatus(String eventId) {
        return ORMUser.getInstance(mContext).statusOfUserForThisEvent(eventId, mContext);
    }
}
