/*
 * Shows the signed-in user's leads for one event as a searchable list, and lets the user scan an
 * attendee's QR code to open that attendee's detail screen. onCreate reads the event id, queues a
 * cached attendees request if one exists and copies the locally stored leads into mLeadsList.
 * onResume builds the list adapter and then calls serviceCall, which shows local leads at once
 * and, when online, queues a leads request. Each response arrives in onResponse, which re-reads
 * the leads from local storage. The adapter exists only once onResume has run, and the response,
 * refresh and search callbacks all use it.
 */
package com.jalnono.myleads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.AnyOrientationCaptureActivity;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMleads;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.LeadsService;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.myleads.adapter.LeadsListAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Acts as the action-bar menu-icon callback, the refresh callback and the Volley listener for both
 * the cached attendees request and the leads request.
 */
public class LeadsFragment extends BaseFragment implements IMenuIconActionBar, IRefreshBack, VolleyResponseListener {

	public static final String TAG = "LeadsFragment";

	/**
	 * Stays null when the fragment is created without arguments, and every query and style call
	 * then receives null.
	 */
	private String mEventId;
	private LeadsListAdapter mAdapter;
	/**
	 * Working copy of the leads last read from storage; the adapter is given lists through refresh
	 * rather than sharing this one.
	 */
	private ArrayList<Lead> mLeadsList = new ArrayList<Lead>();
	private MenuItem menuSearchItem;
	private SearchView sv;
	private User user;
	private ListView mListView;
	private OnFragmentInteractionListener mListener;

	/**
	 * Puts the event id in the arguments bundle under the key that onCreate reads back, so the id
	 * is still there if the framework recreates the fragment.
	 */
	public static LeadsFragment newInstance(String eventID) {
		LeadsFragment fragment = new LeadsFragment();
		Bundle args = new Bundle();
		args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set only when the host implements the interface; otherwise it stays null.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideActionbar(false);

		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
		}

		setHasOptionsMenu(true);

		setFirebaseAnalitycs(mEventId, "");

		setActionBarStyle(mEventId, getContext());

		user = ORMUser.getInstance(getActivity()).getUser();

		setHasOptionsMenu(true);



		saveState(StaticResources.STATE_MYLEADS);


		// May return null, and then nothing is queued; when a request is queued, its answer comes
		// back through onResponse.
		CustomJsonArrayRequestContext request = AttendeesService.getCachedRequest(getContext(), this, mEventId);

		if (request != null)
			VolleyConnector.getInstance(getContext()).addToRequestQueue(request);


