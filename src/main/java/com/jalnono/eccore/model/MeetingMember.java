package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * The other person of a Meeting, stored in memberTable (meetingId, firstName, lastName, userIs,
 * company, role, photo).
 */
public class MeetingMember {

    @SerializedName("meeting_id")
    String meetingId;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("real_user_id")
    String realUserId;
    String company;
    String role;
    String photo;

    /**
     * The parameters follow memberTable columns 0 to 5; the photo column is not passed.
     */
    public MeetingMember(String meetingId, String firstName, String lastName, String realUserId, String company, String role) {
        this.meetingId = meetingId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.realUserId = realUserId;
        this.company = company;
        this.role = role;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public String getRole() {
        return role;
    }
}
