/*
 * Routes the app between screens by starting MainActivity and other activities with Intents, where
 * a fragmenttype extra names the screen, and by swapping fragments into R.id.content_frame for
 * callers that hold a FragmentManager. RouteByStatus is the start-up entry point. It reads a
 * stored status number, primes the current event from the first stored config entry, and queues
 * cached language, menu, banner or category requests on the shared Volley queue before calling an
 * open method. The chat and registration callbacks map request codes to those same open methods.
 * Several open methods offer the navigation to the static routing hook first.
 */
package com.jalnono.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.jalnono.attendees.fragment.AttendeesChatFragment;
import com.jalnono.attendees.fragment.AttendeesFragment;
import com.jalnono.chat.MainChatActivity;
import com.jalnono.chat.MainListRoomActivity;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IRouting;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.services.BannerService;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.eccore.services.LanguagesService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.events.fragment.CategoryEventsFragment;
import com.jalnono.events.fragment.EventsFragment;
import com.jalnono.exhibitors.fragment.ExhibitorFragment;
import com.jalnono.feed.MainFeedActivity;
import com.jalnono.linkedin.LinkedinActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.MainProfileActivity;
import com.jalnono.main.R;
import com.jalnono.maps.fragment.MapsFragment;
import com.jalnono.myfavorites.fragment.MyFavoritesFragment;
import com.jalnono.myleads.LeadsFragment;
import com.jalnono.myprofile.MyProfileTabFragment;
import com.jalnono.myschedule.fragment.MyScheduleFragment;
import com.jalnono.oneTwoOne.OneTwoOneFragment;
import com.jalnono.ponents.PonentsDetailActivity;
import com.jalnono.ponents.fragments.PonentsFragment;
import com.jalnono.qrview.fragments.QRFragment;
import com.jalnono.schedule.fragments.ScheduleFragment;
import com.jalnono.sponsors.fragments.SponsorFragment;
import com.jalnono.survey.SurveyActivity;
import com.jalnono.twitter.TwitterActivity;
import com.jalnono.web.WebFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both callback interfaces so that the instance itself can be passed to the chat list
 * and feed screens as their "s" extra, and those screens can route back through onChatRequestBack.
 */
public class RoutingManager implements IFirebaseBack, IUserRegistrationBack {


    /**
     * Holds the most recently constructed instance. The constructor overwrites it on every call,
     * so getInstance returns whichever object was built last.
     */
    public static RoutingManager INSTANCE;

    /**
     * Creates the shared object lazily. When INSTANCE is null, a new object is built and the
     * constructor stores it, so a second call returns that same object.
     */
    public static RoutingManager getInstance(){
        if (INSTANCE != null) {

            return INSTANCE;
        } else {

            return new RoutingManager();
        }
    }
    public RoutingManager(){
        // Registers this object as the shared one. Assigning the static field through this has the
        // same effect as assigning RoutingManager.INSTANCE.
        this.INSTANCE=this;


    }

    /**
     * Optional override hook. Each open method that checks it asks the hook first and uses the
     * built-in screen only when the hook is null or returns false. When the hook returns true, the
     * hook has done the navigation and nothing more is called.
     */
    public static IRouting routing;

    /**
     * Static shortcut so that callers without an instance can show the offline message; it only
     * forwards to Utils.showAlert.
     */
    static public void showAlertOffline(String msgToShow,Context c){
        Utils.showAlert(msgToShow,c);
    }

