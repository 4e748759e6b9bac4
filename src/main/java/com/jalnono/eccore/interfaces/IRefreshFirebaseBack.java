package com.jalnono.eccore.interfaces;

/**
 * Marks a screen that refreshes on Firebase changes. It declares no method.
 */
public interface IRefreshFirebaseBack {
}
