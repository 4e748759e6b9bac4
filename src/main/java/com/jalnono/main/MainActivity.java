/*
 * Hosts the app's screens as fragments in one content frame and decides which one to show on
 * resume and on back. On resume it reads navigation extras from the current intent: a screen code,
 * pagination and exhibitor filters. Screen codes it does not accept from the intent are replaced
 * by the saved state, and RoutingManager then opens the matching fragment for the current event.
 * While resumed it keeps four broadcast receivers registered and a banner service running, and
 * onPause tears both down. Back presses are routed by the current fragment's class or tag, most
 * often back to the menu.
 */
package com.jalnono.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnono.attendees.fragment.AttendeesFragment;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.services.ClientService;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.events.fragment.CategoryEventsFragment;
import com.jalnono.events.fragment.EventsFragment;
import com.jalnono.exhibitors.fragment.ExhibitorFragment;
import com.jalnono.main.fragment.LoginFragment;
import com.jalnono.main.fragment.MenuFragment;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.maps.fragment.MapsFragment;
import com.jalnono.myfavorites.fragment.MyFavoritesFragment;
import com.jalnono.myleads.LeadsFragment;
import com.jalnono.myprofile.MyProfileFragment;
import com.jalnono.myprofile.MyProfileTabFragment;
import com.jalnono.myschedule.fragment.MyScheduleFragment;
import com.jalnono.oneTwoOne.OneTwoOneFragment;
import com.jalnono.ponents.fragments.PonentsFragment;
import com.jalnono.qrview.fragments.QRFragment;
import com.jalnono.receivers.ChatBroadcastReceiver;
import com.jalnono.receivers.FeedBroadcastReceiver;
import com.jalnono.receivers.NetworkStateReceiver;
import com.jalnono.schedule.fragments.ScheduleFragment;
import com.jalnono.schedule.fragments.SchedulePageFragment;
import com.jalnono.sponsors.fragments.SponsorFragment;
import com.jalnono.web.WebFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements each fragment's interaction listener so those fragments can call back into this
 * activity; of these callbacks only onFragmentInteraction(int) acts, and only for type 1.
 */
