package com.jalnono.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the application when it comes to the front and when it goes to the back. The first
 * activity resumed after the app was in the back (or at start) reports onAppForeground; the
 * system's TRIM_MEMORY_UI_HIDDEN, sent once no activity of the app is visible, reports
 * onAppBackground. Registered for both activity and component callbacks by MainApplication.
 */
public class AppLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final AppLifeCycleCallback mCallback;
    private boolean mAppInForeground = false;

    public AppLifeCycleHandler(AppLifeCycleCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Moving from one activity to the next resumes the new one while the app is already in
        // front, so only the first resume after the app was hidden counts.
        if (!mAppInForeground) {
            mAppInForeground = true;
            mCallback.onAppForeground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && mAppInForeground) {
            mAppInForeground = false;
            mCallback.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public interface AppLifeCycleCallback {
        void onAppBackground();

        void onAppForeground();
    }
}
