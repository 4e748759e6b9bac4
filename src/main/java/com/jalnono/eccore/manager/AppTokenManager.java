/*
 * Holds one shared AppToken: getInstance builds the token from fixed values on its first call, and
 * getToken returns that same token every time afterwards.
 */
package com.jalnono.eccore.manager;

import com.jalnono.eccore.model.AppToken;

public class AppTokenManager {


    private static final AppTokenManager ourInstance = new AppTokenManager();
    private static AppToken mtoken;

    private AppTokenManager() {
    }

    public static AppTokenManager getInstance() {

        if (mtoken == null){
            mtoken = new AppToken("com.jalnono.exampleclient","2","-1_","android","event");
        }

        return ourInstance;
    }

    public AppToken getToken(){
        return mtoken;
    }

}
