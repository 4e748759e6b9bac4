package com.jalnono.eccore.model;

/**
 * Reply of the share_url web services.
 */
public class shareUrl {

    String url;

    public String getUrl() {
        return url;
    }
}
