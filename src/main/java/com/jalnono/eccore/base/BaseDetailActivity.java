/*
 * Base activity for detail screens that builds a grid of action buttons, each keyed by an integer
 * slot, so the TreeMap keeps them in the same order on every screen. On creation it installs a
 * custom action bar, applies the language, reads the calendar flag and caches the user's status
 * for the event id stored in preferences. The has* flags must be set before
 * getActivityButtonsArray runs, because it reads them once to fill the map and the column count.
 * getUpdatedItemsArray later refreshes the share and notes entries of items, and isUserAllowed
 * gates actions on the cached status.
 */
package com.jalnono.eccore.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.customviews.DetailItem;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMPrivileges;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.model.EventPrivileges;
import com.jalnono.eccore.utilities.Preferences;

import java.util.ArrayList;
import java.util.TreeMap;

public class BaseDetailActivity extends AppCompatActivity {

    /**
     * Buttons currently shown, keyed by slot number, so the key gives both the order and the
     * identity of a button (1 favourites, 2 notes, 5 share). getFavItem reads slot 1, and
     * getUpdatedItemsArray works on a copy of this map.
     */
    public TreeMap<Integer, DetailItem> items;

    /**
     * Grid column count taken from the number of buttons: up to four buttons get one column each,
     * and five or more are capped at three columns.
     */
    public int numColums;

    /**
     * Feature flags that decide which slots getActivityButtonsArray fills; they default to false,
     * and hideCalendar is loaded from a boolean resource in onCreate.
     */
    public boolean hasFavs, hasnotes, hasShare, hasSurveys, hasWebsite,
            hasEmail, hasLinkedin, hasTwitter, hasYoutube, hasInstagram,hideCalendar;

    /**
     * Resource ids in the event that have notes, reloaded on every getUpdatedItemsArray call.
     */
    public ArrayList<String> mNotes;

    private FavoriteManager mFavorite;
    /**
     * Chooses between the pressed and the normal favourites icon when the buttons are built.
     */
    public boolean isFavourite = false;
    private ProgressDialog mProgressDialog;

    /**
     * User status for the current event, computed once in onCreate; only the value 2 makes
     * isUserAllowed return true.
     */
    public int status;
    public boolean hasChats;
    public boolean hasPublicProfile;

    public boolean hasPrivilegesForRate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mFavorite = FavoriteManager.getInstance(this);

        items = new TreeMap<Integer, DetailItem>();

        ActionBar actionbar = this.getSupportActionBar();

        // SplashActivity keeps the default bar; every other subclass gets the
        // custom_actionbar_detail layout, and setTitle and setMenuIcon later look up views inside
        // it.
        if(actionbar!=null && !this.getLocalClassName().equals("SplashActivity")) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setCustomView(R.layout.custom_actionbar_detail);
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setElevation(3);
            actionbar.setDisplayShowTitleEnabled(false);

