package com.jalnono.eccore.interfaces;

/**
 * The full screen banner was shown; type says what comes next.
 */
public interface IBanner {

    void onFullBannerShownOK(int type);
}
