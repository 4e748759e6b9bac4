/*
 * Feeds a list with the sessions of one event day. Each session is drawn as a card with its title,
 * time range, room name, speaker count, stream colours, a notes marker and a favourite toggle. The
 * constructor loads three things from local storage: the session list, the ids of sessions with
 * notes, and the favourite ids. getView reads all three for each row. Favourite clicks go through
 * FavoriteManager with this adapter passed along, and each refreshFavs call reloads the favourite
 * ids and redraws the list.
 */
package com.jalnono.schedule.adapter;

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
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Session;
import com.jalnono.main.fragment.RoutingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SchedulePageListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {
    private Context mContext;
    private LayoutInflater mInflater;
    private SchedulePageListAdapter mAdapter;
    private IUserRegistrationBack mListenerUserBack;
    private String mEventId = "";
    private String mEventDayID = "";
    ArrayList<Session> mSessionList = new ArrayList<>();
    /**
     * Session ids marked as favourite, reloaded from FavoriteManager by refreshFavs; getView
     * checks each row's item.getId() against them.
     */
    ArrayList<String> mSessionFavourite = new ArrayList<>();
    /**
     * Ids of sessions that have notes, filled only in the constructor, so a note added later shows
     * only once a new adapter is built.
     */
    ArrayList<String> hasNotes = new ArrayList<>();
    private String language;

    public SchedulePageListAdapter(Context context, String eventDayID, String eventId, IUserRegistrationBack listenerUserBack, String filterWord) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventDayID = eventDayID;
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        // The first argument is passed empty and filterWord narrows the sessions of this day; the
        // result is copied into mSessionList.
        mSessionList.addAll(databaseHandler.getSessionsbyEventDayBySearchWordByStream(
                "",
                eventDayID,
                filterWord));
        mEventId = eventId;

        DatabaseHandler dh = new DatabaseHandler(context);
        ArrayList<String> sTemp = ORMNotes.getInstance(mContext).getResourcesWithNotes("session");
        this.hasNotes.addAll(sTemp);

        mAdapter = this;
        if (this.mSessionFavourite != null) {
            this.mSessionFavourite.clear();
            ArrayList<String> sessions = FavoriteManager.getInstance(mContext).getFavouriteSessionAsArray();
            this.mSessionFavourite.addAll(sessions);
        }

        mListenerUserBack = listenerUserBack;
        // Passing mSessionList itself is fine because refresh copies its argument before clearing
        // the list.
        refresh(mSessionList);
        notifyDataSetChanged();
        language = Utils.getISOLanguage(context);
    }

    @Override
    public int getCount() {
        return mSessionList.size();
    }

    @Override
    public Session getItem(int i) {
        return mSessionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the Session's hashCode, not its position.
        return mSessionList.get(i).hashCode();
    }

    /**
     * Returns the row to show first. On the day whose dd-MM-yyyy date, in the device's default
     * time zone, equals today's, it returns the last index whose start time is before now. On any
     * other day, or with an empty list, it returns 0. Day and session times are stored in seconds
     * and multiplied by 1000. Example: sessions starting at 9:00, 10:00 and 11:00 with now at
     * 10:30 give index 1. The loop never stops early, so it returns the highest matching index
     * whatever the order.
     */
    public int getPosition(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        Long dayInt = Long.parseLong(db.getDaybyEventDay(mEventDayID).getDay());
        Date dayDate = new Date(dayInt * 1000);

        Long today = new Date().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String todayFormatDate = sdf.format(today);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dayFormatDate = sdf.format(dayDate);

        int pos = 0;
        if(todayFormatDate.equals(dayFormatDate)){
            // last session that has already started
            for(int i=0; i<mSessionList.size(); i++){
                Long startTime = Long.parseLong(mSessionList.get(i).getTime())*1000;
                if (today > startTime) {
                    pos = i;
                }
            }
        }else{
            pos = 0;
        }
        return pos;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final Session item = getItem(i);

        // A new row is inflated on every call and convertView is not reused, so a view set to GONE
        // for one session never carries into another row.
        convertView = mInflater.inflate(R.layout.item_session_cardview, null);

        SessionHolder holder = new SessionHolder();
        holder.title = (TextView) convertView.findViewById(R.id.session_tittle);
        holder.date = (TextView) convertView.findViewById(R.id.session_date);
        holder.schedule = (TextView) convertView.findViewById(R.id.session_schedule);
        holder.room = (TextView) convertView.findViewById(R.id.session_room);
        holder.ponents = (TextView) convertView.findViewById(R.id.session_ponents);
        holder.content = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
        holder.favourite = (CustomImageView) convertView.findViewById(R.id.session_favourite);
        holder.stream = (RelativeLayout) convertView.findViewById(R.id.rlstream);
        holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
        holder.streamText = (TextView) convertView.findViewById(R.id.session_stream);
        holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.session_hasnotes);
        holder.line = convertView.findViewById(R.id.separator_line);

        holder.main.setBackgroundColor(Color.WHITE);

        convertView.setTag(holder);

        holder.content.setBackgroundColor(Color.WHITE);

        // The favourite icon shows only when the app has favourites and does not hide them for
        // sessions; the notes icon follows the event's note privilege.
        boolean hasFav = mContext.getResources().getBoolean(com.jalnono.main.R.bool.has_favs);
        boolean hideFavs = mContext.getResources().getBoolean(com.jalnono.main.R.bool.hide_session_favs);
        holder.favourite.setVisibleByPrivileges(hasFav && !hideFavs);

        holder.hasNotes.setVisibleByPrivileges(ORMPrivileges.getInstance(mContext).getPrivilegesList(mEventId).getNote());

        // The session rides on the icon's tag so the click handler can read it back from the
        // clicked view.
        holder.favourite.setTag(item);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Session item = (Session) view.getTag();
                FavoriteManager.getInstance(view.getContext()).manageFavourites(item.getEventId(), 0,
                        item.getId(), mAdapter, mListenerUserBack, null);
                // Redraws at once from FavoriteManager's current favourite ids; onResponse also
                // calls refreshFavs when a reply comes back.
                refreshFavs();
            }
        });

        holder.title.setText(item.getTitle());
        if (hasNotes.contains(item.getId())) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            holder.hasNotes.setVisibility(View.GONE);
        }

        if (mSessionFavourite.contains(item.getId())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp), mEventId);
        } else {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border_colorprimary_24dp), mEventId);
        }

        // Rows whose formatted opening and closing time is empty hide the schedule line.
        if (item.getFormattedOpeningCLose(language).equals("")) {
            holder.schedule.setVisibility(View.GONE);
        } else {
            holder.schedule.setText(item.getFormattedOpeningCLose(language));
        }

        // The speaker count is compared as a string: "0" hides the line, and so does a false
        // show_num_speakers flag.
        if (!item.getNumspeakers().equals("0") && mContext.getResources().getBoolean(R.bool.show_num_speakers)) {
            holder.ponents.setText(item.getNumspeakers() + " " + mContext.getResources().getString(R.string.label_speakers));
        } else {
            holder.ponents.setVisibility(View.GONE);
        }

        if (item.getRoom() == null || item.getRoom().equals("")) {
            holder.room.setVisibility(View.GONE);
        } else {
            holder.room.setVisibility(View.VISIBLE);

            // The session holds a room id; the name shown is looked up for this event in ORMRooms.
            ORMRooms db = ORMRooms.getInstance(convertView.getContext());
            String name = db.getRoomName(item.getRoom(), mEventId);
            holder.room.setText(name);
        }

        Utils.setStreamColors(item.getStream(), holder.streamText, holder.stream);

        holder.line.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Opens the main activity in login mode using the adapter's own context rather than the
        // context argument.
        RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
        //nothing to do
    }

    /**
     * Copies the argument first, because the constructor passes mSessionList itself; clearing
     * before addAll would otherwise leave the list empty. It then reloads favourites and redraws.
     */
    public void refresh(ArrayList<Session> sessionList) {
        sessionList = new ArrayList<>(sessionList);
        if (mSessionList != null) {
            this.mSessionList.clear();
        } else {
            this.mSessionList = new ArrayList<>();
        }
        this.mSessionList.addAll(sessionList);

        refreshFavs();
        notifyDataSetChanged();
    }

    @Override
    public void onResponse(Object response, int access) {
        refreshFavs();
    }

    public void refreshFavs(){
        if (this.mSessionFavourite != null) {
            this.mSessionFavourite.clear();
            ArrayList<String> sessions = FavoriteManager.getInstance(mContext).getFavouriteSessionAsArray();
            this.mSessionFavourite.addAll(sessions);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onResponse(Object response, int access, String requestTag) {
        // With access 1 the session named by requestTag is removed from favourites, with access 0
        // it is added with "0", and any other value only reloads and redraws.
        FavoriteManager instance = FavoriteManager.getInstance(mContext);
        if (access == 1) {
            instance.removeSessionFromFavorites(requestTag);
        } else if (access == 0) {
            instance.addSessionToFavorites(requestTag, "0");
        }
        refreshFavs();
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Holds one row's view references; it is set as the row's tag, although getView inflates a new
     * row each time.
     */
    static class SessionHolder {
        TextView title;
        TextView date;
        TextView schedule;
        TextView room;
        TextView ponents;
        CustomImageView favourite;
        CustomImageView hasNotes;
        RelativeLayout content;
        RelativeLayout main;
        RelativeLayout stream;
        TextView streamText;
        View line;
    }
}
