package com.jalnono.eccore.interfaces;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalnono.eccore.model.Ponent;

/**
 * Optional navigation hook of RoutingManager. Each method returns true when it handles the
 * navigation itself, false to let RoutingManager do its built-in navigation.
 */
public interface IRouting {

    boolean openAttendeesFragment(FragmentManager manager, String eventId, boolean thisByTab, int code);

    boolean openCategoryEventsFragment(FragmentManager manager);

    boolean openEventsFragment(FragmentManager manager);

    boolean openPonentsFragment(FragmentManager manager, String eventId, boolean thisByTab);

    boolean openScheduleFragment(FragmentManager manager, String eventId);

    boolean openFavsFragment(FragmentManager manager, String lang);

    boolean openMyProfileFragment(FragmentManager manager, String eventId);

    boolean openMyScheduleFragment(FragmentManager manager, String eventId);

    boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean fromFavs);

    boolean openMainMyProfileFragment(FragmentActivity context, String eventId);
}
