/*
 * Lists one event's favourite sponsors, with section header rows mixed in, and lets the user
 * remove a sponsor from favourites by tapping its icon. refresh loads the items and notifies the
 * view, and getView inflates and binds a new row on each call. When online, a tap queues a delete
 * request whose response returns to onResponse on this adapter, which removes the favourite and
 * reloads from the local database. When offline, the removal and the reload happen immediately in
 * the tap handler.
 */
package com.jalnono.myfavorites.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * Serves as its own listener for delete responses and registration requests.
 */
public class MyFavsSponsorsListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike{

    private LayoutInflater mInflater;
    private Context mContext;
    private String mEventID ="";
    private IUserRegistrationBack mListenerUserback;
    private VolleyResponseListenerLike listener;

    /**
     * Holds header and sponsor items together; it starts empty, so getCount is 0 until refresh
     * runs.
     */
    ArrayList<Sponsor> mSposnsorList    =   new ArrayList<Sponsor>();

    private DatabaseHandler database;



    public MyFavsSponsorsListAdapter(final Context context, String eventId){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventId;

        // Passed to LikeService in the tap handler so the delete response reaches this adapter's
        // onResponse.
        listener    =   this;
        mListenerUserback   =   this;

        database    =   new DatabaseHandler(mContext);
    }

    @Override
    public int getCount() {
        return mSposnsorList.size();
    }

    @Override
    public Sponsor getItem(int position) {
        return mSposnsorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, not its position.
        return mSposnsorList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Sponsor item = getItem(position);


        final View rowView;
        TextView sectionTittle;
        ImageView imageView;
        CustomImageView favourite;
        TextView tittle;



        // A new row is inflated on every call and convertView is not reused, so the visibility
        // changes below can't carry over to another item.
        rowView = mInflater.inflate(R.layout.item_sponsor_view, null);
        imageView = (ImageView) rowView.findViewById(R.id.sponsor_image);
        tittle = (TextView) rowView.findViewById(R.id.sponsor_tittle);
        favourite = ((CustomImageView) rowView.findViewById(R.id.sponsor_favourite));
        RelativeLayout sponsorTitleRL=  ((RelativeLayout) rowView.findViewById(R.id.rl_sponsor_title));
        RelativeLayout ll= ((RelativeLayout) rowView.findViewById(R.id.cw_ll));
        sectionTittle = (TextView) rowView.findViewById(R.id.sponsor_section_tittle);

        ll.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventID));

        // A section item shows only its header text and hides the sponsor title block, and other
        // items do the reverse; the icon and image below are still bound for section items.
        if (item.isSection()) {
            sectionTittle.setVisibility(View.VISIBLE);
            sectionTittle.setText(item.getTitle());
            sponsorTitleRL.setVisibility(View.GONE);
        }else {
            sectionTittle.setVisibility(View.GONE);
            sponsorTitleRL.setVisibility(View.VISIBLE);
        }

        Drawable mDrawableFavourite  =   mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp);
        favourite.setImageDrawable(mDrawableFavourite,mEventID);

        // The listener reads the tapped Sponsor back from this tag.
        favourite.setTag(item);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sponsor sponsor = (Sponsor) v.getTag();

                boolean isOnline = Utils.isOnline(v.getContext());

                // A null or false favourite check makes the tap do nothing.
                if (Boolean.TRUE.equals(FavoriteManager.getInstance(v.getContext()).isFavouriteSponsor(sponsor.getId()))) {
                    // Online: request code 5 is what onResponse matches to remove the sponsor once
                    // the server replies.
                    if(isOnline)
                        VolleyConnector.getInstance(v.getContext()).addToRequestQueue(
                                LikeService.getDeleteLikeRequest(v.getContext(),listener,sponsor.getId(),"https://backend.example/api/v1/users/%s/like_sponsor/%s", 5));
                    else {
                        // Offline: drop the favourite locally and rebuild the list from the
                        // database at once.
                        FavoriteManager.getInstance(v.getContext()).removeSponsorFromFavorites(sponsor.getId(),"2");
                        refresh(database.getMyFavsSponsorsList(mEventID));
                    }
                }



            }
        });

        tittle.setText(item.getTitle());
        tittle.setMaxLines(2);
        // Loads the image only when it is non-null and differs from the fixed string compared
        // here; otherwise the image view is hidden.
        if(item.getImage() != null && !item.getImage().equals("https://backend.example")) {

            Glide
                    .with(mContext)
                    .load("" + item.getImage())
                    .into(imageView);

        } else {
            imageView.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
    public void onResponse(Object response,int requestCode,String data) {
        FavoriteManager favoriteManager     =   FavoriteManager.getInstance(mContext);

        // Code 5 comes from the tap handler; any other code skips the removal, but the list is
        // still reloaded.
        switch (requestCode){
            case 5:
                //Sponsors
                favoriteManager.removeSponsorFromFavorites(data);
                break;
        }

        // Reloads from the database for every response code; unlike the other favourites adapter,
        // no host callback is notified.
        refresh(database.getMyFavsSponsorsList(mEventID));
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Opens with the adapter's stored context and ignores the argument.
        RoutingManager.getInstance().openMainActivityAndLogin(mContext,1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String data) {

    }

    /**
     * Refills the adapter's own list from the given items, so the caller's list is not shared;
     * null empties it. Either way the view is notified; for example, refresh(null) leaves getCount
     * at 0.
     */
    public void refresh(ArrayList<Sponsor> data){
        if(data != null) {
            if (mSposnsorList != null)
                mSposnsorList.clear();
            else
                mSposnsorList = new ArrayList<Sponsor>();

            mSposnsorList.addAll(data);
        } else
            mSposnsorList = new ArrayList<Sponsor>();


        notifyDataSetChanged();
    }
}
