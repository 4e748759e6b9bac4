package com.jalnono.eccore.interfaces;

/**
 * A feed message at the given list position changed (for example it was liked).
 */
public interface IFirebaseFeedResponse {

    void onFeedResponse(int position);
}
