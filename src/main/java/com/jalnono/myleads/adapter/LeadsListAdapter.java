/*
 * Turns a list of leads into list rows for one event. refresh looks up each lead's attendee in the
 * local attendee store and keeps the lead only when an attendee is found, filling mLeads and
 * mAttendees in step so that one position indexes both. refreshFav then reloads the favourite user
 * ids and asks the list to redraw. getView reads both lists at the same position, plus the
 * favourite ids, to set the texts, the note and favourite marks and the round photo. The
 * constructor loads favourites but no leads, so the list is empty until refresh is called.
 */
package com.jalnono.myleads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Lead;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * The user's leads of one event, each shown as the scanned attendee (photo, name, role, company)
 * with the favourite mark and a note mark when the lead has a note. Leads whose attendee is not
 * stored yet are left out until a later refresh finds it.
 */
public class LeadsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The attendee lookup uses this event id, and so does the tinting of the marks and of the
     * placeholder photo.
     */
    private String mEventID;
    /**
     * Holds only the leads whose attendee was found. It must stay the same length as mAttendees,
     * and refresh keeps that true by adding to both lists together.
     */
    ArrayList<Lead> mLeads = new ArrayList<>();
    // The attendee of each lead in mLeads, same positions
    ArrayList<Attendee> mAttendees = new ArrayList<>();
    // User ids of the favourite attendees
    ArrayList<String> mFavAttendee = new ArrayList<>();

    /**
     * Only the favourites are loaded here; no rows exist until refresh is called.
     */
    public LeadsListAdapter(Context context, String eventId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventId;
        refreshFav();
    }

    @Override
    public int getCount() {
        return mLeads.size();
    }

    @Override
    public Lead getItem(int position) {
        return mLeads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the lead's hashCode, not its position, so two leads with the same hash get the
        // same id.
        return mLeads.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeadHolder holder;
        // A recycled view is reused only when its tag is a LeadHolder. Anything else gets a fresh
        // row, whose views are looked up once and cached in the tag.
        if (convertView != null && convertView.getTag() instanceof LeadHolder) {
            holder = (LeadHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_user_view, null);
            holder = new LeadHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(R.id.item_favourite);
            holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.item_has_notes);
            convertView.setTag(holder);
        }
        Lead lead = getItem(position);
        // This is the same position as the lead, which holds because refresh adds to both lists
        // together.
        Attendee attendee = mAttendees.get(position);

        // AppConfig.SURNAME_FIRST picks the order of the name: surname first when it is true, the
        // plain full name otherwise.
        holder.text1.setText(AppConfig.SURNAME_FIRST ? attendee.getFullNameLastNameFirst() : attendee.getFullName());
        holder.text2.setText(attendee.getRoleString());
        holder.text3.setText(attendee.getCompanyString());
        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        // Only marks here; favourites and notes are changed on the lead's detail screen
        if (TextUtils.isEmpty(lead.getNote())) {
            holder.hasNotes.setVisibility(View.GONE);
        } else {
            holder.hasNotes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_description_black_24dp), mEventID);
            holder.hasNotes.setVisibility(View.VISIBLE);
        }
        // Favourites are matched by user id, so an attendee with a null user id never shows the
        // mark.
        if (attendee.getUser_id() != null && mFavAttendee.contains(attendee.getUser_id())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp), mEventID);
            holder.favourite.setVisibility(View.VISIBLE);
        } else {
            holder.favourite.setVisibility(View.GONE);
        }

        // Concatenating "" turns a null photo URL into the text "null". The picture is cropped to
        // a circle, and the default user image tinted for the event is the placeholder.
        Glide.with(mContext)
                .load(attendee.getPhoto_url() + "")
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources()
                        .getDrawable(R.drawable.img_user_default), mEventID))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);
        return convertView;
    }

    /**
     * Replaces the rows with the given leads (a null list leaves none) and reloads the favourites.
     */
    public void refresh(ArrayList<Lead> leads) {
        // Both lists are cleared and refilled together so their positions stay aligned.
        mLeads.clear();
        mAttendees.clear();
        if (leads != null) {
            ORMAttendee ormAttendee = ORMAttendee.getInstance(mContext);
            for (Lead lead : leads) {
                // Leads whose lookup returns null are dropped; for example, three leads with one
                // unknown attendee give two rows.
                Attendee attendee = ormAttendee.getAttendeeInfoFromAttendeeId(lead.getAttendeeId(), mEventID);
                if (attendee != null) {
                    mLeads.add(lead);
                    mAttendees.add(attendee);
                }
            }
        }
        // refreshFav also calls notifyDataSetChanged, which is what makes the new rows draw.
        refreshFav();
    }

    /**
     * Reloads the favourite attendees and redraws.
     */
    public void refreshFav() {
        // The favourite list is replaced whole each time, not merged.
        mFavAttendee.clear();
        mFavAttendee.addAll(FavoriteManager.getInstance(mContext).getFavouriteAttendeesArray());
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views and is stored as the row's tag.
     */
    static class LeadHolder {
        CustomImageView image, favourite, hasNotes;
        TextView text1, text2, text3;
    }
}
