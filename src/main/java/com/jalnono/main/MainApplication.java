/*
 * Sets up the application and offers helpers for the current event and session. onCreate publishes
 * the instance for getCurrent and initializes Twitter, Firebase with offline persistence, the
 * local database handler and the shared Volley queue. It then computes the user's status for the
 * stored event and registers a lifecycle handler whose foreground callback reports to Firebase
 * Analytics. The other methods read or store the current event and decide, from token presence and
 * connectivity, whether to request a token, refresh the client or route offline.
 */
package com.jalnono.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.services.ClientService;
import com.jalnono.eccore.services.TokenService;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.main.fragment.RoutingManager;
import com.google.firebase.database.FirebaseDatabase;
import com.twitter.sdk.android.tweetui.TweetUi;

public class MainApplication extends MultiDexApplication implements VolleyResponseListener, AppLifeCycleHandler.AppLifeCycleCallback{

    public static final String TAG = MainApplication.class.getName();


    // User status for the current event
    public int status;

    private DatabaseHandler mDatabaseHandler;
    private RequestQueue mRequestQueue;


    /**
     * Set in onCreate, so getCurrent returns null before the application has been created.
     */
    private static MainApplication mInstance;

    public static MainApplication getCurrent() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as the base context is attached, before onCreate runs.
        MultiDex.install(this);
    }

    public void clearEvent(){
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();
        // commit writes synchronously, so the cleared id is stored when this method returns.
        editor.putString("eventId", "");
        editor.commit();
    }

    public String getEventId(){
        // Prefers ORMInfo's current event and falls back to the stored preference when that is
        // null or empty.
        String eventId = ORMInfo.getInstance(this).getEventActual();
        if (eventId == null || eventId.equals("")){
            eventId = Preferences.getString("eventId", "", this);
        }
        return eventId;
    }

    public boolean isMultievent(){
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ismultievent", false);
    }

    /**
     * Outcomes: with no token and no network (a first run), RouteByStatus shows its first-run
     * no-connection alert, as no status is stored yet.
     * With a token but no network, the listener gets status 31 if the app is set up; otherwise the
     * user is routed by status. With a network, a token or client request is queued, and its
     * result goes to the listener.
     */
    public void manageToken(VolleyResponseListener listener, boolean restartConnectivity, Context context){

        boolean hasConnectivity = Utils.isOnline(this);

        if (!ORMToken.getInstance(context).isToken()) {
            if (!hasConnectivity) {
                RoutingManager.getInstance().RouteByStatus(context, this);
                return;
            } else {
                VolleyConnector.getInstance(this).getRequestQueue().add(TokenService.getPostRequest(getApplicationContext(), listener));
            }
        } else {
            SharedPreferences sharedPref = getSharedPreferences("", Context.MODE_PRIVATE);

            if (!hasConnectivity) {
                // Refreshes the stored user status before choosing between the setup check and
                // status routing.
                Utils.setUserStatus(getBaseContext());
                if (ORMConfig.getInstance(context).isAppSetUp()) {
                    listener.onResponse(null, 31);
                    return;
                } else {
                    RoutingManager.getInstance().RouteByStatus(context, this);
                    return;
                }
            } else {
                // Clears Volley's cache so the client request is not answered from a cached
                // response.
                VolleyConnector.getInstance(this).getRequestQueue().getCache().clear();
                VolleyConnector.getInstance(this).getRequestQueue().add(ClientService.getNewRequest(sharedPref, getApplicationContext(), listener));
            }
        }
    }
    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAppForeground() {
        FirebaseAnalyticsManager.getInstance(getApplicationContext()).updateFirebaseOpenOrInstall(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Twitter is initialized on the main thread, and TweetUi is then created on a separate
        // thread.
        com.twitter.sdk.android.core.Twitter.initialize(this);

        // Instantiate twitter
        new Thread(() -> TweetUi.getInstance()).start();

        com.google.firebase.FirebaseApp.initializeApp(this);
        try {
            // setPersistenceEnabled throws if the database instance has already been used, so a
            // failure is only logged.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {e.printStackTrace();}
        try {
            // A failed construction is logged and leaves mDatabaseHandler null.
            mDatabaseHandler = new DatabaseHandler(getApplicationContext());
        }catch (Exception e){e.printStackTrace();}

        // Create the request queue
        mRequestQueue = VolleyConnector.getInstance(getApplicationContext()).getRequestQueue();

        // Status for the event id stored in Preferences; setUserStatus repeats the same lookup.
        status = ORMUser.getInstance(this).statusOfUserForThisEvent(Preferences.getString("eventId","",this),this);


        // One handler serves both activity lifecycle and component callbacks, with this
        // application passed as its callback.
        AppLifeCycleHandler appCycle = new AppLifeCycleHandler(this);
        registerActivityLifecycleCallbacks(appCycle);
        registerComponentCallbacks(appCycle);
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onResponse(Object object, int status) {

    }

    public void saveEvent(Event event){
        // Stores the id and the whole event; the String overload first looks the event up in
        // ORMevents.
        Preferences.put("eventId", event.getId(), this);
        Preferences.putEvent(event, this);
    }

    public void saveEvent(String id){
        Preferences.put("eventId", id, this);
        Preferences.putEvent(ORMevents.getInstance(this).getEventById(id), this);
    }

    public void setUserStatus(){
        this.status = ORMUser.getInstance(this).statusOfUserForThisEvent(Preferences.getString("eventId","",this),this);
    }
}
