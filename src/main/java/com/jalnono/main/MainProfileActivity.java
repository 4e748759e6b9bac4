package com.jalnono.main;

import android.net.Uri;
import android.os.Bundle;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.myprofile.MyProfileFragment;
import com.jalnono.myprofile.MyProfileTabFragment;

/**
 * Host of the "My profile" tabs, started by RoutingManager.openMainMyProfileFragment with the
 * extras "eventId" and "fragmenttype" 13 (the only screen it hosts, so the type is not read). It
 * uses MainActivity's layout (content_frame); leaving it goes back to the event menu in
 * MainActivity.
 */
public class MainProfileActivity extends BaseActivity implements MyProfileFragment.OnFragmentInteractionListener,
        MyProfileTabFragment.OnFragmentInteractionListener {

    private String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        eventId = getIntent().getStringExtra("eventId");
        if (eventId == null || eventId.equals("")) {
            eventId = ORMInfo.getInstance(this).getEventActual();
        }
        setActionBarStyle(eventId, this);
        Utils.setStatusBarCustomColor(this, eventId);

        // Opened once here, not in onResume as MainActivity does: the photo picker of the profile
        // returns through onActivityResult and onResume, and must find the same fragment. After a
        // recreation the fragment manager has restored it already.
        if (savedInstanceState == null) {
            RoutingManager.getInstance().openMyProfileFragment(getSupportFragmentManager(), eventId);
        }
    }

    @Override
    public void onBackPressed() {
        // Same as MainActivity's back from the profile tabs: the picked image is dropped and the
        // menu opens (openMainActivityAndMenu also finishes this activity).
        saveMyProfileImage("");
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }

    public void onFragmentInteraction(Uri uri) {

    }
}
