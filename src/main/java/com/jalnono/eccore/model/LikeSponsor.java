package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A liked sponsor: read from the sponsors/likes list and sent in the sponsor like sync requests.
 * Stored in sponsorLikeTable by id.
 */
public class LikeSponsor {

    @SerializedName("sponsor_id")
    String sponsorId;
    @SerializedName("user_id")
    String userId;

    public LikeSponsor(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public LikeSponsor(String sponsorId, String userId) {
        this.sponsorId = sponsorId;
        this.userId = userId;
    }

    public String getSponsorId() {
        return sponsorId;
    }
}
