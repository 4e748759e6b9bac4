package com.jalnono.eccore.interfaces;

/**
 * Tap on the menu (home) icon of the action bar.
 */
public interface IMenuIconActionBar {

    void onMenuClicked();
}