    // Opens the start screen that matches the stored "globalstatus" value
    public void RouteByStatus(final Context context, final VolleyResponseListener listener){
        // A status of -1 is the default when no status has been saved in the private preferences.
        // The current event id comes from ORMInfo, and for status 1 it decides between the events
        // list and the menu.
        int id=context.getSharedPreferences("",context.MODE_PRIVATE).getInt("globalstatus",-1);
        String eventId=ORMInfo.getInstance(context).getEventActual();
        boolean isOnline= Utils.isOnline(context);
        // On a first launch with no connection, a dialog that can't be cancelled is shown, and its
        // OK button leaves the app. There is no return here, but -1 matches none of the status
        // branches, so execution reaches the final else, which prints and returns without opening
        // a screen. A -1 status with a connection ends the same way.
        if(id==-1 && !isOnline){
            new AlertDialog.Builder(context, com.jalnono.eccore.R.style.dialogs)
                    .setTitle( context.getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
                    .setMessage(context.getString(R.string.error_no_connection_first_time)  )
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()

                    {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The cast relies on the context passed to RouteByStatus being an
                            // Activity, because exit needs an Activity to finish.
                            RoutingManager.getInstance().exit((Activity) context);

                        }
                    })
                    .create().show();

        }
        // Status 0 goes straight to the login screen (fragmenttype 1) and queues no requests.
        if(id==0){
            RoutingManager.getInstance().openMainActivityAndLogin(context,1);
            return;
        }else if(id==1){
            // With a logged-in user, the survey flag and language strings for the user's event are
            // refreshed first. The language request is queued only when LanguagesService returns
            // one. Both paths then route on the current event: an empty id opens the events list,
            // and any other id opens the menu with a forced refresh.
            if(ORMUser.getInstance(context).getUser()!=null){
                SurveysService.getCachedEventHasSurveys(context, null, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                if(langRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                if(eventId.equals("")){
                    RoutingManager.getInstance().openMainActivityAndEvents(context);
                }else{RoutingManager.getInstance().openMainActivityAndMenu(context,2,true);}
            }else{
                if(eventId.equals("")){
                    RoutingManager.getInstance().openMainActivityAndEvents(context);
                }else{RoutingManager.getInstance().openMainActivityAndMenu(context,2,true);}
            }
            return;
        }else if(id==3){
            // Status 3 opens the events list only; openMainActivityAndEvents does its own
            // connectivity check.
            RoutingManager.getInstance().openMainActivityAndEvents(context);
            return;

        }else if(id==16){
            if(ORMUser.getInstance(context).getUser()!=null){
                SurveysService.getCachedEventHasSurveys(context, null, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                if(langRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
            }
            // Statuses 16 and 14 open the category screen once the category request responds or
            // fails.
            RequestQueue requestQueue = VolleyConnector.getInstance(context).getRequestQueue();
            // Both callbacks do the same thing, so the category screen opens once the category
            // list request finishes, whether it succeeds or fails. Nothing opens until Volley
            // calls back.
            VolleyResponseListener  responseListener = new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    RoutingManager.getInstance().openMainActivityAndCAtegoryEvents(context);
                }
                @Override
                public void onResponse(Object response, int id) {
                    RoutingManager.getInstance().openMainActivityAndCAtegoryEvents(context);
                }
            };
            requestQueue.add(EventsService.getEventCategoryListRequest(context, responseListener));
            return;
        }else if(id==14){
            // Works the same as status 16, but without the user-specific survey and language
            // refresh.
            RequestQueue requestQueue = VolleyConnector.getInstance(context).getRequestQueue();
            VolleyResponseListener  responseListener = new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    RoutingManager.getInstance().openMainActivityAndCAtegoryEvents(context);
                }
                @Override
                public void onResponse(Object response, int id) {
                    RoutingManager.getInstance().openMainActivityAndCAtegoryEvents(context);
                }
            };
            requestQueue.add(EventsService.getEventCategoryListRequest(context, responseListener));
            return;
        }else if(id==15){
            if(ORMUser.getInstance(context).getUser()!=null){
                SurveysService.getCachedEventHasSurveys(context, null, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                if(langRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
            }
            // Status 15 opens the category screen at once instead of waiting for a category
            // request.
            RoutingManager.getInstance().openMainActivityAndCAtegoryEvents(context);
            return;

        }else if(id==4){
            if(ORMUser.getInstance(context).getUser()!=null){
                SurveysService.getCachedEventHasSurveys(context, null, ORMUser.getInstance(context).getUser().getEventLoggedIn());

                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                if(langRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
            }
            // Status 4 always ends on the menu with a forced refresh, whether or not a user is
            // stored.
            RoutingManager.getInstance().openMainActivityAndMenu(context,2,true);
            return;

        }else if(id==5){
            // Status 5 makes the first stored config entry the current event. It saves the entry
            // in ORMInfo and in MainApplication and refreshes its survey flag. For example, with
            // configs for events A and B, A becomes current and B is not used.
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();

            if(configList!= null && configList.size() >0){
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());


                // Offline, the login screen opens here only if a menu for the event is already
                // cached; otherwise an alert is shown. In every case, including after this alert,
                // the method still goes on to open the login screen below.
                if(!isOnline){
                if(ORMMenu.getInstance(context).getMenu(configList.get(0).getEventId())!=null){
                    RoutingManager.getInstance().openMainActivityAndLogin(context,1);
                }else{RoutingManager.showAlertOffline(context.getString(R.string.error_no_connection),context);}
            }else {
                    // Online, language, menu and banner requests are built for the event, and each
                    // one is queued only when it isn't null. The banner request has no listener.
                    CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, configList.get(0).getEventId());
                    CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(),configList.get(0).getEventId());
                    CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                    if(langRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                    if(menuRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                    if(bannerRequest!= null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
                }
            }
            RoutingManager.getInstance().openMainActivityAndLogin(context,1);
            return;

        }else if(id==10){
            // Status 10 behaves like status 5, but it queues only the language and menu requests
            // and does not check connectivity before building them.
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();

            if(configList!= null && configList.size() >0){
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                String eventIdLogin = configList.get(0).getEventId();
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, eventIdLogin);
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, eventIdLogin);
                if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
            }
            // As with status 5, status 10 opens login even when no config entry exists.
            RoutingManager.getInstance().openMainActivityAndLogin(context,1);
            return;

        }else if(id==6){
            // Statuses 6, 11, 9, 13 and 8 all prime the first config entry and then fall through
            // to the menu that is opened at the end of the method.
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();
            if(configList!= null && configList.size() >0){
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                // Requests are queued only when online. Offline, the method still reaches the
                // menu, which relies on whatever is cached.
                if(isOnline){
                    CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, configList.get(0).getEventId());
                    CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                    CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                    if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                    if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                    if(bannerRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
                }
            }else{
                // With no config entry, status 6 returns without opening any screen.
                return;
            }
        }else if (id==11) {
            // Status 11 primes the event and queues its three requests without checking
            // connectivity. With no config entry it still falls through to the menu.
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();
            if(configList!= null && configList.size() >0){
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, configList.get(0).getEventId());
                CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                if(bannerRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
            }
        }else if (id==9) {
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();
            if(configList!= null && configList.size() >0){
                String eventActual = configList.get(0).getEventId();
                ORMInfo.getInstance(context).inserEventActual(eventActual);
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                // Status 9 matches status 6, except that the language and menu requests get a null
                // listener, so the caller's listener is not notified.
                if(isOnline) {
                    CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,null, configList.get(0).getEventId());
                    CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,null,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                    CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                    if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                    if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                    if(bannerRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
                }
            }else{
                // With no config entry, status 9 also returns without opening any screen.
                return;
            }
        }else if (id==13) {
            // Status 13 takes the same steps as status 11.
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();
            if(configList!= null && configList.size() >0){
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, configList.get(0).getEventId());
                CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
                if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                if(bannerRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
            }
        }else if (id==8){
            // Status 8 refreshes the language for the logged-in user's event. It then primes the
            // first config event with menu and banner requests but no language request of its own;
            // the menu request is queued before the banner one.
            if(ORMUser.getInstance(context).getUser()!=null) {
                CustomStringRequestContext langRequest = LanguagesService.getCachedRequest(context,listener, ORMUser.getInstance(context).getUser().getEventLoggedIn());
                if(langRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(langRequest);}
            }
            ArrayList<EventConfig> configList = ORMConfig.getInstance(context).getConfigList();
            if(configList!= null && configList.size() >0) {
                MainApplication.getCurrent().saveEvent(configList.get(0).getEventId());
                ORMInfo.getInstance(context).inserEventActual(configList.get(0).getEventId());
                SurveysService.getCachedEventHasSurveys(context, null, configList.get(0).getEventId());
                CustomStringRequestContext bannerRequest = BannerService.getCachedRequest(context,null, configList.get(0).getEventId());
                CustomStringRequestContext menuRequest = MenuService.getCachedRequest(context,listener,configList.get(0).getMenuurl(), configList.get(0).getEventId());
                if(menuRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(menuRequest);}
                if(bannerRequest!=null){VolleyConnector.getInstance(context).getRequestQueue().add(bannerRequest);}
            }
        }else{
            // Any other status, including -1, ends here without navigating anywhere.
            System.out.println("DO EXIT");
            return;
        }
        // Shared ending for statuses 6, 11, 9, 13 and 8, which opens the menu (fragmenttype 2)
        // with a forced refresh. Every other handled status has already returned.
        RoutingManager.getInstance().openMainActivityAndMenu(context,2,true);

    }

