package com.jalnono.eccore;

/**
 * Shared constants: Bundle argument keys of the fragments and the screen states saved with
 * saveState. DatabaseHandler and ORMbase extend this class.
 */
public class StaticResources {

    /**
     * Event id argument. QRFragment and OneTwoOneFragment write it under one of these names and
     * read it under another, so the three names hold the same key.
     */
    public static final String FRAGMENT_ATTENDEES_PARAM_EVENTID = "eventId";
    public static final String FRAGMENT_ONETWOONE_PARAM_EVENTID = FRAGMENT_ATTENDEES_PARAM_EVENTID;
    public static final String FRAGMENT_WEB_EVENTID = FRAGMENT_ATTENDEES_PARAM_EVENTID;

    public static final String FRAGMENT_ATTENDEES_PARAM_PAGINATION = "pagination";
    public static final String FRAGMENT_EVENT_WITH_CATEGORY = "categoryId";
    public static final String FRAGMENT_ONETWOONE_PARAM_WEB = "oneTwoOneUrl";
    public static final String FRAGMENT_WEB_PARAM_WEB = "webUrl";

    /**
     * Saved screen states. MainActivity reads the saved state back as its fragmenttype, so each
     * value is the fragmenttype that opens the same screen (ExhibitorFragment also saves a literal
     * 8).
     */
    public static final int STATE_MENU = 2;
    public static final int STATE_ATTENDEES = 3;
    public static final int STATE_CHAT = 5;
    public static final int STATE_AGENDA = 6;
    public static final int STATE_SPEAKERS = 7;
    public static final int STATE_EXHIBITORS = 8;
    public static final int STATE_MYFAVS_ATTENDEES = 10;
    public static final int STATE_MYSCHEDULE = 16;
    public static final int STATE_MYLEADS = 17;
}
