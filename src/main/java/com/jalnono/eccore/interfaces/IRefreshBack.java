package com.jalnono.eccore.interfaces;

/**
 * Asks the screen to reload its data.
 */
public interface IRefreshBack {

    void onRefreshRequest();
}
