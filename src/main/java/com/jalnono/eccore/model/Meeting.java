package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A confirmed one-to-one meeting. ORMSchedule stores it as a sessionTable row (id prefixed
 * "MT") plus its first member in memberTable.
 */
public class Meeting {

    String id;
    ArrayList<MeetingMember> members;
    /**
     * The day in seconds, matched against the Days of the event.
     */
    @SerializedName("time_stamp")
    String timeStamp;
    @SerializedName("time_start")
    String timeStart;
    @SerializedName("time_end")
    String timeEnd;
    @SerializedName("table_id")
    String tableId;

    public String getId() {
        return id;
    }

    public List<MeetingMember> getMembers() {
        return members;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTimeStart() {
        return timeStart;
    }
}
