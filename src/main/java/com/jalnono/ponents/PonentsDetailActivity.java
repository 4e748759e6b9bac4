/*
 * Shows one speaker's detail screen for an event: profile, biography, sessions, files, a rating
 * bar and a grid of action buttons. onCreate takes the speaker from the launching intent, reads
 * local state (notes, favourites, share, config) to decide which buttons and sections appear, and
 * queues network requests for files, rating and sessions. The results come back through the two
 * onResponse overloads and onError, keyed by request code, and each one rebuilds the button grid,
 * the favourite icon and the session list from the local database. onResume asks for the share
 * info again, starts the banner service and registers the banner receiver, and onPause undoes
 * both.
 */
package com.jalnono.ponents;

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
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.SimpleRatingBar;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMConfig;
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
import com.jalnono.eccore.manager.UserManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.services.FilesService;
import com.jalnono.eccore.services.PonentsService;
import com.jalnono.eccore.services.RateService;
import com.jalnono.eccore.services.ShareService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.ponents.adapter.SessionListAdapter;
import com.jalnono.ponents.adapter.SpeakerFilesAdapter;
import com.jalnono.schedule.SessionDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Passes itself as the listener for favourites, notes, registration prompts and Volley requests,
 * so any queued request routes its result back into the onResponse/onError methods below.
 */
