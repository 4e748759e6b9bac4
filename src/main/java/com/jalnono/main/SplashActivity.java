/*
 * Shows a splash screen whose background takes the dominant colour of the splash image, and signs
 * in to Firebase anonymously. After a one-second delay it either opens a chat from the intent
 * extras or starts the token flow through MainApplication.manageToken. Responses from that flow
 * arrive in onResponse. When a current event is stored, onResponse first shows a random
 * full-screen banner through callForBanner. The banner's timer then calls onFullBannerShownOK with
 * a code that picks the next step, and errors go to onError, which either warns about connectivity
 * or exits.
 */
package com.jalnono.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.interfaces.IBanner;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.BannerService;
import com.jalnono.events.fragment.EventsFragment;
import com.jalnono.main.fragment.RoutingManager;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SplashActivity extends BaseActivity implements IBanner, VolleyResponseListener, EventsFragment.OnFragmentInteractionListener {

    /**
     * Always this activity, set in onCreate; callForBanner calls back through it, so it must be
     * set before any banner is requested.
     */
    public IBanner listener;
    public ImageView bannerImage;
    /**
     * Self reference used as the owner of the no-connection alert in onError.
     */
    public SplashActivity activity;
    private Context mContext;

    /**
     * Set to this so the delayed runnable in onResume can pass the activity to manageToken, where
     * a bare this would mean the Runnable.
     */
    private VolleyResponseListener vListener;
    private Client mClient;
    private Boolean hasRouting = false;
    private Boolean hasRoutingPreferences = false;
    private ImageView imageSplash;
    /**
     * Starts as the stored current event in onResume and is replaced by an "EVENTID" extra when
     * one is given; it also drives the banner prefetch at the end of the delayed runnable.
     */
    private String beventId;

    /**
     * Passed to manageToken on every token call; onResponse resets it to false whenever a Token
     * arrives.
     */
    public boolean poorWifi = false;
    /**
     * Filled only by the chat branch of onResume, where "organizer" is mapped to fixed ids.
     */
    String chatId, userChat;

    @Override
    public void onBackPressed() {
        // Finishes the splash before the default back handling, so it is not left in the back
        // stack.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        bannerImage = (ImageView) findViewById(R.id.imgbanner);
        activity = this;
        listener = this;
        imageSplash = (ImageView) findViewById(R.id.back);
        imageSplash.setImageDrawable(getDrawable(R.drawable.splash));

        mContext = this;
        vListener = this;

        try {

            // A separate Bitmap is decoded from the same drawable because Palette works on
            // bitmaps, not on the drawable set above.
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
            bp.extractAlpha();
            // Generation is asynchronous, so the background colour is applied some time after the
            // layout is already shown; a failed decode is caught below and leaves the background
            // unchanged.
            Palette.from(bp).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {

                    Palette.Swatch s = palette.getDominantSwatch();
                    // With no dominant swatch, a white background is used instead.
                    if (s == null) {

                        imageSplash.setBackgroundColor(Color.WHITE);
                    } else {
                        imageSplash.setBackgroundColor(s.getRgb());
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing waits on the sign-in result, because the completion callback is empty.
        FirebaseAuth.getInstance()
                .signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                    }
                })
        ;

    }

    @Override
    public void onError(String json) {
        // Both checks always run because of the non-short-circuit `|`. For example,
        // "java.net.UnknownHostException: host" shows the alert, while any other message exits
        // through RoutingManager. The message must be non-null.
        boolean b = json.equals("EXIT") | json.contains("java.net.UnknownHostException");
         if(b){
            showUserAlert(this.getString(R.string.error_no_connection), activity);
        } else{
            RoutingManager.getInstance().exit(this);
        }
    }

    @Override
    public void onFragmentInteraction(int id) {

    }

    @Override
    public void onFullBannerShownOK(int tipo) {
        // The codes come from the what argument of callForBanner: 1 after a Client response, 2
        // after a Token, and 3 after tag 31. Any other value only hides the banner.
        switch (tipo) {
            case 1:
                RoutingManager.getInstance().RouteByStatus(this, this);

                break;
            case 2:
                MainApplication.getCurrent().manageToken(this, poorWifi, this);
                break;
            case 3:
                RoutingManager.getInstance().RouteByStatus(this, this);
                break;
        }
        if (bannerImage != null)
            bannerImage.setVisibility(View.GONE);

    }

    @Override
    public void onResponse(Object json, int tag) {


        // Read once per response. Null, "" and "-1" all mean there is no current event, so no
        // banner is shown.
        String eventoId = ORMInfo.getInstance(this).getEventActual();
        System.out.println("XX ONRESPONSE "+tag);
        // This check is separate from the type checks below, so one response can run both this
        // block and one of them.
        if(tag == 31){
            FirebaseManager.getInstance().SignAnonymouslyWithOutUser();
            Utils.setUserStatus(getBaseContext());
            if (eventoId == null || eventoId.equals("") || eventoId.equals("-1")) {

                RoutingManager.getInstance().RouteByStatus(this, this);

            } else {

                callForBanner(eventoId, 3);

            }
        }

        if (json instanceof Client) {

            mClient = (Client) json;

            FirebaseManager.getInstance().SignAnonymouslyWithOutUser();
            Utils.setUserStatus(getBaseContext());
            if (eventoId == null || eventoId.equals("") || eventoId.equals("-1")) {

                RoutingManager.getInstance().RouteByStatus(this, this);
                // Ends the method so the Client path does not fall into the Token branch.
                return;

            } else {

                callForBanner(eventoId, 1);

            }

        } else if (tag != 16 && json instanceof Token) {
            // responses with tag 16 are ignored here

            poorWifi = false;
            // Null, empty and "-1" all skip the banner here, so the token flow goes straight on.
            if (eventoId == null || eventoId.equals("") || eventoId.equals("-1")) {
                MainApplication.getCurrent().manageToken(this, poorWifi, this);
            } else {

                callForBanner(eventoId, 2);

            }

        }

    }


    /**
     * Refreshes the cached banner list for idEvento, then shows one stored "full" banner for its
     * preview time before calling onFullBannerShownOK(what). With no such banner, or no banner
     * view, it calls onFullBannerShownOK(what) at once.
     */
    public void callForBanner(String idEvento, int what) {



        // The refresh request is queued whether or not any banners are stored yet, so its result
        // only helps later splashes.
        CustomStringRequestContext requestBanner = BannerService.getCachedRequest(this, null, idEvento );


        if (requestBanner != null) {
             VolleyConnector.getInstance(this).getRequestQueue().add(requestBanner);
        }


        // For "-1" it returns without calling the listener; the callers shown here already filter
        // out "-1" before calling.
        if (idEvento.equals("-1")) {

            return;
        }
        int cantBanners = ORMBanner.getInstance(this).getCountBannerWithType(idEvento, "full");
        if (cantBanners > 0 && bannerImage != null) {


            // A non-null banner is expected here because the count above was positive.
            final Banner banner = ORMBanner.getInstance(this).getRandomBanner(idEvento, "full");
            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());

            bannerImage.setVisibility(View.VISIBLE);

            Long tDelay = banner.getTimePreviewLong();
            // A zero preview time falls back to one second: 0 gives 1000 ms, while 2500 stays 2500
            // ms.
            if (tDelay==0){ tDelay = 1000l; }

            // Copied to a final local so the anonymous Runnable can capture it.
            final int value = what;
            // The Handler is created on the main thread, so the callback runs there after the
            // delay.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    listener.onFullBannerShownOK(value);
                }
            };

            handler.postDelayed(runnable, tDelay);

        } else {
            listener.onFullBannerShownOK(what);

        }
    }

    @Override
    protected void onResume() {

        getSupportActionBar().hide();
        // Fullscreen hides the status bar so the splash and banner fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        beventId = ORMInfo.getInstance(this).getEventActual();

        SpinKitView spin = (SpinKitView) findViewById(R.id.spin_kit);
        int toColor = Color.parseColor("#006c88");

        spin.setColor(toColor);

        // Extras are read before the delay and captured as final for the runnable.
        final Bundle extras = getIntent().getExtras();

        getSupportActionBar().hide();
        // The one-second delay keeps the splash visible for at least that long before any routing
        // starts.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (extras != null) {
                    String eventId = extras.getString("EVENTID");
                    // An "EVENTID" extra overrides the stored current event. If it is present but
                    // the action is not "chat", the normal token flow runs.
                    if (eventId != null) {
                        beventId = eventId;
                        chatId = extras.getString("id");

                        String action = extras.getString("action");
                        final String eventIdn = beventId;

                        // A chat is opened only for action "chat". Any other action, or none,
                        // falls through to the token flow below.
                        if (action != null && action.equals("chat") && beventId!=null) {

                            // If no user is stored, this branch does nothing further: no chat
                            // opens and the token flow is not started.
                            final User user = getDatabaseHandler(mContext).getUser();

                            if(user!=null){
                                boolean isAttendee = ORMAttendee.getInstance(mContext).isUserAttendee(user.getId(), beventId);

                                if (isAttendee) {
                                    // Makes the notified event the current one before opening its
                                    // chat.
                                    ORMInfo.getInstance(mContext).inserEventActual(beventId);

                                    userChat = null;
                                    // The "id" extra must be present here. For example,
                                    // "organizer" becomes userChat "0000" and chatId "00000000",
                                    // while "abc" sets both to "abc".
                                    if (!chatId.equals("organizer")) {

                                        userChat = chatId;
                                    }
                                    else {
                                        userChat = "0000";
                                        chatId = "00000000";
                                    }

                                    // A known room opens directly; otherwise the chat list of the
                                    // event is shown.
                                    if(ORMChat.getInstance(mContext).getRoomById(chatId)!=null){

                                        RoutingManager.getInstance().openChatActivity(mContext, chatId, userChat, beventId, 12);

                                    }
                                    else{
                                        RoutingManager.getInstance().openListChatActivity(mContext, beventId);

                                    }

                                } else {


                                    // Used when the user is not yet known as an attendee. On error
                                    // it opens the main screen with menu 2. On success it checks
                                    // attendance again against the refreshed data and does nothing
                                    // if the user is still not an attendee.
                                    VolleyResponseListener listenerResponse = new VolleyResponseListener() {
                                        @Override
                                        public void onError(String message) {
                                            RoutingManager.getInstance().openMainActivityAndMenu(getApplicationContext(), 2);
                                        }

                                        @Override
                                        public void onResponse(Object response, int requestCode) {

                                            // eventIdn is a final copy of beventId, so this check
                                            // uses the event that was current when the request was
                                            // made.
                                            boolean isAttendee = ORMAttendee.getInstance(getApplicationContext()).isUserAttendee(user.getId(), eventIdn);

                                            if (isAttendee) {
                                                ORMInfo.getInstance(getApplicationContext()).inserEventActual(eventIdn);

                                                userChat = null;
                                                if (!chatId.equals("organizer")) {

                                                    userChat = chatId;
                                                }
                                                else {
                                                    userChat = "0000";
                                                    chatId = "00000000";
                                                }

                                                if(ORMChat.getInstance(getApplicationContext()).getRoomById(chatId)!=null){

                                                    RoutingManager.getInstance().openChatActivity(getApplicationContext(), chatId, userChat, eventIdn, 12);

                                                }
                                                else{
                                                    RoutingManager.getInstance().openListChatActivity(getBaseContext(), eventIdn);

                                                }

                                            }
                                        }
                                    };


                                    VolleyResponseListener listener = listenerResponse;
                                    // Fetches the attendee list for the event; the listener above
                                    // decides what opens.
                                    VolleyConnector.getInstance( mContext ).addToRequestQueue(
                                            AttendeesService.getAttRequest(mContext, listener,  beventId));

                                }
                            }



                        } else {
                            // EVENTID given without a chat action: the normal token flow runs,
                            // with vListener receiving the responses.
                            MainApplication.getCurrent().manageToken(vListener, poorWifi, mContext);
                        }


                    } else {
                        MainApplication.getCurrent().manageToken(vListener, poorWifi, mContext);
                    }

                } else {
                    System.out.println("-->> Splash onresume");
                    MainApplication.getCurrent().manageToken(vListener, poorWifi, mContext);
                    System.out.println("XX " + "ON " + " Splash");
                }





                // Runs after every branch above, including the chat one, so banners for the chosen
                // event are prefetched for later use.
                if (beventId != null && !beventId.equals("")) {
                    CustomStringRequestContext requestCtx =
                            BannerService.getCachedRequest(
                                    mContext,
                                    null,
                                    beventId );
                    if (requestCtx != null) {
                        VolleyConnector.getInstance(mContext).getRequestQueue().add(requestCtx);
                    }
                }


            }
        };
        // super.onResume runs right after the post, so the routing above runs one second after
        // resume completes.
        handler.postDelayed(runnable, 1000);
        super.onResume();

    }


}