    /**
     * Sends the user to the home screen and then finishes the caller, so the app goes to the
     * background instead of returning to that screen.
     */
    public void exit(Activity callerActivity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (callerActivity != null){

            callerActivity.startActivity(intent);}

        callerActivity.finish();
    }
    /**
     * Static callback passed to the chat screen as its "s" extra. Unlike the instance callback
     * below, it has no case for code 3, and code 12 opens the attendees-from-chat screen rather
     * than the chat screen. Codes 11, 12 and 13 first check whether the event's menu includes the
     * attendees, chats or leads tab, and fall back to the refreshed menu when it does not. Any
     * other code does nothing.
     */
    static IFirebaseBack mFirebaseback = new IFirebaseBack() {
        @Override
        public void onChatRequestBack(int requestCode,Context context, String eventId) {

            if(requestCode==0){
                getInstance().openMainActivityAndAttendees(context);
            }else if(requestCode==1){
                getInstance().openMainActivityAndMenu(context,2);
            }else if(requestCode==2){
                getInstance().openListChatActivity(context,eventId);
            }else if(requestCode==123){
                getInstance().openMainActivityAndAttendeesFromChat(context);
            }else if(requestCode==12){
                if(ORMMenu.getInstance(context).isTabIncluded(eventId,"chats")){
                    getInstance().openMainActivityAndAttendeesFromChat(context);
                }else{
                    getInstance().openMainActivityAndMenu(context,2,true);
                }
            }else if(requestCode==11){
                if(ORMMenu.getInstance(context).isTabIncluded(eventId,"attendees")){
                    getInstance().openMainActivityAndAttendeesFromChat(context);
                }else{
                    getInstance().openMainActivityAndMenu(context,2,true);
                }
            }else if(requestCode==13){
                if(ORMMenu.getInstance(context).isTabIncluded(eventId,"leads")){
                    getInstance().openMainMyLeadsFragment(context,eventId);
                }else{
                    getInstance().openMainActivityAndMenu(context,2,true);
                }

            }

        }
    };