public class PonentsDetailActivity extends BaseDetailActivity implements IMenuIconActionBar, IRefreshBack,
		IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {

	private RelativeLayout media;
	private TextView ponentName;
	private TextView ponentRole;
	private TextView ponentCompany;
	private TextView ponentBiographyLabel;
	private WebView ponentBio;
	private ListView sessionsList;
	private ListView listFiles;
	private CircleImageView ponentImage;
	/**
	 * Speaker taken from the "attendee" extra in onCreate; almost every method dereferences it.
	 */
	private Ponent mPonent;
	private String mEventId;
	private SimpleRatingBar ratingBar;
	private SessionListAdapter mAdapter;
	private ImageView bannerImage;
	/**
	 * Set from the "fromfavs" extra; it picks the menu target in onBackPressed and the mode number
	 * passed to NoteFragment.
	 */
	private boolean isfromFavs = false;
	private ImageView imgBackground;
	private RelativeLayout bannerLayout;
	private RecyclerView buttonsLayout;
	/**
	 * Aliases of this, kept so the anonymous listeners in onCreate can pass the activity and its
	 * interfaces without qualifying them.
	 */
	private PonentsDetailActivity mActivity;
	private VolleyResponseListenerLike mListener;
	private IRefreshBack mListenerBack;
	private IUserRegistrationBack mListenerUserRegistration;
	private VolleyResponseListener mListenerVolley;

	private RelativeLayout descripcion;
	private RelativeLayout sessions;

	private ScrollView mScroll;

	private DetailButtonsAdapter itemsAdapter;
	private GridLayoutManager mLayoutManager;
	/**
	 * Attendance status read once in onCreate; only 2 enables sending a rating and the attendee
	 * star colours, so it is not refreshed if the user logs in while the screen is open.
	 */
	private int userStatus;

	/**
	 * Swaps the favourite button icon to the pressed or normal drawable, according to whether
	 * FavoriteManager lists this speaker's id; nothing happens when the has_favs resource is
	 * false.
	 */
	private void refreshFavs() {
		if (this.hasFavs) {
			int image;
			if (getFavoriteManager().isFavouritePonents(mPonent.getId())) {
				image = R.drawable.ic_detail_favs_presses;
			} else {
				image = R.drawable.ic_detail_favs;
			}
			getFavItem().setButtonResource(image);
		}

	}

	/**
	 * Registered in onResume for the "com.jalnono.banner" action and unregistered in onPause; the
	 * two calls must stay paired, because unregistering a receiver that is not registered throws.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI(intent);
		}
	};

	/**
	 * Looks up the banner whose id arrives in the "banner" extra and loads its image into the
	 * banner view; an unknown id leaves the current image alone.
	 */
	private void updateUI(Intent intent) {
		String banner = intent.getStringExtra("banner");
		Banner bp1 = ORMBanner.getInstance(this).getBannerById(banner);
		if (bp1 != null) {
			Utils.uploadColoredbanner(getApplicationContext(), bannerImage, bp1.getImagePath());
		}
	}

	@Override
	public void onBackPressed() {
		// Reopens the main activity on a different menu entry depending on whether the screen was
		// opened from favourites (11) or not (7), then finishes this screen.
		if (isfromFavs) {
			RoutingManager.getInstance().openMainActivityAndMenu(this, 11);
		} else {
			RoutingManager.getInstance().openMainActivityAndMenu(this, 7);
		}
		refreshFavs();
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ponents_detail2);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The speaker and its event id must be present for the rest of onCreate, which
			// dereferences mPonent without further checks.
			mPonent = (Ponent) bundle.getSerializable("attendee");
			mEventId = mPonent.getEvent_id();
			if (bundle.get("fromfavs") != null) {
				isfromFavs = (Boolean) bundle.get("fromfavs");
			}

		}

		setActionBarStyle(mEventId, this);

		Utils.setStatusBarCustomColor(this, mEventId);

		// Requests this speaker's files; the reply is handled in onResponse, whose code 25 branch
		// reads the stored media for resource type 1 and this speaker's id.
		VolleyConnector.getInstance(PonentsDetailActivity.this).addToRequestQueue(
				FilesService.getRequest(PonentsDetailActivity.this, PonentsDetailActivity.this, mEventId, mPonent.getId(), 1));

		setFirebaseAnalitycs(mEventId, mPonent.getId());
		setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).SPEAKERS_GENERAL_DETAIL, mEventId,
				mPonent.getId());
		this.userStatus = UserManager.getInstance(getApplicationContext()).userStatus(mEventId);
		mListener = this;
		mActivity = this;
		mListenerBack = this;
		mListenerUserRegistration = this;
		mListenerVolley = this;
		listFiles = (ListView) findViewById(R.id.speaker_files);
		// Ids of speakers that already have notes; hasnotes below is true when this speaker's id
		// is among them and is passed on to NoteFragment.
		mNotes = ORMNotes.getInstance(getApplicationContext()).getResourcesWithNotes("speaker");

		setTitle(mPonent.getFullName());
		imgBackground = (ImageView) findViewById(R.id.detail_ponents_bg);
		ponentImage = (CircleImageView) findViewById(R.id.ponent_detail_profileimage);
		mScroll = (ScrollView) findViewById(R.id.scroll_ponents_detail);
		ponentName = (TextView) findViewById(R.id.ponent_detail_name);
		ponentRole = (TextView) findViewById(R.id.ponent_detail_role);
		ponentCompany = (TextView) findViewById(R.id.ponent_detail_company);

		ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBarPonents);
		buttonsLayout = (RecyclerView) findViewById(R.id.ponents_detail_buttons);

		ponentBio = (WebView) findViewById(R.id.ponent_detail_description);

		bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
		bannerImage = (ImageView) findViewById(R.id.content_banner);
		descripcion = (RelativeLayout) findViewById(R.id.session_detail_description_layout);
		media = (RelativeLayout) findViewById(R.id.speacker_media);
		sessions = (RelativeLayout) findViewById(R.id.speaker_detail_session_layout);
		sessionsList = (ListView) findViewById(R.id.ponent_detail_session_list);
		ponentBiographyLabel = (TextView) findViewById(R.id.ponent_detail_description_label);

		hasFavs = getResources().getBoolean(R.bool.has_favs);

		hasnotes = mNotes.contains(mPonent.getId());

		// When the hide_rate_survey_speakers flag is set, hasSurveys and hasPrivilegesForRate are
		// both forced false, and the rating bar is hidden further down.
		boolean hideRateSurvey = getResources().getBoolean(R.bool.hide_rate_survey_speakers);

		hasSurveys = ORMConfig.getInstance(this).getSurveySessionOrSpeaker(mEventId, false) && !hideRateSurvey;

		hasPrivilegesForRate = getEventPrivileges(mEventId).getRate() && !hideRateSurvey;

		hasChats = false;

		isFavourite = getFavoriteManager().isFavouritePonents(mPonent.getId());

		if (mPonent.getEmail() != null && !mPonent.getEmail().equals("")) {
			hasEmail = true;
		} else {
			hasEmail = false;
		}

		if (mPonent.getLink() != null && !mPonent.getLink().equals("")) {
			hasWebsite = true;
		} else {
			hasWebsite = false;
		}
		hasShare = ORMShare.getInstance(this).hasShare("speaker", mPonent.getId());
		// Builds the button list from the flags just computed (favs, notes, surveys, rate, email,
		// website, share), so those assignments must come before this call.
		items = getActivityButtonsArray("detailPonentes");

		itemsAdapter = new DetailButtonsAdapter(mActivity, items, mEventId);

		buttonsLayout.setAdapter(itemsAdapter);
		mLayoutManager = new GridLayoutManager(mActivity, numColums);
		buttonsLayout.setLayoutManager(mLayoutManager);
		buttonsLayout.setItemAnimator(new DefaultItemAnimator());

		if (AppConfig.REMOVE_SPEAKERS_BUTTONS) {
			buttonsLayout.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
			ponentBiographyLabel.setVisibility(View.GONE);
		} else {
			// Example: with surveys enabled and rate privileges, the survey button replaces the
			// bar and it is hidden. With hideRateSurvey true, both flags are already false, so
			// only the second operand hides it. In every other case the bar is shown and enabled.
			if ((hasSurveys && this.hasPrivilegesForRate) || hideRateSurvey) {
				ratingBar.setVisibility(View.GONE);
				ratingBar.setEnabled(false);
			} else {
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setEnabled(true);
			}
		}

		// //////bio///////
		if (mPonent.getDescription() != null && !mPonent.getDescription().equals("")) {
			descripcion.setVisibility(View.VISIBLE);
			// The biography is rendered as HTML with no base URL; when it is null or empty, the
			// whole description section is hidden instead.
			ponentBio.loadDataWithBaseURL(null, mPonent.getDescription(), "text/html", "utf-8", null);
		} else {
			descripcion.setVisibility(View.GONE);
		}

		buttonsLayout.addOnItemTouchListener(
				new RecyclerTouchListener(getApplicationContext(), buttonsLayout, new RecyclerTouchListener.ClickListener() {
					@Override
					public void onClick(View view, final int position) {
						// Dispatches on the id of the tapped button. Only the favourite and note
						// branches fall through to notifyDataSetChanged at the end; every other
						// branch returns first.
						long detailId = ((DetailButtonsAdapter) buttonsLayout.getAdapter()).getItem(position).getIdDetail();
						if (detailId == R.id.detail_fav) {
							// Toggling goes through FavoriteManager with this activity as
							// listener; the server reply reaches onResponse(response, code,
							// itemId), which updates the local favourite store and redraws the
							// icon.
							FavoriteManager.getInstance(mActivity).manageFavourites(mEventId, 1, mPonent.getId(), mListener,
									mListenerUserRegistration, getFavItem());
							refreshFavs();
						} else if (detailId == R.id.detail_note) {
							int userStatus = ORMUser.getInstance(mActivity).statusOfUserForThisEvent(mPonent.getEvent_id(),
									view.getContext());
							// Status 2 opens the note dialog, 0 asks the user to log in, and 1
							// shows the not-attendee alert; any other value does nothing.
							if (userStatus == 2) {
								NoteFragment noteFragment = NoteFragment.newInstance(mPonent.getType(), mPonent.getId(),
										mPonent.getEvent_id(), isfromFavs ? 6 : 5, hasnotes);
								noteFragment.setListener(mListenerBack);
								noteFragment.show(getSupportFragmentManager(), "NotesDialog");
							} else if (userStatus == 0) {
								BaseService.showAlertUserLogged(getString(R.string.you_must_be_logged), mListenerUserRegistration, mActivity);
							} else if (userStatus == 1) {
								BaseService.showAlertNotAttendee(mActivity);
							}
						} else if (detailId == R.id.detail_web) {
							// Only a link that URLUtil accepts as valid opens the browser;
							// anything else is ignored without a message.
							if (!URLUtil.isValidUrl(mPonent.getLink())) {
								return;
							} else {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPonent.getLink()));
								startActivity(browserIntent);
							}
							return;
						} else if (detailId == R.id.detail_survey) {
							if (getDatabaseHandler(view.getContext()).getUser() == null) {
								showUserAlertForLogin(mListenerUserRegistration, mActivity);
								return;
							}
							// Fetches the survey id for this speaker and opens the survey screen
							// with it; errors are ignored, so a failed request simply opens
							// nothing.
							SurveysService.getEventSpeakerSurveysRequest(getApplicationContext(), new VolleyResponseListener() {
								@Override
								public void onResponse(Object response, int requestCode) {
									String surveyId = (String) response;
									RoutingManager.getInstance().openSurveyActivity(getApplicationContext(), mEventId, surveyId, 1);
								}

								@Override
								public void onError(String message) {

								}
							}, mPonent.getEvent_id(), mPonent.getId(), getDatabaseHandler(view.getContext()).getUser().getId());
							return;

						} else if (detailId == R.id.detail_share) {
							Share s = ORMShare.getInstance(view.getContext()).getShare(mPonent.getId(), "speaker");
							// Shares only when a share record exists and its URL is not empty.
							if (s != null && !s.getUrl().equals("")) {
								RoutingManager.getInstance().shareIntent(view.getContext(), s.getUrl(), "");
							}
							return;
						} else if (detailId == R.id.detail_mail) {
							Intent myIntent = new Intent(Intent.ACTION_SENDTO);
							myIntent.setData(Uri.parse("mailto:" + mPonent.getEmail().toString()));
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(myIntent);
							return;
						} else {
							return;
						}
						itemsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onLongClick(View view, int position) {

					}
				}) {

				});

		listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Files file = ((SpeakerFilesAdapter) parent.getAdapter()).getItem(position);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				// The file URL is built by the file model from the current user, which may be null
				// when nobody is logged in.
				browserIntent.setData(Uri.parse(file.getUrl(ORMUser.getInstance(view.getContext()).getUser())));
				startActivity(browserIntent);

			}
		});

		sessionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Loads the full session by the tapped row's id, attaches its stream record, and
				// passes it serialized as "client" to the session detail screen.
				SessionPonent item = (SessionPonent) parent.getAdapter().getItem(position);
				Session client = ((PonentsDetailActivity) mActivity).getDatabaseHandler(getApplicationContext())
						.getSessionsbyId(((SessionPonent) item).getId());
				client.setStream(((PonentsDetailActivity) mActivity).getDatabaseHandler(getApplicationContext())
						.getStreamsbyStreamId(client.getEvent_stream_id()));
				Intent intent = new Intent(view.getContext(), SessionDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("client", client);
				view.getContext().startActivity(intent);
			}

		});

		ratingBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the bar only shows alerts: a login prompt with no user, or the
				// attendance-required message when a user is logged in but has a status other than
				// 2. Rating changes themselves go through the listener below.
				if (getDatabaseHandler(getApplicationContext()).getUser() == null) {
					showUserAlertForLogin(mListenerUserRegistration, mActivity);
				} else {
					if (userStatus != 2) {
						showUserAlert(getString(com.jalnono.eccore.R.string.user_attendance_required), mActivity);
					}
				}
			}
		});

		ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
				// The rating is sent as the text of the float, so 3.5 becomes "3.5". Nothing is
				// sent without a logged-in attendee (status 2).
				if (getDatabaseHandler(getApplicationContext()).getUser() != null && userStatus == 2) {
					VolleyConnector.getInstance(getApplicationContext())
							.getRequestQueue()
							.add(RateService.getPutUpdatePonentRateRequest(getApplicationContext(), String.valueOf(rating),
									mPonent.getId(),
									getDatabaseHandler(getApplicationContext()).getUser().getId()));

				}
			}
		});

		// Offline, neither the user's previous rating nor the speaker's sessions are requested;
		// the session list then comes only from what onResume finds in the database.
		if (Utils.isOnline(this)) {
			if (getDatabaseHandler(this).getUser() != null) {
				VolleyConnector.getInstance(this).getRequestQueue()
						.add(RateService.getPonentRateRequest(getApplicationContext(), this, getDatabaseHandler(this).getUser().getId(),
								mPonent.getId()));
			}
			VolleyConnector.getInstance(this).getRequestQueue()
					.add(PonentsService.getSessionOfPonentsRequest(getApplicationContext(), this, mPonent.getEvent_id(), mPonent.getId()));
		}

		// The placeholder is the default user image tinted with the event's colour, shown until
		// Picasso loads the photo.
		Picasso.with(getApplicationContext()).load("" + mPonent.getPhoto_url())
				.placeholder(Styles.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_default), mEventId))
				.into(ponentImage);

		if (mPonent != null) {

			// Company and role rows collapse when their text is empty, so a speaker with neither
			// shows only the name.
			if (mPonent.getCompanyString().equals("")) {
				ponentCompany.setVisibility(View.GONE);
			} else {
				ponentCompany.setVisibility(View.VISIBLE);
			}
			if (mPonent.getRoleString().equals("")) {
				ponentRole.setVisibility(View.GONE);
			} else {
				ponentRole.setVisibility(View.VISIBLE);
			}

			ponentName.setText(mPonent.getFullName());
			ponentCompany.setText(mPonent.getCompanyString());
			ponentRole.setText(mPonent.getRoleString());
		}

		Utils.exportDatabase(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the shared main menu but hides its search and filter items; the action bar title
		// is the event's title, not the speaker's name.
		getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.s_action_search);
		MenuItem filterItem = menu.findItem(R.id.s_action_filter);
		item.setVisible(false);
		filterItem.setVisible(false);
		ActionBar mActionBar = getSupportActionBar();
		Event event = ORMevents.getInstance(this).getEventById(mEventId);
		setTitle(mActionBar, event.getTitle(), event.getId());
		setMenuIcon(mActionBar, this, mEventId);
		return true;
	}

	/**
	 * A failed request still resyncs the favourite icon, the buttons and the session list from
	 * local data, so the screen reflects whatever was stored.
	 */
	@Override
	public void onError(String message) {
		refreshFavs();

		itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
		refreshAdapter();
	}

	@Override
	public void onMenuClicked() {
		// Saves the menu state before going back, so the menu icon acts like the back button with
		// that state recorded.
		saveState(StaticResources.STATE_MENU);
		onBackPressed();
	}

	@Override
	protected void onPause() {
		// Must mirror onResume, which registers this receiver and starts the banner service.
		unregisterReceiver(broadcastReceiver);
		BannerManager.getInstance(this).stopService();
		super.onPause();
	}

	/**
	 * Called by NoteFragment through the listener set in onCreate once a note changes, so the
	 * button grid can redraw its state.
	 */
	@Override
	public void onRefreshRequest() {
		refreshFavs();
		itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
		refreshAdapter();

		itemsAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// Codes 1, 20, 14 and 25 return on their own paths, as do unknown codes; only 11, 3 and 10
		// reach the trailing block that rebuilds the session list and the buttons. Code 1 runs its
		// own refresh and then leaves through the final else.
		dismissProgress();
		if (requestCode == 1) {
			refreshFavs();
			refreshAdapter();
			itemsAdapter.notifyDataSetChanged();
		}
		if (requestCode == 20) {

			String surveyId = (String) response;
			RoutingManager.getInstance().openSurveyActivity(getApplicationContext(), mEventId, surveyId, 1);
			return;
		}

		if (requestCode == 11) {
			// The rating arrives as text; for example "4.5" sets four and a half stars before the
			// buttons are rebuilt.
			float rate = Float.parseFloat((String) response);
			ratingBar.setRating(rate);
			refreshFavs();
			itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));

		} else if (requestCode == 14) {
			// Setting hasShare before rebuilding lets getUpdatedItemsArray include the share
			// button.
			hasShare = true;
			itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
			refreshAdapter();
			itemsAdapter.notifyDataSetChanged();

			Utils.exportDatabase(getApplicationContext());
			return;

		} else if (requestCode == 3) {
			refreshFavs();

		} else if (requestCode == 10) {
			itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
		} else if (requestCode == 25) {
			ArrayList<Files> filter = ORMMedia.getInstance(this).getMediaFromResource(1, mPonent.getId());

			// An empty file list hides the media section, and files show it again (onResume hides it
			// while none are stored).
			if (filter.size() == 0) {
				media.setVisibility(View.GONE);
			} else {
				media.setVisibility(View.VISIBLE);
			}
			Utils.exportDatabase(getApplicationContext());
			SpeakerFilesAdapter adapter = new SpeakerFilesAdapter(getApplicationContext(), mEventId);
			listFiles.setAdapter(adapter);
			adapter.refresh(filter);
			// Each file row is given the height Utils.convertDpToPx returns for 80, so three files
			// make the list three times that tall; the list is sized so it does not scroll inside
			// the ScrollView.
			float TotalHeight = filter.size() * Utils.convertDpToPx(getBaseContext(), 80);
			ViewGroup.LayoutParams params = listFiles.getLayoutParams();
			params.height = (int) TotalHeight;
			listFiles.setLayoutParams(params);
			return;

		} else {
			return;
		}
		{
			refreshAdapter();
			itemsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResponse(Object response, int requestCode, String itemId) {
		dismissProgress();
		// Code 3 removes the speaker from local favourites and code 2 adds it with "0"; for any
		// other code only the icon, buttons and sessions are refreshed.
		if (requestCode == 3) {
			getFavoriteManager().removePonentFromFavorites(itemId);
		} else if (requestCode == 2) {
			getFavoriteManager().addPonentToFavorites(itemId, "0");
		}
		refreshFavs();
		itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
		refreshAdapter();

	}

	@Override
	protected void onResume() {
		// The share request runs on every resume; its reply (code 14) turns on the share button.
		VolleyConnector.getInstance(this).addToRequestQueue(
				ShareService.getShareSpeakerRequest(mActivity, mListenerVolley, mPonent.getEvent_id(), mPonent.getId()));
		// Logged-in attendees (status 2) get the normal star colour; everyone else gets the style
		// for users who are not logged-in attendees, both based on the event's primary colour.
		if (getDatabaseHandler(getApplicationContext()).getUser() != null && userStatus == 2) {
			ratingBar.setStarsColor(Styles.getInstance().getPrimaryColor(mEventId));
		} else {
			ratingBar.setColorForAttendeeNotLoggedIn(Styles.getInstance().getPrimaryColor(mEventId));
		}

		// Hides the media section while no files are stored for this speaker; onResponse shows it
		// again when the files reply brings some.
		if (ORMMedia.getInstance(this).getMediaFromResource(1, mPonent.getId()).size() == 0) {
			media.setVisibility(View.GONE);
		}
		BannerManager.getInstance(this).startService(bannerLayout, null, mScroll);
		registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));
		itemsAdapter.refreshlist(getUpdatedItemsArray(mPonent.getId(), "speaker", buttonsLayout));
		refreshFavs();
		refreshAdapter();
		itemsAdapter.notifyDataSetChanged();

		super.onResume();
	}

	@Override
	protected void onStop() {
		// Finishing on stop keeps this screen out of the back stack, so leaving it always goes
		// through a fresh onCreate next time.
		finish();
		super.onStop();
	};

	@Override
	public void onUserRegistrationRequest(Context context) {
		// Sends the user to the main activity's login flow with code 22.
		RoutingManager.getInstance().openMainActivityAndLoginFromFavs(this, 22);
	}

	@Override
	public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

	}

	/**
	 * Reads this speaker's sessions from the local database and binds them to one adapter, created
	 * on first use and reused afterwards; the sessions section is hidden when the list is empty.
	 */
	public void refreshAdapter() {
		ArrayList<SessionPonent> filter = getDatabaseHandler(getApplicationContext()).getSessionBySpeaker(mEventId, mPonent.getId());
		if (mAdapter == null) {
			mAdapter = new SessionListAdapter(this, mPonent.getEvent_id());
		}
		mAdapter.refresh(filter);
		sessionsList.setAdapter(mAdapter);
		if (filter.size() > 0) {
			sessions.setVisibility(View.VISIBLE);
		} else {
			sessions.setVisibility(View.GONE);
			return;
		}

		// set listview's height to fit the amount of entries that there are on
		// it.
		int totalHeight = 0;
		View item = null;
		// The previous row view is handed back to getView, so the adapter may reuse it for
		// measuring. The first row gets explicit layout params before it is measured.
		for (int x = 0; x < filter.size(); x++) {
			item = mAdapter.getView(x, item, sessionsList);
			if (x == 0) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			item.measure(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			totalHeight += item.getMeasuredHeight();

			// The height is reassigned after each row, so the last pass leaves the sum of all
			// measured rows plus 200 px. For example, three rows of 120 px give 360 + 200 = 560.
			ViewGroup.LayoutParams params = sessionsList.getLayoutParams();
			params.height = totalHeight + 200;
			sessionsList.setLayoutParams(params);
		}
	}

}