            // The custom view sits inside a Toolbar, so zeroing the Toolbar's insets and padding
            // lets the custom layout span the full width of the bar.
            Toolbar parent = (Toolbar) actionbar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.getContentInsetEnd();
            parent.setPadding(0, 0, 0, 0);
        }

        Translation.setLanguage(this);

        hideCalendar = getResources().getBoolean(R.bool.hide_calendar);

        ORMUser aux = ORMUser.getInstance(this);
        // The event id comes from preferences with an empty default, and the status is computed
        // only here, so it is not refreshed during the activity's lifetime.
        status = aux.statusOfUserForThisEvent(Preferences.getString("eventId","",this),this);



        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * getPreferences is scoped to the activity class, so each subclass stores its own "state"
     * value; commit writes synchronously.
     */
    public void saveState(int state){
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("state", state);
        editor.commit();
    }

    public DatabaseHandler getDatabaseHandler(Context context) {

        // A new handler is built on every call; nothing is cached.
        return new DatabaseHandler(context);
    }
    public void setActionBarStyle(String eventId, Context context)
    {
        // Tints the bar background with the event's colour through Styles, using the inverse
        // button selector as the base drawable.
        getSupportActionBar()
                .setBackgroundDrawable(Styles.getInstance().getDrawableBarColorEvent(
                        getResources().getDrawable(R.drawable.bg_default_inverse_button_selector),
                        eventId,context));
    }

    public void setTitle(ActionBar actionbar, String title,String eventId){
        // Relies on the custom view installed in onCreate, which holds title_text; the title is
        // kept to one line and ends with an ellipsis if it is too long.
        TextView tvTitle = (TextView ) actionbar.getCustomView().findViewById(R.id.title_text);
        tvTitle.setTextColor(Styles.getInstance().getBarTintColor(eventId));
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setText(title);
    }

    public void setMenuIcon(ActionBar actionbar, final IMenuIconActionBar menuIconListener, String eventId)
    {
        ImageView imageView = (ImageView) actionbar.getCustomView().findViewById(R.id.action_bar_btn);
        imageView.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(
                getResources().getDrawable(R.drawable.selector), eventId,
                getApplicationContext()));


        // The tap is forwarded to the listener, so the listener must be non-null when the icon is
        // clicked.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuIconListener.onMenuClicked();

            }
        });
    }

    /**
     * Updates the detail view buttons
     */
    public TreeMap<Integer, DetailItem> getUpdatedItemsArray(String resourceID,
                                                             String eventID, RecyclerView detailsView) {

        mNotes = ORMNotes.getInstance(getApplicationContext()).getResourcesWithNotes(
                eventID);

        // The field items is copied, not edited, so the caller decides whether to keep the
        // returned map.
        TreeMap<Integer, DetailItem> newItems = new TreeMap<Integer, DetailItem>();
        newItems.putAll(items);

        // Slot 5 is added or removed so that it matches hasShare.
        if (Boolean.FALSE.equals(hasShare) && newItems.containsKey(5)) {
            newItems.remove(5);
        } else if (Boolean.TRUE.equals(hasShare) && !newItems.containsKey(5)) {

            newItems.put(5, new DetailItem(this.getResources().getString(
                    R.string.share), R.drawable.ic_detail_share,
                    R.id.detail_share));
        }

        // Add or update the notes button
        if (mNotes.contains(resourceID) && newItems.containsKey(2)) {
            // Slot 2 is only relabelled here and never added: a resource listed in mNotes gets the
            // notes_read label and the added icon, and any other resource gets the plain notes
            // label.
            newItems.put(2, new DetailItem(this.getResources().getString(
                    R.string.notes_read),
                    R.drawable.ic_detail_note_added, R.id.detail_note));
        } else if (!mNotes.contains(resourceID) && newItems.containsKey(2)) {
            newItems.put(2, new DetailItem(this.getResources().getString(
                    R.string.notes), R.drawable.ic_detail_note,
                    R.id.detail_note));
        }

        // For example, six buttons give three columns in two rows, and four buttons give four
        // columns in one row.
        if (newItems.size() > 4) {
            numColums = 3;
        } else {
            numColums = newItems.size();
        }
        // A new layout manager is set on every call so that the new column count takes effect;
        // invalidate requests a redraw.
        detailsView.setLayoutManager(new GridLayoutManager(
                getApplicationContext(), numColums));
        detailsView.invalidate();

        return newItems;
    }


    /**
     * Returns true only for status 2. Otherwise it shows a login prompt when a listener is given,
     * or an attendance-required alert when it is not, and returns false so the caller can stop the
     * action.
     */
    public boolean isUserAllowed(Context context, IUserRegistrationBack mListenerUserback) {
        if(status == 2){
            return true;
        }

        if(mListenerUserback !=null){
            showUserAlertForLogin(mListenerUserback,context);
        }else{
            Utils.showAlert(context.getString(R.string.user_attendance_required),context);
        }

        return false;
    }

    public void showUserAlertForLogin(IUserRegistrationBack mListenerUserback, Context context) {
        Utils.showAlertUserLogged(context.getString(R.string.user_registration_required),mListenerUserback,context);
    }

    public void showUserAlert(String title,Context context) {
        Utils.showAlert(title,context);

    }

    public void setFirebaseAnalitycs(String title, String desc) {
        // The activity's class name is logged as the screen name.
        FirebaseAnalyticsManager.getInstance(this).logEvent(this.getClass().getName(),
                title,desc);

    }

    public void setGenerailFirebaseAnalitycs(String screen, String title, String desc) {
        // Unlike setFirebaseAnalitycs, the caller chooses the screen name.
        FirebaseAnalyticsManager.getInstance(this).logEvent(screen,
                title,desc);
    }

    protected void showProgress(String message, String title) {
        // Any dialog that is already showing is dismissed first, so the field tracks only one
        // dialog; the new dialog can be cancelled with back.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgress();
        }

        mProgressDialog = ProgressDialog.show(this, title, message);
        mProgressDialog.setCancelable(true);
    }

    protected void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            mProgressDialog = null;
        }
    }

    public EventPrivileges getEventPrivileges(String eventId){
        ORMPrivileges ormPrivileges = ORMPrivileges.getInstance(this);
        // Reads the event's privileges from the local database through ORMPrivileges.
        EventPrivileges privilege = ormPrivileges.getPrivilegesList(eventId);
        return privilege;
    }


    public FavoriteManager getFavoriteManager() {
        return mFavorite;
    }

    public DetailItem getFavItem() {
        // Returns null when slot 1 is absent, for example when hasFavs was false or the screen is
        // detailLeads.
        return items.get(1);
    }

    /**
     * returns the drawable for the favorites button*
     **/
    private static int getFavsDrawable(Boolean value) {
        int image;
        int imagePressed = R.drawable.ic_detail_favs_presses;
        int imageNoPressed = R.drawable.ic_detail_favs;
        // For example, with isFavourite true the pressed icon ic_detail_favs_presses is returned.
        if (value) {
            image = imagePressed;
        } else {
            image = imageNoPressed;
        }
        return image;
    }

    /**
     * returns the drawable for the notes button*
     **/
    private static int getNotesDrawable(Boolean value) {
        int image;
        int imagePressed = R.drawable.ic_detail_note_added;
        int imageNoPressed = R.drawable.ic_detail_note;
        if (value) {
            image = imagePressed;
        } else {
            image = imageNoPressed;
        }
        return image;
    }

    /**
     * returns the string for the notes title*
     **/
    private static String getNotesStringTitle(Context c, Boolean value) {
        String addedTitle = c.getResources().getString(R.string.notes);
        String title;
        // When hasnotes is true the title is notes_read; otherwise it is the plain notes string.
        if (value) {
            title = c.getResources().getString(R.string.notes_read);
        } else {
            title = c.getResources().getString(R.string.notes);
        }
        return title;
    }


    public TreeMap<Integer, DetailItem> getActivityButtonsArray(String activity_type) {

        // Every candidate item is built up front, and the switch then picks items by screen type;
        // an unrecognised type gives an empty map and zero columns, and a null type throws because
        // a String switch cannot take null.
        TreeMap<Integer, DetailItem> activityButtons = new TreeMap<Integer, DetailItem>();

        DetailItem favs = new DetailItem(this.getResources().getString(
                R.string.favourito), getFavsDrawable(isFavourite),
                R.id.detail_fav);
        DetailItem notes = new DetailItem(getNotesStringTitle(getApplicationContext(), hasnotes),
                getNotesDrawable(hasnotes), R.id.detail_note);
        DetailItem share = new DetailItem(
                this.getResources().getString(R.string.share),
                R.drawable.ic_detail_share, R.id.detail_share);

        DetailItem chat = new DetailItem(
                this.getResources().getString(R.string.chat),
                R.drawable.ic_detail_chat, R.id.detail_chat);

        DetailItem web = new DetailItem(
                this.getResources().getString(R.string.website),
                R.drawable.ic_detail_web, R.id.detail_web);
        DetailItem calendar = new DetailItem(this.getResources().getString(
                R.string.addToCalendar), R.drawable.ic_detail_calendar,
                R.id.detail_calendar);
        DetailItem survey = new DetailItem(this.getResources().getString(
                R.string.survey), R.drawable.ic_detail_postsurvey,
                R.id.detail_survey);
        DetailItem more = new DetailItem(
                this.getResources().getString(R.string.more),
                R.drawable.ic_more, R.id.detail_more);
        DetailItem mail = new DetailItem(this.getResources().getString(
                R.string.my_profile_email), R.drawable.ic_mail, R.id.detail_mail);
        DetailItem twitter = new DetailItem(this.getResources().getString(
                R.string.detail_twitter), R.drawable.ic_detail_twitter,
                R.id.detail_twitter);
        DetailItem linkedin = new DetailItem(this.getResources().getString(
                R.string.detail_linkedin), R.drawable.ic_detail_linkedin,
                R.id.detail_linkedin);
        DetailItem youtube = new DetailItem(this.getResources().getString(
                R.string.detail_youtube), R.drawable.ic_youtube,
                R.id.detail_youtube);
        DetailItem instagram = new DetailItem(this.getResources().getString(
                R.string.detail_instagram), R.drawable.ic_detail_instagram,
                R.id.detail_instagram);

        // Slot numbers are shared across all types, so the order is the same everywhere: favs 1,
        // notes 2, chat 3, more 4, share 5, calendar 6, web 7, survey 8, mail 9, twitter 10,
        // linkedin 11, youtube 12, instagram 13.
        switch (activity_type) {
            case "detailSession":
                if (hasFavs) {
                    activityButtons.put((Integer) 1, favs);
                }

                // Notes is added unconditionally for every type except detailLeads.
                activityButtons.put((Integer) 2, notes);

                if (hasShare) {
                    activityButtons.put((Integer) 5, share);
                }

                if(!hideCalendar){
                    activityButtons.put((Integer) 6, calendar);
                }

                if (hasSurveys) {
                    activityButtons.put((Integer) 8, survey);
                }

                break;
            case "detailPonentes":
                if (hasFavs) {
                    activityButtons.put((Integer) 1, favs);
                }

                activityButtons.put((Integer) 2, notes);

                if (hasShare) {
                    activityButtons.put((Integer) 5, share);
                }

                if (hasSurveys) {
                    activityButtons.put((Integer) 8, survey);
                }

                if (hasWebsite) {
                    activityButtons.put((Integer) 7, web);
                }

                if (hasEmail) {
                    activityButtons.put((Integer) 9, mail);
                }

                break;
            case "detailAttendee":
                if (hasFavs) {
                    activityButtons.put((Integer) 1, favs);
                }

                activityButtons.put((Integer) 2, notes);

                // Chat is shown only when chats are enabled and the profile is also public.
                if (hasChats && hasPublicProfile)
                    activityButtons.put((Integer) 3, chat);

                if (hasShare) {
                    activityButtons.put((Integer) 5, share);
                }

                if (hasLinkedin) {
                    activityButtons.put((Integer) 11, linkedin);
                }

                break;
            case "detailLeads":
                // Leads show only chat and more, so the grid has at most two columns.
                if (hasChats) {
                    activityButtons.put((Integer) 3, chat);
                }

                activityButtons.put((Integer) 4, more);
                break;
            case "detailExhibitor":
                // Exhibitors can have up to nine buttons, which are laid out three per row.
                if (hasFavs) {
                    activityButtons.put((Integer) 1, favs);
                }

                activityButtons.put((Integer) 2, notes);

                if (hasShare) {
                    activityButtons.put((Integer) 5, share);
                }

                if (hasWebsite) {
                    activityButtons.put((Integer) 7, web);
                }

                if (hasEmail) {
                    activityButtons.put((Integer) 9, mail);
                }

                if (hasLinkedin) {
                    activityButtons.put((Integer) 11, linkedin);
                }

                if (hasTwitter) {
                    activityButtons.put((Integer) 10, twitter);
                }

                if (hasYoutube) {
                    activityButtons.put((Integer) 12, youtube);
                }

                if (hasInstagram) {
                    activityButtons.put((Integer) 13, instagram);
                }
                break;
            case "detailSponsor":
                if (hasFavs) {
                    activityButtons.put((Integer) 1, favs);
                }

                if (hasShare) {
                    activityButtons.put((Integer) 5, share);
                }

                if (hasWebsite) {
                    activityButtons.put((Integer) 7, web);
                }

                // Notes is put in last, but slot 2 still sorts before share and web.
                activityButtons.put((Integer) 2, notes);
                break;
        }

        // For example, a session with favs, share, calendar and surveys has five buttons, which
        // gives three columns. Unlike getUpdatedItemsArray, nothing is applied to a RecyclerView
        // here; the caller uses numColums.
        if (activityButtons.size() > 4) {
            numColums = 3;
        } else {
            numColums = activityButtons.size();
        }

        return activityButtons;
    }


}
