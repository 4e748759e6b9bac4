package com.jalnono.linkedin;

import android.content.Intent;
import android.os.Bundle;

import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.model.LInkedinV2Data;
import com.google.gson.Gson;

/**
 * Stand-in for the LinkedIn sign-in (OAuth) screen, a sign-in service that cannot run here. It
 * signs nobody in: it takes the profile from its configuration and hands it back to
 * LinkedinActivity as the "MyData" extra (LInkedinV2Data as JSON), with "eventId" and "status"
 * passed through, and RESULT_OK.
 * <p>
 * The profile comes from the start intent's extras "first_name", "last_name" and "picture_url",
 * or else from the system properties "linkedin.first_name", "linkedin.last_name" and
 * "linkedin.picture_url". With no first name configured the sign-in counts as cancelled: the
 * screen closes and LinkedinActivity stays as it was.
 */
public class LinkedinLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String firstName = getSetting("first_name");
        if (firstName == null || firstName.equals("")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LInkedinV2Data profile = new LInkedinV2Data(firstName, getSetting("last_name"), getSetting("picture_url"));

        // LinkedinActivity started this screen without waiting for a result and reads "MyData"
        // from its own start intent, so it is started again (CLEAR_TOP replaces the waiting one).
        Intent intent = new Intent(this, LinkedinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
        intent.putExtra("status", getIntent().getStringExtra("status"));
        intent.putExtra("MyData", new Gson().toJson(profile));
        setResult(RESULT_OK, intent);
        startActivity(intent);
        finish();
    }

    private String getSetting(String name) {
        String value = getIntent().getStringExtra(name);
        if (value == null) {
            value = System.getProperty("linkedin." + name);
        }
        return value;
    }
}
