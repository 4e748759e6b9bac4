package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the have_*_survey(s) web services: whether the event shows that survey.
 */
public class Survey {

    @SerializedName("show_survey")
    boolean showSurvey;

    public boolean getShowSurvey() {
        return showSurvey;
    }
}
