/*
 * Shows an event's attendees as list rows with a round photo, name, role, company, a favourite
 * heart and a notes marker. Two id lists are cached beside the attendee list: favourite user ids
 * and ids that have notes. refreshFav rebuilds both from FavoriteManager and ORMNotes, and getView
 * only tests membership in them. A heart tap sends a favourite request through FavoriteManager
 * with this adapter as the response listener. onResponse then updates the local favourites store
 * and rebuilds the caches, so the icons follow the server result.
 */
package com.jalnono.attendees.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * The adapter is its own Volley response listener and also handles login requests, so favourite
 * results and registration prompts come back here.
 */
public class AttendeesListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    ArrayList<Attendee> attendeesList = new ArrayList<>();
    /**
     * Holds user ids, so rows are matched by getUser_id().
     */
    ArrayList<String> mFavAttendee = new ArrayList<>();
    /**
     * Holds attendee ids, so rows are matched by getId() rather than by user id.
     */
    ArrayList<String> hasNotes = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private String mEventID = "";
    private IUserRegistrationBack mListenerUserback;
    /**
     * Read from a boolean resource; when false, every row hides its favourite icon.
     */
    private boolean hasPrivilegesFavs;
    private DatabaseHandler database;
    private VolleyResponseListenerLike listener;

    public AttendeesListAdapter(Context context,
                                ArrayList<Attendee> eLearningArrayObjects,
                                String eventID, IUserRegistrationBack listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventID;
        // Points favourite requests at this instance, so their results reach onResponse below.
        this.listener = this;
        this.mListenerUserback = listener;
        database = new DatabaseHandler(context);
        // Fills both caches before the first draw; it also calls notifyDataSetChanged while the
        // list is still empty.
        refreshFav();
        hasPrivilegesFavs = mContext.getResources().getBoolean(R.bool.has_favs);
    }

    @Override
    public int getCount() {
        return attendeesList.size();
    }

    @Override
    public Attendee getItem(int position) {
        return attendeesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return attendeesList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeHolder holder;
        Attendee item = getItem(position);

        // A recycled row is reused only if its tag is a holder; otherwise the layout is inflated
        // and its child lookups are cached in a new holder.
        if (convertView != null && convertView.getTag() instanceof AttendeeHolder) {
            holder = (AttendeeHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(com.jalnono.eccore.R.layout.item_user_view, null);
            holder = new AttendeeHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(R.id.item_favourite);
            holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.item_has_notes);
            convertView.setTag(holder);
        }


        // Both visibility branches are needed because a recycled row keeps the state of the
        // attendee it last showed.
        holder.hasNotes.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_description_black_24dp), mEventID);
        if (hasNotes.contains(item.getId())) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            holder.hasNotes.setVisibility(View.GONE);

        }
        // An attendee with no user id cannot be favourited, so the heart is hidden, as it is when
        // the feature flag is off.
        if (item.getUser_id() == null || !hasPrivilegesFavs) {
            holder.favourite.setVisibility(View.GONE);
        } else {
            holder.favourite.setVisibility(View.VISIBLE);

        }

        // The click handler reads the attendee from the view tag, so it acts on the row's current
        // item.
        holder.favourite.setTag(item);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.isOnline(v.getContext());
                Attendee item = (Attendee) v.getTag();
                // 2 = attendee favourite type
                FavoriteManager.getInstance(v.getContext()).manageFavourites(
                        mEventID,
                        2,
                        item.getUser_id(),
                        AttendeesListAdapter.this.listener,
                        AttendeesListAdapter.this.mListenerUserback,
                        null
                );

                // Redraws at once from the local store; onResponse refreshes again when the server
                // answers.
                AttendeesListAdapter.this.refreshFav();
            }
        });
        // A filled heart for favourites, an outline otherwise, checked on every bind for the same
        // recycling reason.
        if (mFavAttendee.contains(item.getUser_id())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp), mEventID);
        } else {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp), mEventID);
        }

        if (AppConfig.SURNAME_FIRST) {
            holder.text1.setText(item.getFullNameLastNameFirst());

        } else {
            holder.text1.setText(item.getFullName());

        }
        holder.text2.setText(item.getRoleString());
        holder.text3.setText(item.getCompanyString());
        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        // `+ ""` turns a null photo URL into the text "null" instead of passing null. The
        // placeholder is the default user image tinted for the event, and the result is cropped to
        // a circle.
        Glide.with(mContext)
                .load(item.getPhoto_url() + "")
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources()
                        .getDrawable(R.drawable.img_user_default), mEventID))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);

        return convertView;
    }

    @Override
    public void onResponse(Object response, int requestCode, String idOrg) {
        FavoriteManager manage = FavoriteManager.getInstance(mContext);
        // 7 = attendee removed from favourites, 6 = attendee added to favourites
        switch (requestCode) {
            case 7:
                manage.removeAttendeeFromFavorites(idOrg);
                break;
            case 6:
                manage.addAttendeeToFavorites(idOrg, "0");
                break;
            default:
                break;
        }
        refreshFav();

    }

    @Override
    public void onError(String message) {

    }


    /**
     * A null list keeps the current rows but still reloads the caches and redraws. A non-null list
     * replaces the contents in place, so an empty list clears the view.
     */
    public void refresh(ArrayList<Attendee> companies, boolean reset) {

        if (companies != null) {
            if (attendeesList != null) {
                attendeesList.clear();
            } else {
                attendeesList = new ArrayList<>();
            }
            attendeesList.addAll(companies);
        }
        refreshFav();

        // Runs after refreshFav, which has already notified once.
        notifyDataSetChanged();
    }

    /**
     * Reloads favourite attendee ids and the "user" resources that have notes, then redraws so
     * icons match the stores.
     */
    public void refreshFav() {
        if (mFavAttendee != null) {
            mFavAttendee.clear();
            mFavAttendee.addAll(FavoriteManager.getInstance(mContext).getFavouriteAttendeesArray());
        }
        if (hasNotes != null) {
            hasNotes.clear();
            hasNotes.addAll(ORMNotes.getInstance(mContext).getResourcesWithNotes("user"));
        }

        notifyDataSetChanged();
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Sends the user to the main activity's login, passing 1.
        RoutingManager.getInstance().openMainActivityAndLogin(context, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class AttendeeHolder {
        CustomImageView image, favourite, hasNotes;
        TextView text1, text2, text3;

    }
}
