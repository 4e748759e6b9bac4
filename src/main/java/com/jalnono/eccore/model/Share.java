package com.jalnono.eccore.model;

/**
 * A share link of a resource, stored in shareTable (shareid, url, resourde_id, resource_type).
 * The key is the type prefix plus the id, e.g. "speaker_42".
 */
public class Share {

    String primKey;
    String url;
    String resourceId;
    String resourceType;

    /**
     * The parameters follow the shareTable column order.
     */
    public Share(String primKey, String url, String resourceId, String resourceType) {
        this.primKey = primKey;
        this.url = url;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public String getPrimKey() {
        return primKey;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getUrl() {
        return url;
    }
}
