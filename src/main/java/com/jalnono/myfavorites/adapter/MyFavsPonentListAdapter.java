/*
 * Shows one event's favourite Ponent items as rows and lets the user drop one from favourites by
 * tapping its icon. refresh fills the adapter's list and notifies the view, and getView binds each
 * row and installs the tap handler. When online, a tap queues a delete request whose response
 * comes back to onResponse on this same adapter. onResponse then removes the favourite, reloads
 * the list from the local database and asks the host to refresh. When offline, the favourite is
 * removed locally and the list is reloaded at once.
 */
package com.jalnono.myfavorites.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * Acts as its own response and registration listener, so the delete flow needs no other wiring;
 * only the host refresh goes to the IRefreshBack given to the constructor.
 */
public class MyFavsPonentListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike{


    /**
     * Starts empty, so getCount is 0 until refresh supplies data; only refresh changes it.
     */
    ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
    /**
     * Event id that drives the row colours, the icon styling and which favourites list is
     * reloaded.
     */
    private String mEventID="";

    private Context mContext;
    private LayoutInflater mInflater;

    private IUserRegistrationBack mListenerUserback;
    private VolleyResponseListenerLike listener;

    private DatabaseHandler database;

    private IRefreshBack mListenerBack;


    public MyFavsPonentListAdapter (Context context,String eventID, IRefreshBack iRefreshBack){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        this.mEventID = eventID;

        // Self-reference handed to LikeService in the tap handler, so the delete response is
        // delivered to this adapter's onResponse.
        this.listener    = this;

        this.mListenerUserback =    this;
        // Host callback, called only after a network delete response and never on the offline
        // removal path.
        this.mListenerBack = iRefreshBack;

        database    =   new DatabaseHandler(mContext);


    }

    @Override
    public int getCount() {
        return ponentList.size();
    }

    @Override
    public Ponent getItem(int position) {
        return ponentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode rather than its position, so it depends on how
        // Ponent defines hashCode.
        return ponentList.get(position).hashCode();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        final Ponent data = getItem(pos);

        AttendeeHolder holder;
        // Reuses the recycled row only when its tag is this holder type; anything else gets a
        // freshly inflated row, so a view from another layout is never cast to the holder.
        if (convertView != null&&convertView.getTag() instanceof AttendeeHolder) {
            holder = (AttendeeHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_user_view, null);
            holder = new AttendeeHolder();

            holder.image =  (CustomImageView) convertView.findViewById(com.jalnono.main.R.id.item_image);
            holder.text1 =  (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(com.jalnono.main.R.id.item_text3);
            holder.favourite    =   (CustomImageView)   convertView.findViewById(com.jalnono.main.R.id.item_favourite);
            holder.ll           =   (LinearLayout)  convertView.findViewById(com.jalnono.main.R.id.cw_ll);

            convertView.setTag(holder);
        }

        // Every field below is set on each call, reused row or not, so no value from a previous
        // item stays on a recycled row.
        holder.ll.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventID));

        // The listener reads the tapped Ponent back from this tag at click time.
        holder.favourite.setTag(data);

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ponent sponsor = (Ponent) v.getTag();
                boolean isOnline = Utils.isOnline(v.getContext());
                // Boolean.TRUE.equals treats a null answer as not favourite, so a tap on such an
                // item does nothing.
                if (Boolean.TRUE.equals(FavoriteManager.getInstance(v.getContext()).isFavouritePonents(sponsor.getId()))) {
                    // Online: request code 3 is the same value onResponse switches on to remove
                    // the favourite once the server replies.
                    if(isOnline)
                        VolleyConnector.getInstance(v.getContext()).addToRequestQueue(
                                LikeService.getDeleteLikeRequest(v.getContext(),listener,sponsor.getId(),"https://backend.example/api/v1/users/%s/like_speaker/%s", 3));
                    else {
                        // Offline: remove the favourite locally and rebuild the list from the
                        // database right away, without calling the host's refresh callback.
                        FavoriteManager.getInstance(v.getContext()).removePonentFromFavorites(sponsor.getId(),"2");
                        refresh(database.getMyFavsPonentsList(mEventID));
                    }
                }

            }
        });



        Drawable mDrawableFavourite  =   mContext.getResources().getDrawable(R.drawable.ic_favorite_colorprimary_24dp);
        // Every row gets the same favourite drawable, whatever the item; the event id is passed on
        // to the custom view.
        holder.favourite.setImageDrawable(mDrawableFavourite,mEventID);


        holder.text1.setText(data.getFullName());
        holder.text2.setText(data.getRoleString());
        holder.text3.setText(data.getCompanyString());
        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);


        // The empty-string prefix turns a null photo URL into the text "null" rather than passing
        // null; the placeholder is the default user image styled for the event, and the loaded
        // image is cropped to a circle.
        Glide
                .with(mContext)
                .load("" + data.getPhoto_url())
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(com.jalnono.main.R.drawable.img_user_default),mEventID))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);

        return convertView;
    }

    /**
     * Keeps a row's child views on its tag so reused rows skip findViewById.
     */
    static class AttendeeHolder {
        CustomImageView image,favourite;
        TextView text1;
        TextView text2;
        TextView text3;
        LinearLayout ll;
    }

    @Override
    public void onResponse(Object response,int requestCode,String data) {
        FavoriteManager favoriteManager     =   FavoriteManager.getInstance(mContext);
        // Only code 3, the one used by the tap handler, removes a favourite; any other code falls
        // through to the reload below.
        switch (requestCode){
            case 3:
                //Ponents
                favoriteManager.removePonentFromFavorites(data);
                break;
        }

        // The reload and the host notification run for every response, whatever its code.
        refresh(database.getMyFavsPonentsList(mEventID));
        mListenerBack.onRefreshRequest();
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Uses the adapter's stored context, not the one passed in.
        RoutingManager.getInstance().openMainActivityAndLogin(mContext,1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String data) {

    }


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't show until the next refresh; refresh(null) leaves getCount at 0, and the view is
     * notified in both cases.
     */
    public void refresh(ArrayList<Ponent> data){
        if(data != null) {
            if (ponentList != null)
                ponentList.clear();
            else
                ponentList = new ArrayList<Ponent>();

            ponentList.addAll(data);
        } else
            ponentList = new ArrayList<Ponent>();


        notifyDataSetChanged();
    }

}
