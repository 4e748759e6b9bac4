/*
 * Binds sessions to card rows that show title, date, opening and closing times, room name, stream
 * colours, a notes marker and a favourite toggle. Favourite ids and note ids are loaded in the
 * constructor, and later only favourites are reloaded, by refreshFavs. A favourite tap hands the
 * session to FavoriteManager.manageFavourites with this adapter as listener. onResponse and
 * onUserRegistrationRequest then receive the outcome, and row icons are redrawn from the stored
 * favourites.
 */
package com.jalnono.ponents.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMPrivileges;
import com.jalnono.eccore.database.ORMRooms;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * Custom adapter for the session view
 */
public class SessionListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    private DatabaseHandler database;
    /**
     * Both listener fields point to this adapter and are passed to FavoriteManager, so its
     * callbacks return here.
     */
    IUserRegistrationBack mListenerUserBack;
    VolleyResponseListenerLike mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Self reference for the anonymous click listener, where this would mean the listener.
     */
    private SessionListAdapter mAdapter;
    private String mEventId;
    private String language;

    ArrayList<SessionPonent> mSessionPonentList = new ArrayList<>();
    ArrayList<String> mSessionFavourite = new ArrayList<>();
    ArrayList<String> hasNotes = new ArrayList<>();

    public SessionListAdapter(Context _context, String eventId){

        mContext = _context;
        mInflater = LayoutInflater.from(mContext);
        database = new DatabaseHandler(mContext);
        mEventId = eventId;
        mListener = this;
        mSessionFavourite.addAll(FavoriteManager.getInstance(_context).getFavouriteSessionAsArray());
        // Session note ids are read only once here. Notes added later are not reflected until a
        // new adapter is built.
        hasNotes.addAll(ORMNotes.getInstance(mContext).getResourcesWithNotes("session"));
        mListenerUserBack = this;
        mAdapter = this;
        notifyDataSetChanged();
        // Language code used to format the opening and closing times.
        language = Utils.getISOLanguage(_context);
    }

    /**
     * Reloads favourite ids from FavoriteManager and redraws, so icons match what a tap or
     * onResponse stored.
     */
    private void refreshFavs(){

        if(mSessionFavourite != null) {
            mSessionFavourite.clear();
            mSessionFavourite.addAll(FavoriteManager.getInstance(mContext).getFavouriteSessionAsArray());
        }

        notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        return mSessionPonentList.size();
    }

    @Override
    public SessionPonent getItem(int position) {
        return mSessionPonentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mSessionPonentList.get(position).hashCode();
    }

    @SuppressLint({ "NewApi", "DefaultLocale" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SessionHolder holder;

        SessionPonent sFav = getItem(position);

        // Each row is inflated anew, the recycled view is not reused
        convertView = mInflater.inflate(R.layout.item_session_cardview, null, false);
        holder = new SessionHolder();
        holder.title = (TextView) convertView.findViewById(R.id.session_tittle);
        holder.date = (TextView) convertView.findViewById(R.id.session_date);
        holder.schedule = (TextView) convertView.findViewById(R.id.session_schedule);
        holder.room = (TextView) convertView.findViewById(R.id.session_room);
        holder.streamName = (TextView) convertView.findViewById(R.id.session_stream);
        holder.ponents = (TextView) convertView.findViewById(R.id.session_ponents);
        holder.favourite = (CustomImageView) convertView.findViewById(R.id.session_favourite);
        holder.stream = (RelativeLayout) convertView.findViewById(R.id.rlstream);
        holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.session_hasnotes);
        holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
        holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
        holder.favourite.setTag(sFav);
        convertView.setTag(holder);

        holder.main.setBackground(mContext.getResources().getDrawable(R.drawable.bg_default_inverse_third_color_button_unsel));

        holder.backgroundLayout.setBackgroundColor(Color.parseColor("#fdfdfd"));

        // Favourites show only when has_favs is true and hide_session_favs is false. The AppConfig
        // switch, with null treated as false, overrides both settings.
        boolean hasFavs = mContext.getResources().getBoolean(com.jalnono.main.R.bool.has_favs);
        boolean hideFavs = mContext.getResources().getBoolean(com.jalnono.main.R.bool.hide_session_favs);

        if (Boolean.TRUE.equals(AppConfig.REMOVE_SPEAKERS_BUTTONS)) {
            holder.favourite.setVisibleByPrivileges(false);
            holder.hasNotes.setVisibleByPrivileges(false);
        } else {
            holder.favourite.setVisibleByPrivileges(hasFavs && !hideFavs);
            holder.hasNotes.setVisibleByPrivileges(ORMPrivileges.getInstance(mContext).getPrivilegesList(mEventId).getNote());
        }
        if(mSessionFavourite.contains(sFav.getId())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp), mEventId);
        }else{
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border_colorprimary_24dp), mEventId);
        }
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SessionPonent session = (SessionPonent) v.getTag();
                // Type 0 and the session id go to manageFavourites with this adapter as listener.
                // refreshFavs runs at once, before any reply, and runs again from onResponse.
                FavoriteManager.getInstance(v.getContext()).manageFavourites(session.getEventId(), 0, session.getId(),
                        mAdapter, mListenerUserBack, null);
                refreshFavs();
            }
        });

        holder.title.setText(sFav.getTitle());
        holder.date.setText(sFav.getFormattedDate());

        // An empty opening-and-closing text hides the schedule line; otherwise the line shows the
        // day plus those times. Visibility needs no reset because each row is freshly inflated.
        if(sFav.getFormattedOpeningCLose(language).equals("")){
            holder.schedule.setVisibility(View.GONE);
        }else {
            holder.schedule.setText(sFav.getFormattedDayPlusOpeningCLose(language));
        }
        holder.ponents.setVisibility(View.GONE);

        if(hasNotes.contains(sFav.getId())){
            holder.hasNotes.setVisibility(View.VISIBLE);
        }else{
            holder.hasNotes.setVisibility(View.GONE);
        }

        // A null or empty room id hides the room line. Otherwise the id is resolved to a room name
        // for this event.
        if(sFav.getRoom() != null && !sFav.getRoom().equals("")) {
            holder.room.setVisibility(View.VISIBLE);
            String roomName = ORMRooms.getInstance(convertView.getContext()).getRoomName(sFav.getRoom(), mEventId);
            holder.room.setText(roomName);
        }else{
            holder.room.setVisibility(View.GONE);
        }
        // A new DatabaseHandler is created for each row to look up the session's stream, whose
        // colours go to the stream label and block.
        DatabaseHandler databaseHandle = new DatabaseHandler(mContext);
        Utils.setStreamColors(databaseHandle.getStreamsbyStreamId(sFav.getEvent_stream_id()),holder.streamName, holder.stream);

        return convertView;
    }


    static class SessionHolder {
        TextView title;
        TextView date;
        TextView schedule;
        CustomImageView favourite;
        TextView ponents;
        TextView room;
        TextView streamName;
        RelativeLayout stream;
        CustomImageView hasNotes;
        RelativeLayout backgroundLayout;
        RelativeLayout main;
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Ignores the given context and opens the main activity with the adapter's own context and
        // code 1.
        RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String mEventId) {

    }


    @Override
    public void onResponse(Object response, int method_code, String idFav) {
        FavoriteManager manager = FavoriteManager.getInstance(mContext);
        // Code 1 removes the session from the stored favourites and 0 adds it with flag "0".
        // Whatever the code, favourite ids are then reloaded and the list redrawn.
        if(method_code == 1){
            manager.removeSessionFromFavorites(idFav);
        }else if(method_code == 0){
            manager.addSessionToFavorites(idFav,"0");
        }
        refreshFavs();
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Non-null input replaces the list contents in place, and null clears them. Either way the
     * list is redrawn.
     */
    public void refresh(ArrayList<SessionPonent> sessionPonents){

        if((sessionPonents != null && mSessionPonentList != null) || (sessionPonents != null && mSessionPonentList != null)) {
            mSessionPonentList.clear();
            mSessionPonentList.addAll(sessionPonents);
        }else if(mSessionPonentList != null && sessionPonents == null) {
            mSessionPonentList.clear();
        }

        notifyDataSetChanged();
    }
}
