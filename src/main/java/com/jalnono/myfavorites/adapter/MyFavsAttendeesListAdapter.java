/*
 * Backs a list of an event's favourite attendees, one row per attendee with a round photo, name,
 * role, company and a favourite icon. Rows come only from refresh; the constructor starts with an
 * empty list. Tapping the icon of an attendee the database marks as favourite removes it. Online,
 * a delete-like request is queued with this adapter as its listener, and onResponse then drops the
 * id from FavoriteManager, reloads the list from ORMAttendee, rebinds it and notifies the
 * IRefreshBack owner. Offline, the favourite is removed locally and the list reloaded at once.
 */
package com.jalnono.myfavorites.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

public class MyFavsAttendeesListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    /**
     * Passed with each delete request and matched in onResponse, so only responses with this code
     * remove a favourite.
     */
    private static final int REQUEST_ATTENDEE_DELETELIKE = 7;

    private Context mContext;
    private String mEventID = "";
    private LayoutInflater mInflater;
    ArrayList<Attendee> attendeesList = new ArrayList<>();
    /**
     * Points at this adapter, which is its own Volley listener for the delete requests.
     */
    private VolleyResponseListenerLike listener;
    private IUserRegistrationBack mListenerUserback;
    /**
     * Filled by refreshFav with the ids FavoriteManager reports as favourites.
     */
    ArrayList<String> mFavAttendee = new ArrayList<>();
    private DatabaseHandler database;
    private IRefreshBack listenerBack;

    public MyFavsAttendeesListAdapter(Context mContext, String eventID, IRefreshBack listener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventID;
        this.listener = this;
        this.listenerBack = listener;
        this.mListenerUserback = this;
        this.database = new DatabaseHandler(mContext);
        // At the end of construction the attendee list is still empty, so the list shows nothing
        // until refresh is called.
        refreshFav();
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
        // The id comes from hashCode, so two attendees with equal hash codes get the same id.
        return (long) attendeesList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Attendee item = getItem(position);
        AttendeeHolder holder;
        // A recycled view is reused only when its tag is an AttendeeHolder; any other view is
        // replaced by a freshly inflated row.
        if (convertView == null || !(convertView.getTag() instanceof AttendeeHolder)) {
            convertView = mInflater.inflate(R.layout.item_user_view, null);
            holder = new AttendeeHolder();
            holder.image = (CustomImageView) convertView.findViewById(com.jalnono.main.R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(com.jalnono.main.R.id.item_favourite);
            holder.ll = (LinearLayout) convertView.findViewById(com.jalnono.main.R.id.cw_ll);
            convertView.setTag(holder);
        } else {
            holder = (AttendeeHolder) convertView.getTag();
        }

        // The click handler reads the attendee from the icon's tag, so a recycled row acts on the
        // attendee it shows now, not the one it was built for.
        holder.favourite.setTag(item);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Attendee item = (Attendee) v.getTag();
                final boolean isOnline = Utils.isOnline(v.getContext());
                // Boolean.TRUE.equals treats a null answer as not favourite, so taps on such rows
                // do nothing.
                if (Boolean.TRUE.equals(database.isAttendeeFavourite(item.getUser_id()))) {
                    if (isOnline) {
                        // Online, the row stays until onResponse reloads the list after the server
                        // answers.
                        VolleyConnector.getInstance(v.getContext()).addToRequestQueue(LikeService.getDeleteLikeRequest(v.getContext(), listener, item.getUser_id(), "https://app.example/api/v1/users/%s/follow_user/%s", REQUEST_ATTENDEE_DELETELIKE));
                    } else {
                        // Offline, the list is reloaded and rebound right away, but listenerBack
                        // is not called on this path.
                        FavoriteManager.getInstance(v.getContext()).removeAttendeeFromFavorites(item.getUser_id(), "2");
                        ArrayList<Attendee> arrayList = null;
                        arrayList = ORMAttendee.getInstance(v.getContext()).getMyFavsAttendeesList(mEventID);
                        refresh(arrayList);
                    }
                }
            }
        });
        // Every row gets the same favourite drawable, passed along with the event id.
        holder.favourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp), mEventID);



        holder.ll.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventID));

        // AppConfig.SURNAME_FIRST picks the name order shown in the first line.
        if (AppConfig.SURNAME_FIRST)
            holder.text1.setText(item.getFullNameLastNameFirst());
        else
            holder.text1.setText(item.getFullName());

        holder.text2.setText(item.getRoleString());
        holder.text3.setText(item.getCompanyString());

        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        // Appending an empty string turns a null photo URL into the text "null" instead of null;
        // the placeholder is the default user image styled for the event, cropped to a circle like
        // the photo.
        Glide.with(mContext)
                .load(item.getPhoto_url() + "")
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(com.jalnono.main.R.drawable.img_user_default), mEventID))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);
        return convertView;

    }

    /**
     * A null list empties the adapter; otherwise the entries are copied into this adapter's own
     * list, so later changes to the caller's list do not change the rows.
     */
    public void refresh(ArrayList<Attendee> attendeesArray) {
        if(attendeesArray !=null) {
            if (attendeesList != null)
                attendeesList.clear();
            else
                attendeesList = new ArrayList<>();
            attendeesList.addAll(attendeesArray);
        } else{
            attendeesList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the cached favourite ids with FavoriteManager's current ones, then notifies the
     * list.
     */
    public void refreshFav() {

        if (mFavAttendee != null) {
            mFavAttendee.clear();
            FavoriteManager favoriteManager = FavoriteManager.getInstance(mContext);
            mFavAttendee.addAll(favoriteManager.getFavouriteAttendeesArray());
        }

        notifyDataSetChanged();
    }

    static class AttendeeHolder {
        CustomImageView image;
        TextView text1;
        TextView text2;
        TextView text3;
        CustomImageView favourite;
        LinearLayout ll;
    }


    @Override
    public void onUserRegistrationRequest(Context context) {


        RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
        //empty implementation
    }

    @Override
    public void onError(String errorCode) {
    }

    /**
     * Whatever the request code, the favourites are reloaded and the owner is told to refresh;
     * only a response with code 7 first removes objectID from FavoriteManager.
     */
    @Override
    public void onResponse(Object response, int requestCode, String objectID) {
        FavoriteManager favoriteManager = FavoriteManager.getInstance(mContext);
        ArrayList<Attendee> arrayList = null;
        switch (requestCode) {
            case REQUEST_ATTENDEE_DELETELIKE:
                favoriteManager.removeAttendeeFromFavorites(objectID);
                break;
            default:
        }

        arrayList = ORMAttendee.getInstance(mContext).getMyFavsAttendeesList(mEventID);

        refresh(arrayList);
        listenerBack.onRefreshRequest();


    }


}