public class MainActivity extends BaseActivity implements AttendeesFragment.OnFragmentInteractionListener,
        VolleyResponseListener, EventsFragment.OnFragmentInteractionListener,
        ExhibitorFragment.OnFragmentInteractionListener,
        MapsFragment.OnFragmentInteractionListener,
        LeadsFragment.OnFragmentInteractionListener,MyProfileFragment.OnFragmentInteractionListener,
        MyProfileTabFragment.OnFragmentInteractionListener, MyScheduleFragment.OnFragmentInteractionListener,
        PonentsFragment.OnFragmentInteractionListener, ScheduleFragment.OnFragmentInteractionListener,
        SchedulePageFragment.OnFragmentInteractionListener, SponsorFragment.OnFragmentInteractionListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Numeric screen code that onResume maps to a fragment, taken from the "fragmenttype" extra
     * or, for codes not accepted from the intent, from getState().
     */
    private int fragmentType;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mChatReceiver;
    private BroadcastReceiver mFeedReceiver;
    /**
     * Banner receiver, created once in the constructor so the same instance is registered in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Activity-private preferences from getPreferences, handed to the client request that follows
     * a token response in onResponse.
     */
    private SharedPreferences mSharedPref;
    /**
     * Passed to openMenuFragment when screen code 2 is opened; false unless the "forcemenurefresh"
     * extra is true.
     */
    private boolean forceRefresh;
    /**
     * Exhibitor filter inputs from the "result" extra and the "map" entry of the "bundle" extra,
     * forwarded whenever the exhibitors list is reopened.
     */
    private String filterResult;
    private HashMap<String, ArrayList<String>> filterResultExhibitorArea;
    /**
     * Page index for the attendee lists, read from the "pagination" extra; a missing extra yields
     * 0.
     */
    private int mPagination = 0;
    private Intent intent;
    /**
     * Current event id from ORMInfo, refreshed in onCreate and onResume and passed to the routes
     * that take an event.
     */
    private String eventId;
    private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;

    public MainActivity() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUI(intent);
            }
        };
    }

    /**
     * Handles the "com.jalnono.banner" broadcast. If no stored banner matches the "banner"
     * extra, the current image stays as it is.
     */
    private void updateUI(Intent intent) {
        String evID = intent.getStringExtra("eventId");
        String banner_id = intent.getStringExtra("banner");

        Banner banner;
        banner = ORMBanner.getInstance(this).getBannerById(banner_id);

        if (banner != null) {
            // Loads the matched banner's stored image path into the cached banner ImageView.
            Utils.uploadColoredbanner(this, this.bannerImage, banner.getImagePath());
        }
    }

    @Override
    public void finish() {
        // The slide animation is set before super.finish so it applies to this finish, including
        // the finish() calls made from onBackPressed.
        overridePendingTransition(com.jalnono.eccore.R.anim.slide_up, com.jalnono.eccore.R.anim.slide_down);
        super.finish();
    }
    /**
     * Looks the banner views up again and hides the image and its container; the null checks cover
     * a layout without them. The margin layout is looked up but left as it is.
     */
    public void hideBanner(){
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(com.jalnono.ecfirebase.R.id.margin_layout);

        if (bannerImage != null) bannerImage.setVisibility(View.GONE);
        if (bannerLayout != null) bannerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // globalstatus is -1 when unset, a value that matches none of the status lists below.
        SharedPreferences sharedPrefs = getSharedPreferences("", Context.MODE_PRIVATE);
        int globalstatus = sharedPrefs.getInt("globalstatus", -1);

        //show / hide actionbar
        Fragment actualFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (actualFragment instanceof AttendeesFragment) {
            getSupportActionBar().hide();
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("myFavoritesXX.TAG")){
            getSupportActionBar().hide();
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("scheduleFragmentXX.TAG")){
            getSupportActionBar().hide();
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("myscheduleFragmentXX.TAG")){
            getSupportActionBar().hide();
        } else  if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("FavsAttendees.TAG")) {
            RoutingManager.getInstance().openAttendeesFragment(getSupportFragmentManager(), eventId, false, this.mPagination);
            return;
        }else  if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("FavsSpeakers.TAG")) {
            RoutingManager.getInstance().openPonentsFragment(getSupportFragmentManager(), eventId, false);
            return;
        } else  if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("FavsSponsor.TAG")) {
            RoutingManager.getInstance().openSponsorFragment(getSupportFragmentManager(), eventId, false);
            return;
        } else  if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("FavsExhibitor.TAG")) {
            RoutingManager.getInstance().openExhibitorsFragment(getSupportFragmentManager(), eventId, filterResult, filterResultExhibitorArea);
            return;
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("FavsSession.TAG")) {
            RoutingManager.getInstance().openScheduleFragment(getSupportFragmentManager(), eventId);
            return;
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("myProfileXX.TAG")) {
            getSupportActionBar().hide();
        } else if (actualFragment != null && actualFragment.getTag() != null && actualFragment.getTag().equals("attendeesFragmentXX.TAG")) {
            getSupportActionBar().hide();
        } else if (actualFragment instanceof PonentsFragment){
            getSupportActionBar().hide();
        } else if (actualFragment instanceof ScheduleFragment){
            getSupportActionBar().hide();
        } else if (actualFragment instanceof WebFragment) {
            getSupportActionBar().hide();
        } else if (actualFragment instanceof ExhibitorFragment){
            getSupportActionBar().hide();
        } else if (actualFragment instanceof SponsorFragment){
            getSupportActionBar().hide();
        } else if (actualFragment instanceof QRFragment){
            getSupportActionBar().hide();
        } else if (actualFragment instanceof MyScheduleFragment){
            getSupportActionBar().hide();
        }else if (actualFragment instanceof OneTwoOneFragment) {
            // Leaving the one-to-one screen queues a session-like request with this activity as
            // listener, then falls through to the menu.
            VolleyConnector.getInstance(this).getRequestQueue().add(LikeService.getSessionLikeRequest(this, this, eventId));
            getSupportActionBar().hide();
        } //close profile
        else if (actualFragment instanceof MyProfileFragment){
            // Clears the stored profile image before the fall-through to the menu.
            saveMyProfileImage("");
            getSupportActionBar().hide();
        }else if (actualFragment instanceof MyProfileTabFragment){
            // Clears the profile image and finishes; control still continues to the menu step at
            // the end of this method.
            saveMyProfileImage("");
            finish();
        } else if (actualFragment instanceof LeadsFragment){
            getSupportActionBar().hide();
        }else if (actualFragment instanceof MyFavoritesFragment){
            getSupportActionBar().hide();
        } else if(actualFragment instanceof MapsFragment){
            getSupportActionBar().hide();
        }
        //close app
        else if (actualFragment instanceof EventsFragment) {
            SharedPreferences sharedPref = getBaseContext().getSharedPreferences("", Context.MODE_PRIVATE);
            // For example, status 13 reopens the event category list, while status 2 or an unset
            // -1 sends the user to the home screen and finishes this activity.
            int status = sharedPref.getInt("globalstatus", -1);
            //Open the event categories for these statuses, otherwise go to the home screen
            if (status == 11 || status == 10 || status == 12 || status == 13 || status == 15 ||
                    status == 16 || status == 14) {
                getSupportActionBar().hide();
                RoutingManager.getInstance().openCategoryEventsFragment(getSupportFragmentManager(), this);
                return;
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }else if (actualFragment instanceof CategoryEventsFragment) {
            // From the category list, back always leaves to the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }else if (actualFragment instanceof LoginFragment) {
            // Status 3 restarts the main activity on the events list and closes this one; status 9
            // reopens it on the menu; any other status exits through RoutingManager.
            if (globalstatus == 3){
                RoutingManager.getInstance().openMainActivityAndEvents(this);
                finish();
            } else if (globalstatus == 9) {
                getSupportActionBar().hide();
                saveState(StaticResources.STATE_MENU);
                RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
                return;
            }
            else RoutingManager.getInstance().exit(this);
            return;
        }
        else if (actualFragment instanceof MenuFragment) {
            SharedPreferences sharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
            int globalStatus = sharedPref.getInt("globalstatus", -1);
            //Go to the home screen for these statuses
            if (globalStatus == 1 || globalStatus == 3 || globalStatus == 4 || globalStatus == 6 || globalStatus == 9 ||
                    globalStatus == 11 || globalStatus == 10 || globalStatus == 12 || globalStatus == 13 || globalStatus == 15 ||
                    globalStatus == 5 || globalStatus == 16 || globalStatus == 14) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK with CLEAR_TASK starts the home screen in a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else {
                // For statuses 0, 2, 7, 8, an unset -1 or any value outside the list, back is
                // consumed on the menu and nothing happens.
                return;
            }
        } else {super.onBackPressed();
            return;
        }
        // Reached only from branches that did not return: records the menu through saveState, then
        // shows the menu fragment.
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMenuFragment(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!"".equals("")) {
            if (Utils.getLanguage(MainActivity.this).toLowerCase().equals("languaje=ar")) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }


        // The banner views are cached after setContentView; onResume hands bannerLayout to the
        // banner service and hides it for screen code 4.
        setContentView(R.layout.activity_main);
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(com.jalnono.ecfirebase.R.id.margin_layout);
        getSupportActionBar().hide();
        mSharedPref = getPreferences(Context.MODE_PRIVATE);
        Utils.getHash(this, "com.jalnono.limebluesolutions");
        if (this.fragmentType != -1) this.fragmentType = -1;
        // Receivers are created once here and registered only between onResume and onPause.
        mReceiver = new NetworkStateReceiver();
        mChatReceiver = new ChatBroadcastReceiver();
        mFeedReceiver = new FeedBroadcastReceiver();
        this.forceRefresh = false;
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        eventId = sharedPreferences.getString("eventId", "");
        // eventId ends up as ORMInfo's current event, which also sets the action bar style and
        // status bar colour below.
        eventId = ORMInfo.getInstance(this).getEventActual();

        setActionBarStyle(eventId, this);
        Utils.setStatusBarCustomColor(this, eventId);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onError(String message) {
        // Errors from requests queued with this activity as listener appear as a short toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(int type) {
        // Only type 1 has an effect: it stops the banner service and hides the banner views.
        switch(type) {
            case 1:
                BannerManager.getInstance(this).stopService();
                hideBanner();
            case 6:
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one onResume reads next, so its extras are read again
        // there; missing keys give 0, false or null.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fragmentType = extras.getInt("fragmenttype");
            forceRefresh = extras.getBoolean("forcemenurefresh");
            mPagination = extras.getInt("pagination");
            filterResult = extras.getString("result");
        }
    }

    @Override
    protected void onPause() {
        // Each receiver registered in onResume is removed here. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so these calls depend on
        // onResume having run first.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mChatReceiver);
        unregisterReceiver(mFeedReceiver);
        unregisterReceiver(broadcastReceiver);
        // Pairs with startService in onResume.
        BannerManager.getInstance(this).stopService();
        super.onPause();
    }

    @Override
    public void onResponse(Object object, int status) {
        // Only a Token response is handled. The Volley cache is cleared so the follow-up client
        // request is not answered from a cached entry, and that request reports back to this
        // method.
        if (object instanceof Token) {
            VolleyConnector.getInstance(this).getRequestQueue().getCache().clear();
            VolleyConnector.getInstance(this).getRequestQueue().add(ClientService.getNewRequest(mSharedPref, getApplicationContext(), this));
        }
    }

    @Override
    protected void onResume() {
        // Reads whatever intent is current, including one set by onNewIntent; missing keys give 0,
        // false or null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fragmentType = extras.getInt("fragmenttype");
            forceRefresh = extras.getBoolean("forcemenurefresh");
            mPagination = extras.getInt("pagination");
            filterResult = extras.getString("result");
            Bundle obj = getIntent().getBundleExtra("bundle");
            if (obj != null) {
                // Unchecked cast of the serialized exhibitor-area map; without a "bundle" extra
                // the previous map is kept.
                filterResultExhibitorArea = (HashMap<String, ArrayList<String>>) obj.getSerializable("map");
            }

        }
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        eventId = sharedPreferences.getString("eventId", "");
        eventId = ORMInfo.getInstance(this).getEventActual();

        // Started on each resume and stopped in onPause.
        BannerManager.getInstance(this).startService(bannerLayout,null, null);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mChatReceiver, new IntentFilter("com.jalnono.newmessagenotread"));
        registerReceiver(mFeedReceiver, new IntentFilter("com.jalnono.newFeednotread"));
        registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));
        // Fall back to the saved state unless the intent asked for one of these fragments
        if (fragmentType != 15 && fragmentType != 4 && fragmentType != 2 && fragmentType != 1
                && fragmentType != 13 && fragmentType != 17 && fragmentType != 21 && fragmentType != 22
                && fragmentType != 23 && fragmentType != 24 && fragmentType != 25 && fragmentType != 19
                && fragmentType != 16 && fragmentType != 26 && fragmentType != 27) {
            // Example: an intent with screen code 7, or with no extras (code 0), is replaced by
            // getState(). Codes such as 3, 6, 7, 8, 9 and 18 are therefore reached only through
            // the saved state.
            fragmentType = getState();
        }
        // Code 0 opens nothing. Codes 1 and 21 to 24 are separate ifs before the else-if chain
        // that starts at 25, and each code matches at most one branch.
        if (this.fragmentType != 0) {
            if (fragmentType == 1) {
                RoutingManager.getInstance().openLoginFragment(getSupportFragmentManager(),eventId);
            }
            if(fragmentType == 21) {
                RoutingManager.getInstance().openLoginFragmentFromFavs(getSupportFragmentManager(),eventId, "FavsAttendees.TAG");
            }
            if(fragmentType == 22) {
                RoutingManager.getInstance().openLoginFragmentFromFavs(getSupportFragmentManager(),eventId, "FavsSpeakers.TAG");
            }
            if(fragmentType == 23){
                RoutingManager.getInstance().openLoginFragmentFromFavs(getSupportFragmentManager(),eventId, "FavsSponsor.TAG");
            }
            if(fragmentType == 24) {
                RoutingManager.getInstance().openLoginFragmentFromFavs(getSupportFragmentManager(),eventId, "FavsExhibitor.TAG");
            }
            if(fragmentType == 25) {
                RoutingManager.getInstance().openLoginFragmentFromFavs(getSupportFragmentManager(),eventId, "FavsSession.TAG");
            } else if (fragmentType == 2) {
                saveState(StaticResources.STATE_MENU);
                getSupportActionBar().hide();
                RoutingManager.getInstance().openMenuFragment(getSupportFragmentManager(), forceRefresh);
            } else if(fragmentType == 19) {
                getSupportActionBar().show();
                RoutingManager.getInstance().openAttendeesChatFragment(getSupportFragmentManager(), eventId, false, this.mPagination);
            } else if (fragmentType == 3) {
                getSupportActionBar().show();
                RoutingManager.getInstance().openAttendeesFragment(getSupportFragmentManager(), eventId, false, this.mPagination);
            } else if (fragmentType == 4) {
                // Code 4 hides the banner container before opening the events list.
                bannerLayout.setVisibility(View.GONE);
                RoutingManager.getInstance().openEventsFragment(getSupportFragmentManager(), "", this);
            } else if (fragmentType == 6) {
                RoutingManager.getInstance().openScheduleFragment(getSupportFragmentManager(),eventId);
            }else if (fragmentType == 7){
                getSupportActionBar().show();
                RoutingManager.getInstance().openPonentsFragment(getSupportFragmentManager(), eventId, false);
            }else if (fragmentType == 8){
                RoutingManager.getInstance().openExhibitorsFragment(getSupportFragmentManager(),eventId, filterResult, filterResultExhibitorArea);
            }else if (fragmentType == 9) {
                RoutingManager.getInstance().openSponsorsFragment(getSupportFragmentManager(),eventId);
            }else if (fragmentType == 12 ||
                    fragmentType == 10 ||
                    fragmentType == 11 ||
                    fragmentType == 14){
                // Codes 10, 11, 12 and 14 share the favourites screen, 16 and 27 both open My
                // Schedule, and 17 and 18 both open leads.
                RoutingManager.getInstance().openFavsFragment(getSupportFragmentManager(),eventId);
            }else if (fragmentType == 13) {
                RoutingManager.getInstance().openMyProfileFragment(getSupportFragmentManager(), eventId);
            } else if (fragmentType == 15){
                RoutingManager.getInstance().openCategoryEventsFragment(getSupportFragmentManager(), this);
            } else if (fragmentType == 16) {
                RoutingManager.getInstance().openMyScheduleFragment(getSupportFragmentManager(),eventId);
            } else if(fragmentType == 17 || fragmentType == 18) {
                RoutingManager.getInstance().openMyLeadsFragment(getSupportFragmentManager(),eventId);
            } else if (fragmentType == 26) {
                RoutingManager.getInstance().openQRFragment(getSupportFragmentManager(), eventId);
            } else if (fragmentType == 27) {
                RoutingManager.getInstance().openMyScheduleFragment(getSupportFragmentManager(),eventId);
            } else if (fragmentType == 5) {
                getSupportActionBar().show();
                // Code 5 starts the chat list activity instead of replacing a fragment.
                RoutingManager.getInstance().openListChatActivity(this, eventId);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