		// mAdapter is still null at this point, so this call fills only mLeadsList.
		refreshAdapter();

	}

	/**
	 * A null result from storage leaves both mLeadsList and the adapter unchanged; otherwise
	 * mLeadsList is refilled and, if the adapter exists, it gets the list just read.
	 */
	private void refreshAdapter() {
		ArrayList<Lead> currentLeadArrayList = ORMleads.getInstance(getActivity()).getLeadByUserIdEventId(mEventId);

		if (currentLeadArrayList != null) {
			if (mLeadsList != null)
				mLeadsList.clear();
			else
				mLeadsList = new ArrayList<>();

			mLeadsList.addAll(currentLeadArrayList);
			if (mAdapter != null) {
				mAdapter.refresh(currentLeadArrayList);
			}
		}
	}

	/**
	 * When offline, only the locally stored leads are shown and no request is sent.
	 */
	private void serviceCall(String eventId) {

		//show already loaded results
		refreshAdapter();

		if (Utils.isOnline(getContext())) {
			VolleyConnector.getInstance(getContext()).addToRequestQueue(LeadsService.getRequest(getContext(), eventId, this));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_myleads, container, false);
		
		mListView = (ListView) fragmentView.findViewById(R.id.attendee_list);
	
		return fragmentView;

	}

	/**
	 * Records the menu state, removes this fragment, hides the support action bar and opens the
	 * menu fragment; an exception at any step is printed and the remaining steps are skipped.
	 */
	@Override
	public void onMenuClicked() {

		saveState(StaticResources.STATE_MENU);

		try {
			getFragmentManager().beginTransaction().remove(this).commit();

			((AppCompatActivity) getActivity()).getSupportActionBar().hide();

			RoutingManager.getInstance().openMenuFragment(getFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs onResume to have created mAdapter.
	 */
	@Override
	public void onRefreshRequest() {
		mAdapter.refreshFav();
	}

	public interface OnFragmentInteractionListener {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Only hides the progress indicator; the list keeps whatever local leads it already shows.
	 */
	@Override
	public void onError(String error) {
		dismissProgress();


	}

	/**
	 * The key is ignored and the result is used only as an ArrayList type check; the shown list is
	 * always re-read from storage for mEventId, and any other result type only hides the progress
	 * indicator.
	 */
	@Override
	public void onResponse(Object result, int key) {

		dismissProgress();

		if (result instanceof ArrayList<?>) {

			ArrayList<Lead> leadsList = ORMleads.getInstance(getActivity()).getLeadByUserIdEventId(mEventId);

			mLeadsList.clear();
			mLeadsList.addAll(leadsList);

			mAdapter.refresh(mLeadsList);
		}
	}

	/**
	 * Turns the shared menu's filter item into a QR-scan button tinted for this event, and wires
	 * the search view to filter leads as the user types.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflate the menu; this adds items to the action bar if it is present.

		inflater.inflate(com.jalnono.eccore.R.menu.main, menu);

		menuSearchItem = menu.findItem(R.id.s_action_search);

		final MenuItem menuItemFilter = menu.findItem(R.id.s_action_filter);

		Drawable filter = getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_qr);

		menuItemFilter.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(filter, mEventId, getContext()));

		sv = (SearchView) menuSearchItem.getActionView();

		sv.setVisibility(View.GONE);

		// Hidden while the search view is being configured, then shown again further down.
		menuSearchItem.setVisible(false);

		sv.setOnQueryTextListener(mListenerSearchQueryText);

		final ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();


		setTitle("leads", mEventId, mActionBar, 2);

		setSearchView(sv, mEventId);

		setMenuIcon(mActionBar, this);


		// Turns off the custom title view while the search field is open, and the close listener
		// turns it back on, so the two never show at once.
		sv.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActionBar.setDisplayShowCustomEnabled(false);

			}
		});

		sv.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				mActionBar.setDisplayShowCustomEnabled(true);
				// Returning false keeps SearchView's default close behaviour.
				return false;
			}
		});

		menuSearchItem.setVisible(true);

		menuItemFilter.setVisible(true);

		// The scan accepts only QR codes, with no beep and no saved image, and runs in any
		// orientation. Because the integrator is built for this fragment, the result comes back to
		// this fragment's onActivityResult.
		menuItemFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				final Collection<String> qrcode = new ArrayList<String>();
				qrcode.add("QR_CODE");

				final IntentIntegrator integrator = IntentIntegrator.forSupportFragment(LeadsFragment.this);
				integrator.setBeepEnabled(false);
				integrator.setBarcodeImageEnabled(false);
				integrator.setOrientationLocked(false);
				integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
				integrator.initiateScan(qrcode);

				return false;
			}
		});

	}


	/**
	 * Each text change queries storage with the new text, the event id and the user loaded in
	 * onCreate, so clearing the field passes an empty search word.
	 */
	SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			mAdapter.refresh(ORMleads.getInstance(getContext()).getLeadBySearchWord(newText, mEventId, user));
			return false;
		}
	};

	/**
	 * A new adapter is built on every resume and replaces the previous one on the list.
	 */
	@Override
	public void onResume() {

		mAdapter = new LeadsListAdapter(getActivity(), mEventId);
		mListView.setAdapter(mAdapter);

		serviceCall(mEventId);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If no attendee is found for the lead's attendee id, the click does nothing.
				Lead lead = (Lead) parent.getAdapter().getItem(position);

				Attendee attendee = ORMAttendee.getInstance(view.getContext()).
						getAttendeeInfoFromAttendeeId(lead.getAttendeeId(), mEventId);
				if (attendee != null) {

					Intent myIntent = new Intent(view.getContext(), LeadsDetail.class);
					/*filter/clear buttons visibility*/
					myIntent.putExtra("hide", true);
					myIntent.putExtra("attendee", attendee);
					myIntent.putExtra("eventID",mEventId);
					// The first visible row is passed along as the list position to restore.
					myIntent.putExtra("pagination", mListView.getFirstVisiblePosition());
					// Keeps the detail screen out of the back stack once the user leaves it.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					view.getContext().startActivity(myIntent);
				}
			}
		});

		// Pushes the locally stored leads into the adapter that was just created.
		refreshAdapter();

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns null for results that did not come from the scan integrator, so those results
		// are ignored.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		ArrayList<Attendee> listAttendee = new ArrayList<Attendee>();

		if (scanResult != null) {

			// A cancelled or failed scan does nothing.
			if (resultCode == Activity.RESULT_OK) {

				String contents = scanResult.getContents();
				String format = scanResult.getFormatName();

				// The scanned text is matched against attendees of this event only.
				Attendee Attendees = ORMAttendee.getInstance(getActivity()).getAttendeeInfoFromQR(contents, mEventId);

				if (Attendees == null) {
					showAlert(this.getResources().getString(R.string.attendee_not_found));
				} else {

					// Unlike the list-click path, this sets hide to false and does not add the
					// no-history flag.
					Intent myIntent = new Intent(getActivity(), LeadsDetail.class);
                    myIntent.putExtra("hide", false);
					myIntent.putExtra("attendee", Attendees);
					myIntent.putExtra("eventID",mEventId);
					myIntent.putExtra("pagination", mListView.getFirstVisiblePosition());
					getActivity().startActivity(myIntent);

				}

			}
		}
	}
}
