package com.jalnono.eccore.database;

import android.content.Context;

import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.utilities.Preferences;

/**
 * ORMToken.java
 * Object for comunnicate with Database token in preference shared
 */
public class ORMToken extends ORMbase {

    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static Context mContext;

    private static ORMToken ourInstance = new ORMToken();

    public static ORMToken getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        mContext = context;
        return ourInstance;
    }

    private ORMToken() {
    }

    // Get token from preference shared
    public String getToken() {
        // Read and written under the same preference key "s"; an empty string means no token is
        // stored.
        return Preferences.getString("s", "", mContext);
    }

    // Check if exist token on preference shared
    public boolean isToken() {
        return !getToken().equals("");
    }

    // Insert token in preference shared
    public void insertToken(Token token) {
        // Overwrites any earlier token; getInstance must have set mContext first.
        Preferences.put("s", token.getAccess_token(), mContext);
    }
}