    /**
     * Handles routing back from the chat list and feed screens. The roomKey argument is used as an
     * event id for the feed, the chat list and the tab checks. Code 0 opens attendees, 1 the menu,
     * 2 the chat list, 3 the feed and 123 attendees from chat. Codes 11, 12 and 13 open attendees,
     * chat or leads only when the event's menu includes that tab, and otherwise the refreshed
     * menu. Unknown codes do nothing.
     */
    @Override
    public void onChatRequestBack(int requestCode, Context context, String roomKey) {
        if(requestCode==0){
            openMainActivityAndAttendees(context);
        }else if(requestCode==1){
            openMainActivityAndMenu(context,2);
        }else if(requestCode==2){
            openListChatActivity(context, roomKey);
        }else if(requestCode==3){
            openMainFeedActivity(context, roomKey);
        }else if(requestCode==123){
            getInstance().openMainActivityAndAttendeesFromChat(context);
        }else if(requestCode==12){
            if(ORMMenu.getInstance(context).isTabIncluded(roomKey,"chats")){
                getInstance().openMainActivityAndChat(context);
            }else{
                getInstance().openMainActivityAndMenu(context,2,true);
            }
        }else if(requestCode==11){
            if(ORMMenu.getInstance(context).isTabIncluded(roomKey,"attendees")){
                getInstance().openMainActivityAndAttendeesFromChat(context);
            }else{
                getInstance().openMainActivityAndMenu(context,2,true);
            }
        }else if(requestCode==13){
            if(ORMMenu.getInstance(context).isTabIncluded(roomKey,"leads")){
                getInstance().openMainMyLeadsFragment(context,roomKey);
            }else{
                getInstance().openMainActivityAndMenu(context,2,true);
            }

        }

    }

