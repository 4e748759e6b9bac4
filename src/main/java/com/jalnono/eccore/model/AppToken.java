/*
 * Carries five app identification strings, all set by the constructor; Gson serializes them by
 * field name, and the three annotated fields go out under snake_case keys instead.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * App details sent as Gson JSON in the "X-App-Details" header.
 */
public class AppToken {

    @SerializedName("package_name")
    String packageName;
    @SerializedName("app_id")
    String appId;
    /**
     * With no annotation, version and platform are written under their own field names.
     */
    String version;
    String platform;
    @SerializedName("app_type")
    String appType;

    public AppToken(String packageName, String appId, String version, String platform, String appType) {
        this.packageName = packageName;
        this.appId = appId;
        this.version = version;
        this.platform = platform;
        this.appType = appType;
    }
}
