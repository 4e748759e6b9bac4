/*
 * Shows one exhibitor's detail screen: photo, name, role, HTML description, a row of action
 * buttons, attached files and a banner. onCreate reads the exhibitor and a filter string from the
 * intent extras, queues a files request and a share-link request, and wires the views. The Volley
 * callbacks then rebuild the file list and the button row from the local database. Every later
 * refresh goes through getUpdatedItemsArray, refreshFavs and refreshAdapter. The banner receiver
 * and banner service run only between onResume and onPause, and back navigation returns either to
 * the exhibitor list with the saved filter or to the menu, depending on the fromfavs extra.
 */
package com.jalnono.exhibitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.squareup.picasso.Picasso;
import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMMedia;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMShare;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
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
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.services.FilesService;
import com.jalnono.eccore.services.ShareService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.ponents.adapter.SessionListAdapter;
import com.jalnono.ponents.adapter.SpeakerFilesAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is its own callback for favourites, note refreshes, registration prompts and both
 * Volley response shapes, so every network result lands in the onResponse overloads below.
 */
public class ExhibitorDetailActivity extends BaseDetailActivity implements IMenuIconActionBar, IRefreshBack,
		IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {

	/**
	 * Self-reference used inside anonymous listeners, where this would mean the listener rather
	 * than the activity.
	 */
	private ExhibitorDetailActivity mActivity;

	private android.support.v7.widget.RecyclerView buttonsLayout;

	private Exhibitor mExhibitor;

	private WebView descriptionText;
	private RelativeLayout exhDescriptionLayout;
	private LinearLayout exhMediaLayout;
	private SessionListAdapter mAdapter;

	private boolean isFromFavs = false;
	private String mEventId;
	private VolleyResponseListener mListenerVolley;
	private IUserRegistrationBack mListenerUserRegistration;
	private IRefreshBack mListenerBack;
	private VolleyResponseListenerLike mListener;
	private DetailButtonsAdapter itemsAdapter;
	/**
	 * Raw comma-separated filter string from the "result" extra, kept so back navigation can
	 * restore the exhibitor list filter.
	 */
	String filteresult;
	private Note mNote;
	/**
	 * Parsed form of filteresult; it stays an empty list when the extra is missing, empty or has
	 * no tokens.
	 */
	ArrayList<String> result = new ArrayList<String>();

	LinearLayout bannerMarginLayout;
	private RelativeLayout bannerLayout;
	ImageView bannerImage;
	private ListView mediaList;
	private ScrollView mScroll;

	/**
	 * Sets the inherited hasWebsite, hasEmail, hasTwitter, hasYoutube, hasLinkedin and
	 * hasInstagram flags from the exhibitor. Each flag is true only when its field is non-null and
	 * not the empty string, so a value of only spaces still counts as present. onCreate calls this
	 * before getActivityButtonsArray builds the buttons.
	 */
	private void addButtonDetails() {

		hasFavs = getResources().getBoolean(R.bool.has_favs);

		if (mExhibitor.getLink() != null && !mExhibitor.getLink().equals("")) {
			hasWebsite = true;
		} else {
			hasWebsite = false;

		}

		if (mExhibitor.getEmail() != null && !mExhibitor.getEmail().equals("")) {
			hasEmail = true;
		} else {
			hasEmail = false;

		}

		if (mExhibitor.getTwitter() != null && !mExhibitor.getTwitter().equals("")) {
			hasTwitter = true;
		} else {
			hasTwitter = false;

		}

		if (mExhibitor.getYoutube() != null && !mExhibitor.getYoutube().equals("")) {
			hasYoutube = true;
		} else {
			hasYoutube = false;

		}

		if (mExhibitor.getLinkedin() != null && !mExhibitor.getLinkedin().equals("")) {
			hasLinkedin = true;
		} else {
			hasLinkedin = false;

		}
		if (mExhibitor.getInstagram() != null && !mExhibitor.getInstagram().equals("")) {
			hasInstagram = true;
		} else {
			hasInstagram = false;

		}

	}

	/**
	 * Swaps the favourite button icon to the pressed or normal drawable from the favourite store's
	 * current state. It does nothing while getFavItem returns null.
	 */
	private void refreshFavs() {
		if (getFavItem() != null) {

			if (getFavoriteManager().isFavouriteExhibitors(mExhibitor.getId())) {
				getFavItem().setButtonResource(R.drawable.ic_detail_favs_presses);
			} else {
				getFavItem().setButtonResource(R.drawable.ic_detail_favs);
			}
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause under the action "com.jalnono.banner";
	 * each broadcast re-evaluates the banner.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI(intent);
		}
	};

	/**
	 * Looks up the banner whose id is in the "banner" extra. The banner view is shown with that
	 * image when the lookup finds it and hidden otherwise, including when the extra is absent.
	 */
	private void updateUI(Intent intent) {
		String eventId = intent.getStringExtra("eventId");
		String bannerId = intent.getStringExtra("banner");
		Banner banner = ORMBanner.getInstance(this).getBannerById(bannerId);
		if (banner != null) {
			bannerLayout.setVisibility(View.VISIBLE);
			Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The list route gets the filter rebuilt from result so the exhibitor list reopens
		// filtered, while favourites entries return to the menu via code 14. super.onBackPressed
		// still runs in both cases, closing this screen.
		if (!isFromFavs) {
			RoutingManager.getInstance().openMainActivityAndExhibitors(getApplicationContext(),
					Utils.formatFilterResult(result.toString()), null);
		} else {
			RoutingManager.getInstance().openMainActivityAndMenu(this, 14);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitors_detail2);
		// All extras come from one bundle: the serialized exhibitor, the event id, the fromfavs
		// flag and the filter string.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mExhibitor = (Exhibitor) b.getSerializable("exhibiotr");
			mEventId = (String) b.get("eventId");
			isFromFavs = (Boolean) b.get("fromfavs");
			filteresult = (String) b.get("result");
		}
		if (filteresult != null && !filteresult.equals("")) {
			// Spaces are stripped before splitting, so "a, b,c" becomes ["a","b","c"]. A string of
			// only commas such as "," splits to zero tokens and leaves result empty.
			String[] filter = filteresult.replace(" ", "").split(",");
			if (filter.length > 0) {
				result = new ArrayList<String>(Arrays.asList(filter));
			}
		}
		// These fields point to this activity so the anonymous touch listener can hand the
		// activity on as each callback type.
		mListener = this;
		mActivity = this;
		mListenerBack = this;
		mListenerUserRegistration = this;
		mListenerVolley = this;

		setFirebaseAnalitycs(mEventId, mExhibitor.getId());
		setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).EXHIBITORS_GENERAL_DETAIL, mEventId,
				mExhibitor.getId());
		setActionBarStyle(mEventId, this);

		// Requests the exhibitor's files with resource type 3. onResponse later reads the stored
		// media using the same type.
		VolleyConnector
				.getInstance(this)
				.addToRequestQueue(
						FilesService.getRequest(this, this, mEventId, mExhibitor.getId(), 3));
		// The share request uses the exhibitor's own event id rather than mEventId, and its result
		// arrives in onResponse.
		VolleyConnector.getInstance(this).addToRequestQueue(
				ShareService.getShareSpeakerRequest(mActivity, mListenerVolley, mExhibitor.getEvent_id(),
						mExhibitor.getId()));

		mNotes = ORMNotes.getInstance(getApplicationContext()).getResourcesWithNotes("exhibitor");
		mNote = ORMNotes.getInstance(this).getNoteByResourceId(mExhibitor.getId(), "exhibitor");
		setTitle(mExhibitor.getName());

		ImageView exhibitorImage = (ImageView) findViewById(R.id.exhibitor_detail_image);
		TextView company = (TextView) findViewById(R.id.exhibitor_detail_company);
		TextView webSite = (TextView) findViewById(R.id.exhibitor_detail_stand);
		buttonsLayout = (RecyclerView) findViewById(R.id.exhibitors_detail_buttons);
		exhDescriptionLayout = (RelativeLayout) findViewById(R.id.exhibitor_detail_description_layout);
		exhMediaLayout = (LinearLayout) findViewById(R.id.exhibitor_detail_media_layout);
		descriptionText = (WebView) findViewById(R.id.exhibitor_detail_description);
		Utils.setStatusBarCustomColor(this, mEventId);
		mediaList = (ListView) findViewById(R.id.exhibitor_files);
		bannerImage = (ImageView) findViewById(R.id.content_banner);
		bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
		bannerMarginLayout = (LinearLayout) findViewById(R.id.mainlayout_bot_margin);

		mScroll = (ScrollView) findViewById(R.id.mainScroll_ehx);

		// Banner service is started here and again in each onResume. onPause stops it.
		BannerManager.getInstance(this).startService(bannerLayout, bannerMarginLayout, mScroll);

		// Load exhibitor image, hidden when there is none
		if (mExhibitor.getPhoto_url() != null
				&& !mExhibitor.getPhoto_url().equals("https://media.example")) {
			Picasso.with(getApplicationContext()).load(mExhibitor.getPhoto_url() + "").into(exhibitorImage);
		} else {
			exhibitorImage.setVisibility(View.GONE);
		}

		addButtonDetails();

		// Tapping a file opens its URL, built for the current user, in whatever app handles
		// ACTION_VIEW.
		mediaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Files item = ((SpeakerFilesAdapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(item.getUrl(ORMUser.getInstance(view.getContext()).getUser())));
				startActivity(intent);
			}

		});

		// Description section
		if (mExhibitor.getDescription() != null && !mExhibitor.getDescription().equals("")) {
			// The description is treated as HTML markup with no base URL. An empty description
			// hides the whole section instead.
			descriptionText.loadDataWithBaseURL(null, mExhibitor.getDescription(), "text/html", "utf-8", null);
		} else {
			exhDescriptionLayout.setVisibility(View.GONE);
		}

		// data population
		if (mExhibitor != null) {

			if (mExhibitor.getName().equals("")) {
				company.setVisibility(View.GONE);
			} else {
				company.setVisibility(View.VISIBLE);
				company.setText(mExhibitor.getName());
			}

			if (mExhibitor.getRoleString().equals("")) {
				webSite.setVisibility(View.GONE);
			} else {
				webSite.setVisibility(View.VISIBLE);
				webSite.setText(mExhibitor.getRoleString());
			}
		}

		// fetched and stored as a speaker's share (exhibitors are speakers of type exhibitor)
		hasShare = ORMShare.getInstance(this).hasShare("speaker", mExhibitor.getId());
		isFavourite = getFavoriteManager().isFavouriteExhibitors(mExhibitor.getId());
		// Both hasShare and isFavourite, plus the flags from addButtonDetails, are already set at
		// this point for the "detailExhibitor" button set.
		items = getActivityButtonsArray("detailExhibitor");

		itemsAdapter = new DetailButtonsAdapter(mActivity, items, mEventId);
		buttonsLayout.setAdapter(itemsAdapter);
		// The span count equals the number of buttons, so all buttons sit in one row; for example,
		// five buttons give five columns.
		GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, items.size());
		buttonsLayout.setLayoutManager(mLayoutManager);
		buttonsLayout.setItemAnimator(new DefaultItemAnimator());
		buttonsLayout.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), buttonsLayout,
				new RecyclerTouchListener.ClickListener() {

					@Override
					public void onClick(View view, int position) {

						// Dispatches on the id of the tapped button. Each external-link branch
						// returns early, so only the favourite and note branches reach the notify
						// at the end.
						long idDetail = ((DetailButtonsAdapter) buttonsLayout.getAdapter())
								.getItem(position).getIdDetail();

						// Favourites go through FavoriteManager with type 5. Its result comes back
						// through the onResponse overload that carries an id, where codes 8 and 9
						// update the local store.
						if (idDetail == R.id.detail_fav) {
							FavoriteManager.getInstance(mActivity).manageFavourites(mEventId,
									5, mExhibitor.getId(), mListener,
									mListenerUserRegistration, getFavItem());

						} else if (idDetail == R.id.detail_share) {
							Share mShare = ORMShare.getInstance(view.getContext())
									.getShare(mExhibitor.getId(), "speaker");
							// Sharing happens only when a share row exists with a non-empty URL;
							// otherwise the tap does nothing.
							if (mShare != null && !mShare.getUrl().equals("")) {
								RoutingManager.getInstance().shareIntent(view.getContext(), mShare.getUrl(), "");
							}
							return;
						} else if (idDetail == R.id.detail_web) {

							// The website is opened only when URLUtil accepts it. The LinkedIn,
							// YouTube, Instagram and Twitter links are parsed without that check.
							if (URLUtil.isValidUrl(mExhibitor.getLink())) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mExhibitor.getLink()));
								startActivity(intent);
							}
							return;
						} else if (idDetail == R.id.detail_linkedin) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mExhibitor.getLinkedin()));
							startActivity(intent);
							return;
						} else if (idDetail == R.id.detail_youtube) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mExhibitor.getYoutube()));
							startActivityForResult(intent, 3322);
							return;
						} else if (idDetail == R.id.detail_instagram) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mExhibitor.getInstagram()));
							startActivity(intent);
							return;
						} else if (idDetail == R.id.detail_twitter) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mExhibitor.getTwitter()));
							startActivity(intent);
							return;
						} else if (idDetail == R.id.detail_note) {

							// Status 2 opens the note dialog, 0 prompts login through
							// onUserRegistrationRequest, and 1 shows the not-attendee alert. Any
							// other value does nothing.
							int status = ORMUser.getInstance(view.getContext()).statusOfUserForThisEvent(mEventId,
									mActivity);
							if (status == 2) {
								// The last argument tells the dialog whether a note already exists
								// for this exhibitor, and the dialog calls onRefreshRequest
								// through mListenerBack.
								NoteFragment mNotes = NoteFragment.newInstance("exhibitor", mExhibitor.getId(),
										mEventId, isFromFavs ? 6 : 5, mNote != null);
								mNotes.setListener(mListenerBack);
								mNotes.show(getSupportFragmentManager(), "NotesDialog");
							} else if (status == 0) {
								BaseService.showAlertUserLogged(getString(R.string.you_must_be_logged),
										mListenerUserRegistration, mActivity);

							} else if (status == 1) {
								BaseService.showAlertNotAttendee(mActivity);
							}

						} else if (idDetail == R.id.detail_mail) {
							Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
							// A mailto URI is built from the stored address so that only mail apps
							// answer ACTION_SENDTO.
							emailIntent.setData(Uri.parse("mailto:" + mExhibitor.getEmail().toString()));
							emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(emailIntent);
							return;
						} else {
							return;
						}
						// Reached only after the favourite and note branches.
						itemsAdapter.notifyDataSetChanged();

					}

					@Override
					public void onLongClick(View view, int position) {
					}
				}) {
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the shared core menu but hides search and filter, then styles the action bar from
		// the event found by mEventId.
		getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.s_action_search);
		MenuItem item1 = menu.findItem(R.id.s_action_filter);
		item.setVisible(false);
		item1.setVisible(false);
		ActionBar mActionBar = getSupportActionBar();
		Event e = ORMevents.getInstance(this).getEventById(mEventId);
		setTitle(mActionBar, e.getTitle(), e.getId());
		setMenuIcon(mActionBar, this, e.getId());
		return true;
	}

	@Override
	public void onError(String msg) {
		// On a failed request the button row and favourite icon are still rebuilt from local data,
		// so they match the store.
		refreshFavs();
		itemsAdapter.refreshlist(getUpdatedItemsArray(mExhibitor.getId(), "exhibitor", buttonsLayout));
		itemsAdapter.notifyDataSetChanged();
		refreshAdapter();

	}

	@Override
	public void onMenuClicked() {
		// Menu state is saved before leaving, then normal back navigation chooses the destination.
		saveState(StaticResources.STATE_MENU);
		onBackPressed();
	}

	@Override
	public void onRefreshRequest() {
		refreshAdapter();
		itemsAdapter.refreshlist(getUpdatedItemsArray(mExhibitor.getId(), "exhibitor", buttonsLayout));
		refreshFavs();
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		dismissProgress();
		if (requestCode == 25) {
			// Code 25 rebuilds the file list from the media stored for type 3 and this exhibitor,
			// and hides the media section when there are none.
			ArrayList<Files> mFiles = ORMMedia.getInstance(this).getMediaFromResource(3, mExhibitor.getId());
			if (mFiles.size() == 0) {
				exhMediaLayout.setVisibility(View.GONE);
			}
			Utils.exportDatabase(getApplicationContext());
			SpeakerFilesAdapter adapter = new SpeakerFilesAdapter(getApplicationContext(), mEventId);
			adapter.refresh(mFiles);
			// Each row gets a fixed 120dp, so for three files the list height is 360dp converted
			// to pixels and every row shows inside the scroll view.
			float h = Utils.convertDpToPx(getBaseContext(), 120) * mFiles.size();
			ViewGroup.LayoutParams layoutParams = mediaList.getLayoutParams();
			layoutParams.height = (int) h;
			mediaList.setLayoutParams(layoutParams);
			mediaList.setAdapter(adapter);
			// Posted so the scroll reset runs after the resized list is laid out, returning the
			// page to the top.
			mediaList.post(new Runnable() {
				@Override
				public void run() {
					mScroll.scrollTo(0, 0);
				}
			});
		} else if (requestCode == 33) {
			showUserAlert(this.getString(R.string.error_no_share), this);
		} else if (requestCode == 14) {
			// the share link (a String) is stored: the refresh below adds the Share button
			hasShare = true;
		}
		// Any other String result skips the button and favourite refresh below. Only the
		// request-code branches above still run for it.
		if (result instanceof String && requestCode != 14) {
			return;
		}
		itemsAdapter.refreshlist(getUpdatedItemsArray(mExhibitor.getId(), "exhibitor", buttonsLayout));
		refreshFavs();
		refreshAdapter();
		itemsAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResponse(Object result, int requestCode, String idTobeUpdated) {
		dismissProgress();
		// Code 8 removes the exhibitor from local favourites, 9 adds it, 3 refreshes the list
		// adapter and 14 marks the share as available and rebuilds the buttons. Every code then
		// refreshes the adapter and the favourite icon.
		if (requestCode == 8) {
			getFavoriteManager().removeExhibitorFromFavorites(idTobeUpdated);
		} else if (requestCode == 9) {
			getFavoriteManager().addExhibitorToFavorites(idTobeUpdated, "0");
		} else if (requestCode == 3) {
			refreshAdapter();
			itemsAdapter.notifyDataSetChanged();
		} else if (requestCode == 14) {
			hasShare = true;
			itemsAdapter.refreshlist(getUpdatedItemsArray(mExhibitor.getId(), "exhibitor", buttonsLayout));
			itemsAdapter.notifyDataSetChanged();
		}
		refreshAdapter();
		refreshFavs();
	}

	@Override
	protected void onResume() {
		// Banner work restarts on each resume because onPause stops it.
		BannerManager.getInstance(this).startService(bannerLayout, bannerMarginLayout, mScroll);
		// The banner receiver is registered on each resume and unregistered on pause, so banner
		// broadcasts update this screen while it is visible.
		registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));
		super.onResume();
		// Buttons are rebuilt on every resume, so changes made elsewhere, such as a favourite
		// toggled on another screen, show on return.
		itemsAdapter.refreshlist(getUpdatedItemsArray(mExhibitor.getId(), "exhibitor", buttonsLayout));
		refreshFavs();
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause(){
		// Unregistering here pairs with the registration in onResume.
		unregisterReceiver(broadcastReceiver);
		BannerManager.getInstance(this).stopService();
		super.onPause();
	}

	@Override
	public void onUserRegistrationRequest(Context context) {
		// Login is opened through the main activity with code 1 when a logged-out user taps a
		// button that needs an account.
		RoutingManager.getInstance().openMainActivityAndLogin(this, 1);
	}

	@Override
	public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
	}

	/**
	 * Reads the sessions linked to this exhibitor by its id. The first call only creates the
	 * adapter, and later calls pass the fresh values to it.
	 */
	public void refreshAdapter() {
		ArrayList<SessionPonent> values = getDatabaseHandler(getApplicationContext())
				.getSessionBySpeaker("", mExhibitor.getId());
		values.size();
		if (mAdapter == null) {
			mAdapter = new SessionListAdapter(this, mExhibitor.getEvent_id());

		} else {
			mAdapter.refresh(values);
		}
	}
}
