package com.jalnono.eccore.interfaces;

/**
 * An event list filter was chosen: "PAST", "INCOMING" or anything else for all events.
 */
public interface IRefreshFilterEventBack {

    void onRefreshRequest(String filter);
}
