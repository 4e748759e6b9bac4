/*
 * List adapter for the favourite sessions of one event day, optionally limited to one stream,
 * loaded from the local database. Each row shows the title, times, speaker count, room name,
 * stream colours, a notes marker and a favourite heart. The favourite ids in mSessionFavourite are
 * re-read from FavoriteManager by refreshFavs, and refresh calls it every time the rows change.
 * Tapping a heart updates favourites, reloads the day's list and, when online, queues a
 * delete-like request. Its reply is handled in onResponse, which updates FavoriteManager and
 * refreshes again.
 */
package com.jalnono.myschedule.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMPrivileges;
import com.jalnono.eccore.database.ORMRooms;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.fragment.RoutingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MySchedulePageListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {
	/**
	 * The rows shown; refresh replaces its contents in place.
	 */
	ArrayList<Session> mSessionList = new ArrayList<Session>();
	/**
	 * Ids of favourite sessions, checked for each row to choose the filled or outline heart.
	 */
	ArrayList<String> mSessionFavourite = new ArrayList<String>();
	/**
	 * Ids of sessions that have notes, read once in the constructor and not reloaded afterwards.
	 */
	ArrayList<String> hasNotes = new ArrayList<String>();
	private Context mContext;
	private String mEventId = "", mEventDayID = "", mFilteredStreamId;
	private LayoutInflater mInflater;
	/**
	 * Points to this adapter so the anonymous click listener can pass it to FavoriteManager and
	 * LikeService as the callback.
	 */
	private MySchedulePageListAdapter mAdapter;
	private DatabaseHandler database;
	private String language = "";
	private IUserRegistrationBack mListenerUserBack;

	public MySchedulePageListAdapter(Context context, String mEventDayID, String eventId,
			IUserRegistrationBack listenerUserBack, String mStreamId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mEventDayID = mEventDayID;
		DatabaseHandler db = new DatabaseHandler(this.mContext);
		// An empty search word is passed, together with the day and stream ids.
		mSessionList.addAll(db.getFavsSessionsbyEventDayBySearchWordByStream("", mEventDayID, mStreamId));
		this.mEventId = eventId;
		this.mFilteredStreamId = mStreamId;
		db = new DatabaseHandler(context);
		ORMNotes dbNotes = ORMNotes.getInstance(this.mContext);
		hasNotes.addAll(dbNotes.getResourcesWithNotes("session"));
		mAdapter = this;

		if (mSessionFavourite != null) {
			mSessionFavourite.clear();
			mSessionFavourite.addAll(FavoriteManager.getInstance(mContext).getFavouriteSessionAsArray());
		}

		mListenerUserBack = listenerUserBack;
		// pass a copy, refresh() clears mSessionList before adding
		refresh(new ArrayList<Session>(mSessionList));

		notifyDataSetChanged();
		
		language = Utils.getISOLanguage(context);

	}

	@Override
	public int getCount() {
		return mSessionList.size();
	}

	@Override
	public Session getItem(int position) {
		return mSessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mSessionList.get(position).hashCode();
	}
	
	/**
	 * Returns 0 unless the event day (stored in seconds) falls on today's date in the default time
	 * zone. If it does, the result is the index of the last session whose start time is before
	 * now. Example with sessions at 09:00, 11:00 and 13:00 and the time now 12:00: index 0
	 * matches, then index 1, and 13:00 is later than now, so the result is 1. Day and session
	 * times must be numeric strings, otherwise parseLong throws.
	 */
	public int getPosition(Context context){
		DatabaseHandler db = new DatabaseHandler(context);
		Long timestamp = Long.parseLong(db.getDaybyEventDay(mEventDayID).getDay());
		Date dateByDayID = new Date(timestamp*1000);
		
		Long dateLong = new Date().getTime();
		int indexDate = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		String dateNow = sdf.format(dateLong);		
		String dateSessionList = sdf.format(dateByDayID);

		if(dateNow.equals(dateSessionList)){

			for(int i =0;i<mSessionList.size();i++){
				Long timestampSession = Long.parseLong(mSessionList.get(i).getTime())*1000;

					if(dateLong>timestampSession){
						indexDate = i;
					}
			}
		}
		
		return indexDate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Session session = getItem(position);
		convertView = mInflater.inflate(R.layout.item_session_cardview, null);
		SessionHolder holder = new SessionHolder();
		holder.title = (TextView) convertView.findViewById(R.id.session_tittle);
		holder.date = (TextView) convertView.findViewById(R.id.session_date);
		holder.schedule = (TextView) convertView.findViewById(R.id.session_schedule);
		holder.room = (TextView) convertView.findViewById(R.id.session_room);
		holder.ponents = (TextView) convertView.findViewById(R.id.session_ponents);
		holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
		holder.favourite = (CustomImageView) convertView.findViewById(R.id.session_favourite);
		holder.stream = (RelativeLayout) convertView.findViewById(R.id.rlstream);
		holder.streamText = (TextView) convertView.findViewById(R.id.session_stream);
		holder.content = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
		holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.session_hasnotes);
		holder.content.setBackgroundColor(0xFFFFFFFF);
		


		convertView.setTag(holder);

		holder.content.setBackgroundColor(0xFFFFFFFF);

		// The heart is offered only when has_favs is true and hide_session_favs is false.
		boolean showFavs = mContext.getResources().getBoolean(com.jalnono.main.R.bool.has_favs);
		boolean hideFavorites = mContext.getResources().getBoolean(com.jalnono.main.R.bool.hide_session_favs);

		holder.main.setBackgroundColor(0xFFFFFFFF);
		
		ORMPrivileges db = ORMPrivileges.getInstance(mContext);
		
		holder.hasNotes.setVisibleByPrivileges(db.getPrivilegesList(mEventId).getNote());

		// The row's session travels on the heart view's tag, so the click listener reads the
		// session from the clicked view.
		holder.favourite.setTag(session);

		holder.favourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				database = new DatabaseHandler(v.getContext());
				Session sessionFav = (Session) v.getTag();
				// The value 0 and the two listeners go to FavoriteManager, which may call back
				// into this adapter or into mListenerUserBack.
				FavoriteManager.getInstance(v.getContext()).manageFavourites(sessionFav.getEventId(), 0, sessionFav.getId(), mAdapter, mListenerUserBack, null);
				
				database = new DatabaseHandler(v.getContext());
				// Reloads the list for the clicked session's day with the current stream filter,
				// so a session that is no longer a favourite drops out of the list.
				refresh(database.getFavsSessionsbyEventDayBySearchWordByStream("", sessionFav.getEvent_day_id(), mFilteredStreamId));

				if (Utils.isOnline(v.getContext())){
					// The final argument 1 matches the branch in onResponse that removes the
					// session from favourites once the server replies.
					VolleyConnector.getInstance(v.getContext()).addToRequestQueue(
							LikeService.getDeleteLikeRequest(
		                            v.getContext(),
		                            mAdapter,
		                            sessionFav.getId(),
									"https://api.example/api/v1/users/%s/like_session/%s",
									1));
				}
			}
		});

		holder.title.setText(session.getTitle());

		// The row's notes icon shows only when this session's id is in hasNotes.
		if (hasNotes.contains(session.getId())) {
			holder.hasNotes.setVisibility(View.VISIBLE);
		} else {
			holder.hasNotes.setVisibility(View.GONE);
		}

		// Meeting sessions never show a heart.
		if (session.isMeeting() == true)
			holder.favourite.setVisibility(View.GONE);
		else {
			holder.favourite.setVisibleByPrivileges(showFavs && !hideFavorites);

			if (mSessionFavourite.contains(session.getId()) == true)
				holder.favourite.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp), mEventId);
			else
				holder.favourite.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_favorite_border_colorprimary_24dp), mEventId);
		}
			if (session.getFormattedOpeningCLose(language).equals("")) {
				holder.schedule.setVisibility(View.GONE);
			} else {
				holder.schedule.setText(session.getFormattedOpeningCLose(language));
			}

			// Hidden when the count is "0" or show_num_speakers is false; a count of "3" shows "3"
			// plus a space and the speakers label.
			if (session.getNumspeakers().equals("0") || mContext.getResources().getBoolean(R.bool.show_num_speakers) == false)
				holder.ponents.setVisibility(View.GONE);
			else
				holder.ponents.setText(session.getNumspeakers() + " " + mContext.getResources().getString(R.string.label_speakers));

			if (session.getRoom() == null || session.getRoom().equals("")) {
				holder.room.setVisibility(View.GONE);
			} else {
				holder.room.setVisibility(View.VISIBLE);
				// The session stores a room id, which is looked up in ORMRooms to get a name for
				// this event.
				String nameRoom = ORMRooms.getInstance(convertView.getContext()).getRoomName(session.getRoom(), mEventId);
				holder.room.setText(nameRoom);
			}

		Utils.setStreamColors(session.getStream(), holder.streamText, holder.stream);

		return convertView;
	}

	/**
	 * Also re-reads the favourite ids, so the hearts match the new rows.
	 */
	public void refresh(ArrayList<Session> list) {
		if (mSessionList != null)
			mSessionList.clear();
		else
			mSessionList = new ArrayList<Session>();

		mSessionList.addAll(list);
		refreshFavs();
		notifyDataSetChanged();

	}

	/**
	 * Holds the row's views. It is stored on the row as its tag, but getView builds a new one each
	 * time.
	 */
	static class SessionHolder {

		TextView title;
		TextView room;
		TextView ponents;
		TextView schedule;
		TextView date;
		TextView streamText;
		CustomImageView favourite, hasNotes;
		RelativeLayout main;
		RelativeLayout stream;
		RelativeLayout content;

	}

	@Override
	public void onUserRegistrationRequest(Context context) {
		// Uses the adapter's own context rather than the context passed in.
		RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
	}

	@Override
	public void onUserRegistrationRequestWithEventId(Context context, String eventID) {

	}

	/**
	 * The notification redraws the rows, so each heart picks up the current favourite state.
	 */
	public void refreshFavs() {

		if (mSessionFavourite != null) {
			mSessionFavourite.clear();
			mSessionFavourite.addAll(FavoriteManager.getInstance(mContext).getFavouriteSessionAsArray());
		}

		notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {

	}

	/**
	 * Key 1 removes the session from favourites and key 0 adds it; any other key only refreshes
	 * the hearts.
	 */
	@Override
	public void onResponse(Object result, int key, String sessionID) {
		FavoriteManager m = FavoriteManager.getInstance(mContext);
		if (key == 1) {
			m.removeSessionFromFavorites(sessionID);
		} else if (key == 0) {
			m.addSessionToFavorites(sessionID, "0");
		}

		refreshFavs();
	}

	/**
	 * Only re-reads the favourite ids; the result and the key are not used.
	 */
	@Override
	public void onResponse(Object result, int key) {
		refreshFavs();
	}
}
