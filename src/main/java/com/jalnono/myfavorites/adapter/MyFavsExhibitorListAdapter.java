/*
 * Backs a list of an event's favourite exhibitors, showing each one's name, role, company, photo
 * and a favourite icon. Rows enter only through refresh; the constructor leaves the list empty.
 * Tapping the icon of an exhibitor FavoriteManager reports as favourite removes it. Online, a
 * delete-like request with code 8 is queued, and onResponse later drops the id, reloads the
 * favourites from DatabaseHandler, rebinds them and notifies the IRefreshBack owner. Offline, the
 * favourite is removed locally and the reloaded list is bound right away.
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
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

public class MyFavsExhibitorListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    /**
     * Sent with each delete request and checked in onResponse to decide whether objectID is
     * removed from the favourites.
     */
    private static final int REQUEST_EXHIBITOR_DELETELIKE = 8;

    private Context mContext;
    private String mEventID = "";
    private LayoutInflater mInflater;
    ArrayList<Exhibitor> exhibitorList = new ArrayList<>();
    /**
     * Holds this adapter itself, which receives the responses to its own delete requests.
     */
    private VolleyResponseListenerLike listener;
    private IUserRegistrationBack mListenerUserback;

    private IRefreshBack mListenerBack;
    /**
     * Supplies the reloaded favourite exhibitor list after each removal.
     */
    private DatabaseHandler database;


    public MyFavsExhibitorListAdapter(Context mContext, String eventID, IRefreshBack mListenerBack) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventID;
        this.listener = this;
        this.mListenerUserback = this;
        this.mListenerBack = mListenerBack;
        database = new DatabaseHandler(mContext);
    }

    @Override
    public int getCount() {
        return exhibitorList.size();
    }

    @Override
    public Exhibitor getItem(int position) {
        return exhibitorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are hash codes, so exhibitors with equal hash codes share an id.
        return (long) exhibitorList.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final Exhibitor item = getItem(position);
        AttendeeHolder holder;
        // A recycled view is reused only when it carries an AttendeeHolder tag; any other view is
        // replaced by a newly inflated exhibitor row.
        if (convertView == null || !(convertView.getTag() instanceof AttendeeHolder)) {
            convertView = mInflater.inflate(R.layout.item_exhibitor_view, null);
            holder = new AttendeeHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(R.id.item_favourite);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.cw_ll);
            convertView.setTag(holder);
        } else {
            holder = (AttendeeHolder) convertView.getTag();
        }

        holder.ll.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventID));

        // The exhibitor is kept on the icon's tag so the click acts on whichever exhibitor the
        // recycled row now shows.
        holder.favourite.setTag(item);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exhibitor item = (Exhibitor) v.getTag();
                final boolean isOnline = Utils.isOnline(v.getContext());
                // Favourite state is checked through FavoriteManager; a null or false answer makes
                // the tap do nothing.
                if (Boolean.TRUE.equals(FavoriteManager.getInstance(v.getContext()).isFavouriteExhibitors(item.getId()))) {
                    if (isOnline) {
                        // Online, the list changes only when onResponse runs after the server
                        // reply.
                        VolleyConnector.getInstance(v.getContext()).addToRequestQueue(LikeService.getDeleteLikeRequest(v.getContext(), listener, item.getId(), "https://app.example/api/v1/users/%s/like_speaker/%s", REQUEST_EXHIBITOR_DELETELIKE));
                    } else {
                        // Offline, the row disappears at once, but mListenerBack is not called on
                        // this path.
                        FavoriteManager.getInstance(v.getContext()).removeExhibitorFromFavorites(item.getId(), "2");
                        ArrayList<Exhibitor> arrayList = database.getMyFavsExhibitorList(mEventID);
                        refresh(arrayList);
                    }
                }
            }
        });

        // The same favourite drawable is set on every row, together with the event id.
        holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp), mEventID);

        holder.text1.setText(item.getName());

        holder.text2.setText(item.getRoleString());
        holder.text3.setText(item.getCompanyString());

        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        // A null photo URL becomes the text "null" through the string append; unlike the attendee
        // rows, no circle crop is applied here.
        Glide.with(mContext)
                .load(item.getPhoto_url() + "")
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(R.drawable.img_user_default), mEventID))
                .into(holder.image);
        return convertView;

    }

    /**
     * Null empties the adapter; otherwise the given entries are copied into the adapter's own
     * list. For example, refresh(null) leaves getCount at 0.
     */
    public void refresh(ArrayList<Exhibitor> exhibitorsArray){
        if(exhibitorsArray !=null) {
            if (exhibitorList != null)
                exhibitorList.clear();
            else
                exhibitorList = new ArrayList<>();
            exhibitorList.addAll(exhibitorsArray);
        }else{
            exhibitorList = new ArrayList<>();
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
     * Only code 8 removes objectID from the favourites, but every response reloads the list,
     * rebinds it and asks the owner to refresh.
     */
    @Override
    public void onResponse(Object response, int requestCode, String objectID) {
        FavoriteManager favoriteManager = FavoriteManager.getInstance(mContext);
        ArrayList<Exhibitor> arrayList = null;
        switch (requestCode) {
            case REQUEST_EXHIBITOR_DELETELIKE:
                favoriteManager.removeExhibitorFromFavorites(objectID);
                break;
            default:
        }

        arrayList = database.getMyFavsExhibitorList(mEventID);
        refresh(arrayList);
        mListenerBack.onRefreshRequest();

    }
}
