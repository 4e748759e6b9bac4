/*
 * Shows the detail screen for one sponsor. It reads the sponsor from the local store using the
 * "sponsor" intent extra, then fills in the name, category, image and HTML description, plus a
 * single row of action buttons for share, web, favorite and note. The sponsor's files are listed
 * only after a network files request reports back. Network results arrive through two onResponse
 * overloads: one updates the stored favorites, and the other handles share availability and the
 * file list. Between onResume and onPause the screen requests share data, runs the banner service
 * and listens for banner broadcasts.
 */
package com.jalnono.sponsors;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMMedia;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMShare;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.database.ORMsponsors;
import com.jalnono.eccore.fragment.NoteFragment;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.services.FilesService;
import com.jalnono.eccore.services.ShareService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.sponsors.adapter.SponsorFilesAdapter;

import java.util.ArrayList;

/**
 * Implements five callback interfaces so the activity can pass itself as the listener to favorite
 * handling, the note dialog, the login alert and network requests.
 */
public class SponsorsDetailActivity extends BaseDetailActivity implements IMenuIconActionBar, IRefreshBack, IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike{


    private String mTitle = "";
	private RecyclerView detailButtons;
	private LinearLayout sponsorMediaLayout;
	private RelativeLayout sponsorDescriptionLayout;
	private TextView sponsorName;
	private ImageView sponsorImage;
	private TextView categoryLabel;
	private WebView sponsorDescription;
	private ListView listFiles;
	private LinearLayout bannerMarginLayout;
	private String mLink = "";
	private String eventId;
	/**
	 * Stays false unless the "fromfavs" extra is present; it decides which main menu the back
	 * navigation opens.
	 */
	private boolean isFromFavs = false;
	private ScrollView mScroll;
	/**
	 * Screen width in pixels, captured once in onCreate from the default display metrics.
	 */
	private int mWitdhScreenSize;
	private DetailButtonsAdapter itemsAdapter;
	/**
	 * The user's existing note on this sponsor, or null; whether it is null sets hasnotes, which
	 * is handed to the note dialog.
	 */
	Note mNote;
	 private RelativeLayout bannerLayout;
	    private ImageView bannerImage;
	private Sponsor mSponsor;
	/**
	 * These self references let the anonymous click listener hand the activity to managers and
	 * dialogs as each interface type.
	 */
	private SponsorsDetailActivity mActivity;
	private String mCategory = "";
	private VolleyResponseListenerLike mListener;
	private IUserRegistrationBack mListenerUserBack;
	private VolleyResponseListener mListenerShare;
	private IRefreshBack mListenerBack;
	@Override
	public void onBackPressed()
	{
		// Opens the main activity at menu 12 when the screen was reached from favorites, otherwise
		// at menu 9, before the normal back handling runs.
		if(isFromFavs)
			RoutingManager.getInstance().openMainActivityAndMenu(this, 12);
		else 
			RoutingManager.getInstance().openMainActivityAndMenu(this, 9);
		super.onBackPressed();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spon_detail);
		mActivity = this;
		mListener = this;
		mListenerUserBack = this;
		mListenerShare = this;
		mListenerBack = this;
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String sponsorId = data.getString("sponsor");
			// Every later step in onCreate reads mSponsor, which is filled only when extras exist.
			mSponsor = ORMsponsors.getInstance(this).getSponsor(sponsorId);
			mTitle = mSponsor.getTitle();
			mLink = mSponsor.getLink();
			eventId = mSponsor.getEventId();
			mCategory = ORMsponsors.getInstance(this).getSponsorCategoriesNameById(mSponsor.getCategoryId());
			// The flag is read only when the extra is present, so an intent without it keeps the
			// default of false.
			if (data.get("fromfavs") != null)
            	isFromFavs = (Boolean) data.get("fromfavs");
			setTitle(mTitle);
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mWitdhScreenSize = outMetrics.widthPixels;
		setFirebaseAnalitycs(eventId, mSponsor.getId());
        setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).SPONSORS_GENERAL_DETAIL, mSponsor.getEventId(), mSponsor.getId());
		setActionBarStyle(mSponsor.getEventId(), this);
		//richiesta lista file
		VolleyConnector.getInstance(this).addToRequestQueue(FilesService.getRequest(this, this, mSponsor.getEventId(), mSponsor.getId(), 0));
		mScroll = (ScrollView) findViewById(R.id.main_scroll);
	    categoryLabel = (TextView) findViewById(R.id.category_label);
	    sponsorImage = (ImageView) findViewById(R.id.exhibitor_detail_image);
	    sponsorName = (TextView) findViewById(R.id.sponsor_detail_name);
	    detailButtons = (RecyclerView) findViewById(R.id.sponsor_detail_buttons);
	    sponsorDescriptionLayout = (RelativeLayout) findViewById(R.id.sponsor_detail_description_layout);
	    sponsorMediaLayout = (LinearLayout) findViewById(R.id.sponsor_detail_media_layout);
	    bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerImage = (ImageView) findViewById(R.id.content_banner);
	    // These inherited flags (favs, favourite, notes, website, share) are all set before the
	    // button list is built further down.
	    hasFavs = getResources().getBoolean(R.bool.has_favs);
		isFavourite = getFavoriteManager().isFavouriteSponsor(mSponsor.getId());
		Styles.getInstance().getPrimaryColor(eventId);
		mNote = ORMNotes.getInstance(this).getNoteByResourceId(mSponsor.getId(), "sponsor");
		hasnotes = mNote != null;
		View sline = findViewById(R.id.sponsor_category_line);
		View dLine = findViewById(R.id.line_above_descrip);
		View bView = findViewById(R.id.background_color_view);
		sponsorDescription = (WebView) findViewById(R.id.sponsor_detail_description);
		listFiles = (ListView) findViewById(R.id.sponsor_files);
		bannerMarginLayout = (LinearLayout) findViewById(R.id.mainlayout_bot_margin);
		// Setting custom color to StatusBar background
		Utils.setStatusBarCustomColor(this, eventId);
		hasWebsite = mSponsor.getLink() != null && !mSponsor.getLink().equals("");
		hasShare = ORMShare.getInstance(this).hasShare("sponsor", mSponsor.getId());
		items = getActivityButtonsArray("detailSponsor");
		itemsAdapter = new DetailButtonsAdapter(getApplicationContext(), items, eventId);
		detailButtons.setAdapter(itemsAdapter);
		// The span count equals the number of buttons, so all buttons fit in one row; for example,
		// four buttons give four columns.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), items.size());
		detailButtons.setLayoutManager(gridLayoutManager);
		detailButtons.setItemAnimator(new DefaultItemAnimator());
		detailButtons.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), detailButtons, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// The button's detail id comes from the adapter item at the tapped position, not
				// from the clicked view's own id.
				long id = ((DetailButtonsAdapter) detailButtons.getAdapter()).getItem(position).getIdDetail();
				if(id == R.id.detail_share){
					Share share = ORMShare.getInstance(view.getContext()).getShare(mSponsor.getId(), "sponsor");
                    // The share sheet opens only when a stored share exists for this sponsor and
                    // its URL is not empty; otherwise the tap does nothing.
                    if (share != null && !share.getUrl().equals(""))
                    	RoutingManager.getInstance().shareIntent(view.getContext(), share.getUrl(), "");
				}else if(id == R.id.detail_web){
					// The sponsor link is opened in an external viewer only if URLUtil accepts it
					// as a valid URL.
					if (URLUtil.isValidUrl(mSponsor.getLink())) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSponsor.getLink()));
						startActivity(intent);
					}
				}else if(id == R.id.detail_fav){
					// Toggles the favorite through FavoriteManager and redraws the icon at once;
					// the icon is redrawn again when the network result arrives in onResponse.
					FavoriteManager.getInstance(mActivity).manageFavourites(mSponsor.getEventId(), 4, mSponsor.getId(), mListener, mListenerUserBack, getFavItem());
					refreshFavs();
					itemsAdapter.notifyDataSetChanged();
				}
				else if (id==R.id.detail_note) {	
					int userStatus = ORMUser.getInstance(view.getContext()).statusOfUserForThisEvent(eventId, view.getContext());
					// A status of 2 opens the note dialog, 0 shows a login prompt, and 1 shows the
					// not-attendee alert; any other status does nothing.
					if (userStatus == 2) {
						NoteFragment noteDialogFragment = NoteFragment.newInstance("sponsor", mSponsor.getId(), eventId, 0, hasnotes);
						noteDialogFragment.setListener(mListenerBack);
						noteDialogFragment.show(getSupportFragmentManager(), "NotesDialog");
					}
					else if (userStatus == 0) {
						BaseService.showAlertUserLogged(getString(R.string.you_must_be_logged), mListenerUserBack, view.getContext());
					}
					else if (userStatus == 1) {
						BaseService.showAlertNotAttendee(view.getContext());
					}
				}else{
					showUserAlert(view.getContext().getString(R.string.error_no_connection), view.getContext());
				}
				// Whichever button was tapped, the button list is then rebuilt so icons reflect
				// the new state.
				itemsAdapter.refreshlist(getUpdatedItemsArray(mSponsor.getId(), "user", detailButtons));
				itemsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}) {});
		sponsorName.setText(mSponsor.getTitle());
		// A null or empty category hides both the label and its divider line; otherwise both take
		// the event's primary color.
		if (mCategory != null && !mCategory.equals("")) {
	        categoryLabel.setText(mCategory);
	        sline.setBackgroundColor(Styles.getInstance().getPrimaryColor(eventId));
	        categoryLabel.setTextColor(Styles.getInstance().getPrimaryColor(eventId));
		}else{
			categoryLabel.setVisibility(View.GONE);
			sline.setVisibility(View.GONE);
		}
		// The image loads through Glide only when it is set and differs from the fixed address
		// string; otherwise the image and the line above the description are hidden.
		if (mSponsor.getImage() != null && !mSponsor.getImage().equals("https://portal.example")) {
			Glide.with(getApplicationContext()).load("" + mSponsor.getImage()).into(sponsorImage);
		}else{
			sponsorImage.setVisibility(View.GONE);
			dLine.setVisibility(View.GONE);
		}			
		// The background view is hidden only when there is neither a description nor any stored
		// media for this sponsor.
		if ((mSponsor.getDescription() == null || mSponsor.getDescription().equals("")) && ORMMedia.getInstance(this).getMediaFromResource(0, mSponsor.getId()).size() <= 0) {
			bView.setVisibility(View.GONE);
		}
		if (mSponsor.getDescription() != null && !mSponsor.getDescription().equals("")) {
			sponsorDescriptionLayout.setVisibility(View.VISIBLE);
			// Removes every '[' and turns each literal backslash-t pair into a space; for example,
			// "a\tb[" written with a real backslash becomes "a b".
			String description = mSponsor.getDescription().replace("[","").replace("\\t", " ");
			// The charset is set both here and as the data's encoding so non-ASCII description text
			// displays correctly.
			sponsorDescription.getSettings().setDefaultTextEncodingName("utf-8");
			// Made transparent so the surrounding layout shows through behind the description
			// text.
			sponsorDescription.setBackgroundColor(Color.TRANSPARENT);
			sponsorDescription.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		}else{
			sponsorDescriptionLayout.setVisibility(View.GONE);
		}
		listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tapped file opens in an external viewer, using the URL the file builds for
				// the current user.
				Files file = ((SponsorFilesAdapter) parent.getAdapter()).getItem(position);
				Intent intentMp4 = new Intent(Intent.ACTION_VIEW);
				intentMp4.setData(Uri.parse(file.getUrl(ORMUser.getInstance(view.getContext()).getUser())));
				startActivity(intentMp4);
			}
		});
		// Run last so the favorite icon matches the stored state once the buttons exist.
		refreshFavs();
	}
	
	/**
	 * Does nothing when the screen has no favorite button; otherwise it picks the pressed or the
	 * normal icon from the stored favorite state.
	 */
	private void refreshFavs(){
		if(getFavItem()!=null){
			if (getFavoriteManager().isFavouriteSponsor(mSponsor.getId())) {
				getFavItem().setButtonResource(R.drawable.ic_detail_favs_presses);
			} else {
				getFavItem().setButtonResource(R.drawable.ic_detail_favs);
			}
		}
	}
	/**
	 * Registered in onResume and unregistered in onPause, so banner updates only arrive while the
	 * screen is in the foreground.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };
    
    private void updateUI(Intent intent){
        intent.getStringExtra("eventId");
        // The banner id comes from the "banner" extra; if no stored banner matches it, the banner
        // area is hidden.
        String bannerKey   = intent.getStringExtra("banner");
        Banner banner = ORMBanner.getInstance(this).getBannerById(bannerKey);
        if(banner != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
        }else{
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
	public void onMenuClicked() {
		// Saves the menu state first, then follows the same routing as the back button.
		saveState(StaticResources.STATE_MENU);
		onBackPressed();
	}

	@Override
	public void onResponse(Object result, int type, String id) {
		FavoriteManager favManager = FavoriteManager.getInstance(mActivity);
		// Closes the progress dialog, then updates the local favorites: type 5 removes the
		// sponsor, type 4 adds it with "0". Other types only redraw the icon.
		dismissProgress();
		if (type == 5) {
			favManager.removeSponsorFromFavorites(id);
		} else if (type == 4) {
			favManager.addSponsorToFavorites(id, "0");
		}
		refreshFavs();
	}

	@Override
	public void onError(String message) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.s_action_search);
		MenuItem itemFilter = menu.findItem(R.id.s_action_filter);
		// Search and filter come from the shared menu resource and are hidden on this screen.
		item.setVisible(false);
		itemFilter.setVisible(false);
		ActionBar actionBar = getSupportActionBar();
		Event event = ORMevents.getInstance(this).getEventById(mSponsor.getEventId());
		// The action bar shows the event's title, not the sponsor's, looked up by the sponsor's
		// event id.
		setTitle(actionBar, event.getTitle(), event.getId());
		setMenuIcon(actionBar, this, event.getId());
		return true;
	}

	@Override
	public void onRefreshRequest() {
		// This is the callback given to the note dialog; it rebuilds the buttons so the note
		// button matches the saved note.
		itemsAdapter.refreshlist(getUpdatedItemsArray(mSponsor.getId(), "sponsor", detailButtons));
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
		
	}

	@Override
	public void onUserRegistrationRequest(Context context) {
		// Sends the user to the main activity's login flow, using 23 as the routing value.
		RoutingManager.getInstance().openMainActivityAndLogin(this, 23);
	}
	
	@Override
	protected void onResume(){
		// The share request is sent again on every resume, and its result arrives in the
		// two-argument onResponse.
		VolleyConnector.getInstance(this).addToRequestQueue(ShareService.getShareSponsorRequest(this,this,eventId, mSponsor.getId()));
		itemsAdapter.refreshlist(getUpdatedItemsArray(mSponsor.getId(), "sponsor", detailButtons));
		BannerManager.getInstance(this).startService(bannerLayout, bannerMarginLayout, mScroll);
		// Listens for the "com.jalnono.banner" action; the matching unregister in onPause must
		// stay paired with this call.
		registerReceiver(broadcastReceiver, new IntentFilter ("com.jalnono.banner"));
		// Hides the media section early when the store has no files yet; the files response can
		// show it again.
		if (ORMMedia.getInstance(this).getMediaFromResource(0, mSponsor.getId()).size() <= 0) {
			sponsorMediaLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		// Undoes the registration and the banner service started in onResume, in the reverse
		// order.
		unregisterReceiver(broadcastReceiver);
		BannerManager.getInstance(this).stopService();
		super.onPause();
	}

	@Override
	public void onResponse(Object obj, int statusCode) {
		// Code 14 marks sharing as available and rebuilds the buttons; code 33 shows the no-share
		// alert.
		if (statusCode == 14) {
			hasShare = true;
			itemsAdapter.refreshlist(getUpdatedItemsArray(mSponsor.getId(), "sponsor", detailButtons));
			itemsAdapter.notifyDataSetChanged();
		} else if (statusCode == 33) {
			showUserAlert(getString(R.string.error_no_share), this);
		} else if (statusCode == 25) {
			// Code 25 means the files were stored; they are read back from ORMMedia instead of
			// from the response object.
			ArrayList<Files> files = ORMMedia.getInstance(this).getMediaFromResource(0, mSponsor.getId());
			SponsorFilesAdapter adapter = new SponsorFilesAdapter(getApplicationContext(), mSponsor.getEventId());
			adapter.refresh(files);
			if (files.size() == 0) {
				sponsorMediaLayout.setVisibility(View.GONE);
			} else {
				sponsorMediaLayout.setVisibility(View.VISIBLE);
			}
			// The list sits inside a ScrollView, so its height is fixed at 100 dp per file; for
			// example, three files at 200 px per 100 dp give 600 px.
			float hInPixel = Utils.convertDpToPx(getBaseContext(), 100);
			float lHeight =  hInPixel * files.size();
			ViewGroup.LayoutParams layout_params = listFiles.getLayoutParams();
			layout_params.height = (int)lHeight;
			listFiles.setLayoutParams(layout_params);
			listFiles.setAdapter(adapter);
			// Posted so the scroll reset runs after the resized list has been laid out, which
			// keeps the screen at the top.
			listFiles.post(new Runnable() {

				@Override
				public void run() {
					mScroll.scrollTo(0, 0);
				}
			});
		}
	}

}