    /**
     * A registration request always lands on the login screen (fragmenttype 1).
     */
    @Override
    public void onUserRegistrationRequest(Context context) {
        openMainActivityAndLogin(context, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }

    /**
     * Opens a chat room, passing k as FROM and the static callback as "s". CLEAR_TOP brings an
     * existing chat screen in the task to the front and removes the activities above it.
     */
    public void openChatActivity(Context context,String roomKey, String myAttendeeKey,String eventId,int k){
        Intent intent=new Intent(context,MainChatActivity.class);
        intent.putExtra("ROOMKEY", roomKey);
        intent.putExtra("USERKEY", myAttendeeKey);
        intent.putExtra("FROM",k);
        intent.putExtra("eventId",eventId);
        intent.putExtra("s",mFirebaseback);
        intent.putExtra("FROM",k);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    /**
     * Opens the room list with NEW_TASK, which allows starting it from a context that isn't an
     * Activity. This instance is passed as "s", and the room key is stored under eventId.
     */
    public void openListChatActivity(Context context,String roomKey){
        Intent intent=new Intent(context,MainListRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("s",this);
        intent.putExtra("eventId",roomKey);
        context.startActivity(intent);

    }

    /**
     * Opens the feed and passes this instance as "s". NO_HISTORY drops the feed from the back
     * stack once the user leaves it.
     */
    public void openMainFeedActivity(Context context,String eventId){
        Intent intent=new Intent(context,MainFeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("eventId",eventId);
        intent.putExtra("s",this);
        context.startActivity(intent);


    }

    /**
     * Opens MainActivity on the given fragment type, where 1 is login. SINGLE_TOP together with
     * CLEAR_TOP reuses a MainActivity already in the task instead of stacking a new one, and
     * NO_HISTORY keeps it off the back stack once the user leaves.
     */
    public void openMainActivityAndLogin(Context context,int frag){
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("fragmenttype", frag);
        context.startActivity(intent);

    }

    /**
     * Builds the same intent as openMainActivityAndLogin.
     */
    public void openMainActivityAndLoginFromFavs(Context context,int frag){
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("fragmenttype", frag);
        context.startActivity(intent);

    }

    /**
     * Opens the events list (fragmenttype 4). Offline, it needs more than one cached event: with 0
     * or 1, for example a single stored event, an alert is shown and nothing starts.
     */
    public void openMainActivityAndEvents(Context context) {
        Intent intent=null;
        if( Utils.isOnline(context)){
            intent = new Intent(context, MainActivity.class);
        }else{
            if(ORMevents.getInstance(context).getEventsList().size()>1){
                intent = new Intent(context, MainActivity.class);
            }else{
                RoutingManager.showAlertOffline(context.getString(R.string.error_no_connection),context);
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", 4);
        context.startActivity(intent);
    }
    /**
     * Replaces the content frame with the chat-oriented attendees list. The commit is
     * asynchronous, so the fragment appears once the transaction runs.
     */
    public void openAttendeesChatFragment(FragmentManager manager, String attendeeId,boolean thisByTab,int code){

        AttendeesChatFragment fragment = AttendeesChatFragment.newInstance(attendeeId,code);
        manager.getFragments();
        manager.beginTransaction().replace(R.id.content_frame,fragment, "AttendeesChatFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first; otherwise it replaces the content frame with the
     * attendees list for the event and code.
     */
    public void openAttendeesFragment(FragmentManager manager, String eventId,boolean thisByTab,int code){
        if(routing!=null&&routing.openAttendeesFragment(manager,eventId,thisByTab,code)){
            // The hook has already opened its own screen.
        }else {
            AttendeesFragment fragment = AttendeesFragment.newInstance(eventId,code);
            manager.getFragments();
            manager.beginTransaction().replace(R.id.content_frame,fragment, "attendeesFragment.TAG").commit();
        }
    }

    /**
     * In a customized build, the category screen is not shown. Instead the app goes home and then
     * relaunches its own launch intent with CLEAR_TOP. Boolean.TRUE.equals treats any value other
     * than true as false. Otherwise, the category fragment replaces the content, using the same
     * tag as the events list.
     */
    public void openCategoryEventsFragment(FragmentManager manager, Activity c) {

        if (routing != null && routing.openCategoryEventsFragment(manager)) {
            // The hook has already opened its own screen.
        } else {
            if(Boolean.TRUE.equals(AppConfig.CUSTOMIZED)) {
                getInstance().exit(c);
                Intent i = c.getPackageManager().getLaunchIntentForPackage( c.getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(i);
            }else {
                CategoryEventsFragment fragment = CategoryEventsFragment.newInstance();
                manager.beginTransaction().replace(R.id.content_frame, fragment, "eventsFragment.TAG").commit();
            }
        }
    }
    /**
     * Follows the same flow as openCategoryEventsFragment but shows the events of categoryId. The
     * hook is asked without the category.
     */
    public void openEventsFragment(FragmentManager manager,final String categoryId, Activity c) {
        if (routing != null && routing.openEventsFragment(manager)) {
            // The hook has already opened its own screen.
        } else {
            if(Boolean.TRUE.equals(AppConfig.CUSTOMIZED)) {
                getInstance().exit(c);
                Intent i = c.getPackageManager().getLaunchIntentForPackage( c.getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(i);
            }else {
                EventsFragment fragment = EventsFragment.newInstance(categoryId);
                manager.beginTransaction().replace(R.id.content_frame, fragment, "eventsFragment.TAG").commit();
            }
        }
    }

    /**
     * Replaces the content with the login form for the event.
     */
    public void openLoginFragment(FragmentManager manager, String eventId) {
        LoginFragment fragment = LoginFragment.newInstance(eventId);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "LoginFragment.TAG").commit();
    }
    /**
     * Works like openLoginFragment but uses a tag chosen by the caller. A null manager is ignored.
     */
    public void openLoginFragmentFromFavs(FragmentManager manager, final String eventId,String tag) {
        if(manager !=null) {

            LoginFragment fragment = LoginFragment.newInstance(eventId);
            manager.beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
        }
    }
    /**
     * Shows the menu, reusing the fragment already registered under menuFragment.TAG when there is
     * one, and otherwise a new one without refresh. Any exception is printed and swallowed, such
     * as the IllegalStateException from committing after the state has been saved. A null manager
     * does nothing.
     */
    public void openMenuFragment(FragmentManager manager) {
        if(manager != null) {
            try {
                FragmentTransaction transaction;
                if (manager.findFragmentByTag("menuFragment.TAG") == null) {
                    MenuFragment fragment = MenuFragment.newInstance(false);
                    transaction = manager.beginTransaction().replace(R.id.content_frame, fragment, "menuFragment.TAG");
                } else {
                    MenuFragment fragment = (MenuFragment) manager.findFragmentByTag("menuFragment.TAG");
                    transaction = manager.beginTransaction().replace(R.id.content_frame, fragment, "menuFragment.TAG");

                }
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Always builds a new menu fragment with the given refresh flag, replacing any menu fragment
     * that is already there.
     */
    public void openMenuFragment(FragmentManager manager,boolean refresh) {
        manager.getFragments();
        MenuFragment fragment = MenuFragment.newInstance(refresh);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "menuFragment.TAG").commit();

    }

    /**
     * Replaces the content with the QR screen for the event.
     */
    public void openQRFragment(FragmentManager manager, final String eventId) {
        QRFragment fragment = QRFragment.newInstance(eventId);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "qrFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first. Unlike most screens here, the speakers list is
     * added on top of whatever content_frame holds instead of replacing it.
     */
    public void openPonentsFragment(FragmentManager manager, String eventId,boolean thisByTab) {
        if(routing!=null&&routing.openPonentsFragment(manager,eventId,thisByTab)){
            // The hook has already opened its own screen.
        }else {
            PonentsFragment fragment = PonentsFragment.newInstance(eventId);
            manager.beginTransaction().add(R.id.content_frame, fragment, "ponentsFragment.TAG").commit();
        }
    }
    /**
     * Adds the sponsors list for the event on top of the current content rather than replacing it.
     */
    public void openSponsorFragment(FragmentManager manager, String eventId,boolean thisByTab) {
        SponsorFragment fragment = SponsorFragment.newInstance(eventId);
        manager.beginTransaction().add(R.id.content_frame, fragment, "sponsorFragment.TAG").commit();

    }
    /**
     * Offers the navigation to the hook first, then adds the schedule on top of the current
     * content.
     */
    public void openScheduleFragment(FragmentManager manager, String eventId) {

        if(routing!=null&&routing.openScheduleFragment(manager,eventId)) {
           // The hook has already opened its own screen.
        }else{
            ScheduleFragment fragment = ScheduleFragment.newInstance(eventId);
            manager.beginTransaction().add(R.id.content_frame, fragment, "scheduleFragment.TAG").commit();
        }
    }
    /**
     * Replaces the content with the one-to-one screen for the event and attendee.
     */
    public void openOneTwoOneFragment(FragmentManager manager, final String eventId, String attendeeKey) {

        OneTwoOneFragment fragment = OneTwoOneFragment.newInstance(eventId, attendeeKey);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "OneTwoOneFragment.TAG").commit();
    }

    /**
     * Adds the exhibitors list, together with its filter map, on top of the current content.
     */
    public void openExhibitorsFragment(FragmentManager manager, String eventId, String exhibitoreventId, HashMap<String,ArrayList<String>> filters) {

        ExhibitorFragment fragment = ExhibitorFragment.newInstance(eventId, exhibitoreventId,filters);
        manager.beginTransaction().add(R.id.content_frame, fragment, "exhibitorsFragment.TAG").commit();
    }

    /**
     * Replaces the content with a WebFragment built from eventId and rate, under the
     * PasswordForgottenFragment tag.
     */
    public void openPasswordForgottedFragment(FragmentManager manager, String eventId, String rate) {
        WebFragment fragment = WebFragment.newInstance(eventId, rate);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "PasswordForgottenFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first, then replaces the content with the favorites list
     * for the given language.
     */
    public void openFavsFragment(FragmentManager manager, String lang) {
        if(routing!=null&&routing.openFavsFragment(manager,lang)) {
            // The hook has already opened its own screen.
        }else{
            MyFavoritesFragment fragment = MyFavoritesFragment.newInstance(lang);
            manager.beginTransaction().replace(R.id.content_frame, fragment, "myFavoritesFragment.TAG").commit();
        }
    }

    /**
     * Unlike openSponsorFragment, this replaces the content, and it passes the language string to
     * the factory.
     */
    public void openSponsorsFragment(FragmentManager manager, String lang) {
        SponsorFragment fragment = SponsorFragment.newInstance(lang);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "aponsorsFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first, then replaces the content with the profile tabs.
     */
    public void openMyProfileFragment(FragmentManager manager, String eventId) {
        if(routing!=null&&routing.openMyProfileFragment(manager,eventId)) {
            // The hook has already opened its own screen.
        }else {
            MyProfileTabFragment fragment = MyProfileTabFragment.newInstance(eventId);

            manager.beginTransaction().replace(R.id.content_frame, fragment, "myprofileFragment.TAG").commit();
        }
    }
    /**
     * Replaces the content with the map for the event.
     */
    public void openMapsFragment(FragmentManager manager, String eventId) {
        MapsFragment fragment = MapsFragment.newInstance(eventId);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "mapsFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first, then replaces the content with the user's schedule.
     */
    public void openMyScheduleFragment(FragmentManager manager,String eventId) {
        if(routing!=null&&routing.openMyScheduleFragment(manager,eventId)) {
            // The hook has already opened its own screen.
        }else {
            MyScheduleFragment fragment = MyScheduleFragment.newInstance(eventId);
            manager.beginTransaction().replace(R.id.content_frame, fragment, "myScheduleFragment.TAG").commit();
        }
    }

    /**
     * Replaces the content with a web page built from the website and title.
     */
    public void openWebFragment(FragmentManager manager, final String website, String title) {
        WebFragment fragment = WebFragment.newInstance(website, title);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "WebFragment.TAG").commit();
    }

    /**
     * setRetainInstance keeps the leads fragment instance across configuration changes such as
     * rotation, so it isn't recreated.
     */
    public void openMyLeadsFragment(FragmentManager manager, String eventId) {
        LeadsFragment fragment = LeadsFragment.newInstance(eventId);
        fragment.setRetainInstance(true);
        manager.beginTransaction().replace(R.id.content_frame, fragment, "leadsFragment.TAG").commit();
    }

    /**
     * Offers the navigation to the hook first. Otherwise it opens the speaker detail, with the
     * speaker under attendee and the favorites flag under fromfavs. CLEAR_TOP brings an existing
     * detail screen forward and removes the activities above it.
     */
    public void openPonentsDetailActivity(Context c,Ponent ponent,boolean fromFavs) {
        if(routing!=null&&routing.openPonentsDetailActivity(c,ponent,fromFavs)){
            // The hook has already opened its own screen.
        }else{
        Intent intent = new Intent(c, PonentsDetailActivity.class);
        intent.putExtra("attendee", ponent);
        intent.putExtra("fromfavs", fromFavs);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
        }
    }

    /**
     * Opens the Twitter screen for the event, passing the object string as an extra.
     */
    public void openTwitterActivity(Activity c,String eventId,String object) {
        Intent intent = new Intent(c, TwitterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", eventId);
        intent.putExtra("object", object);
        c.startActivity(intent);
    }

    /**
     * The hasLinkedin resource decides whether the LinkedIn screen opens. Without it, the status
     * string picks the next screen directly: "1" opens the events list, "2", "3" or "4" open the
     * menu, and any other value opens nothing. A null activity does nothing.
     */
    public void openLinkedInActivity(Activity c,String eventId,String fragmentType) {

        if(c!=null){
            boolean hasLinkedin = c.getResources().getBoolean(com.jalnono.ecstaticresources.R.bool.hasLinkedin);
            if(hasLinkedin) {
                Intent intent = new Intent(c, LinkedinActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("eventId", eventId);
                intent.putExtra("status", fragmentType);
                c.startActivity(intent);
            }else{
                if (fragmentType.equals("1")){getInstance().openMainActivityAndEvents(c);}
                else if (fragmentType.equals("2")||fragmentType.equals("3")||fragmentType.equals("4")){getInstance().openMainActivityAndMenu(c,2);}
            }
        }
    }

    /**
     * Opens the survey page at url, passing fromNotification under from.
     */
    public void openSurveyActivity(Context c,String eventId,String url,int fromNotification) {
        Intent intent = new Intent(c, SurveyActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("web", url);
        intent.putExtra("from", fromNotification);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Opens the chat screen (fragmenttype 5) only when online; otherwise it shows the first-time
     * no-connection alert through BaseService.
     */
    public void openMainActivityAndChat(Context c) {
        if(Utils.isOnline(c)) {
            Intent intent = new Intent(c, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("fragmenttype", 5);
            c.startActivity(intent);
        }else{
            BaseService.showAlertOffline(c.getString(R.string.error_no_connection_first_time),c);

        }
    }
    /**
     * Passes the filter map to MainActivity inside a Bundle, as a Serializable under map, with the
     * exhibitor id under result and fragmenttype 8.
     */
    public void openMainActivityAndExhibitors(Context context,String exhId,HashMap<String ,ArrayList<String>> filters) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle args = new Bundle();
        args.putSerializable("map", filters);
        intent.putExtra("bundle", args);
        intent.putExtra("fragmenttype", 8);
        intent.putExtra("result", exhId);
        context.startActivity(intent);
    }

    /**
     * Uses the same offline rule as openMainActivityAndEvents but opens fragmenttype 15. It calls
     * Utils.exportDatabase first, whatever the connectivity.
     */
    public void openMainActivityAndCAtegoryEvents(Context context) {
        Intent intent=null;
        Utils.exportDatabase(context);
        if( Utils.isOnline(context)){
            intent = new Intent(context, MainActivity.class);
        }else{
            if(ORMevents.getInstance(context).getEventsList().size()>1){
                intent = new Intent(context, MainActivity.class);
            }else{
                RoutingManager.showAlertOffline(context.getString(R.string.error_no_connection),context);
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", 15);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity and then finishes the caller. If the context is not an Activity, the
     * cast throws and the inner catch prints the error, so the new screen still opens.
     */
    public void openMainActivityAndMenu(Context context, int  fragmentType) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragmenttype", fragmentType);
            context.startActivity(intent);
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Overload that adds a pagination extra. A boolean third argument selects the overload below
     * instead.
     */
    public void openMainActivityAndMenu(Context c, int  fragmentType,int pagination) {

        Intent intent = new Intent(c, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", fragmentType);
        intent.putExtra("pagination", pagination);
        c.startActivity(intent);

    }
    /**
     * Variant used by RouteByStatus and the callbacks. The force flag is sent as forcemenurefresh,
     * and NO_HISTORY keeps this entry off the back stack.
     */
    public void openMainActivityAndMenu(Context c, int  fragmentType,boolean force) {

        Intent intent = new Intent(c, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", fragmentType);
        intent.putExtra("forcemenurefresh", force);
        c.startActivity(intent);

    }

    /**
     * Opens the attendees screen as reached from chat (fragmenttype 19) and keeps it off the back
     * stack.
     */
    public void openMainActivityAndAttendeesFromChat(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("fragmenttype", 19);
        context.startActivity(intent);
    }

    /**
     * Opens the attendees screen (fragmenttype 3) in MainActivity.
     */
    public void openMainActivityAndAttendees(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", 3);
        context.startActivity(intent);
    }

    /**
     * Opens MainActivity on the leads screen (fragmenttype 17).
     */
    public void openMainMyLeadsFragment(Context context, final String eventId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmenttype", 17);
        context.startActivity(intent);

    }

    /**
     * Offers the navigation to the hook first; otherwise it opens MainProfileActivity with the
     * event id and fragmenttype 13.
     */
    public void openMainMyProfileFragment(FragmentActivity context, final String eventId) {
        if(routing!=null&&routing.openMainMyProfileFragment(context,eventId)) {
            // The hook has already opened its own screen.
        }else {
            Intent intent = new Intent(context, MainProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId", eventId);
            intent.putExtra("fragmenttype", 13);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the system chooser for plain-text sharing, titled with R.string.share. The subject is
     * added only when it isn't empty, and it must not be null because equals is called on it.
     * CLEAR_WHEN_TASK_RESET removes the chosen target from the task when the task is reset.
     */
    public void shareIntent(Context context, String text,String subject) {
        Intent shareIntent=null;

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if(!subject.equals("")){
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent,context.getResources().getString(R.string.share)));

    }
}
