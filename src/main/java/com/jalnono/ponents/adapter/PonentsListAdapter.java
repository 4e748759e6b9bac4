/*
 * Binds a list of speakers to rows that show a round photo, name, role, company, a notes marker
 * and a favourite toggle. refresh replaces the list and reloads favourite ids from
 * FavoriteManager, and refreshNotes replaces the ids that have notes. getView reads both id lists
 * to set icons. A favourite tap updates FavoriteManager and the local id list together, so the row
 * stays in step without a reload. Button visibility depends on an AppConfig switch checked per
 * row, plus a has_favs resource and the event's note privilege, both read once in the constructor.
 */
package com.jalnono.ponents.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.BaseEcAdapter;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMPrivileges;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * Custom adapter for the speakers view
 */
public class PonentsListAdapter extends BaseEcAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    private DatabaseHandler database;
    private Context mContext;
    private LayoutInflater mInflater;
    private VolleyResponseListenerLike listener ;
    private int mUserStatus;
    private boolean mFavsVisible = true;
    private boolean mNotesVisible = true;
    private boolean mWithBackground;

    /**
     * Speakers in display order. refresh replaces a null argument with an empty list rather than
     * storing null.
     */
    ArrayList<Ponent> ponentList = new ArrayList<>();
    /**
     * Ids of speakers that have notes, checked for each row in getView.
     */
    ArrayList<String> hasNotes = new ArrayList<>();
    /**
     * Ids of favourite speakers. refreshFav reloads them and favourite taps change them in place.
     */
    ArrayList<String> mFavPonents = new ArrayList<>();

    public PonentsListAdapter(Context _context,
                              String eventId,
                              boolean withBackground,
                              IUserRegistrationBack callBackListener,
                              ArrayList<String> notes){

        mContext = _context;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventId;
        database = new DatabaseHandler(mContext);
        // The adapter acts as its own Volley listener, while registration requests go to the
        // callback passed in.
        listener = this;
        mListenerUserback = callBackListener;
        mWithBackground = withBackground;
        // notes must not be null, because refreshNotes adds them with addAll.
        refreshNotes(notes);

        Resources resources = mContext.getResources();
        // Favourite visibility comes from a build resource and note visibility from the event's
        // privileges. Both stay fixed for the adapter's lifetime.
        mFavsVisible = resources.getBoolean(R.bool.has_favs);
        mNotesVisible = ORMPrivileges.getInstance(mContext).getPrivilegesList(mEventID).getNote();
        mUserStatus = ORMUser.getInstance(mContext).statusOfUserForThisEvent(mEventID,mContext);

        // The same user status is also stored in the inherited status field.
        status = ORMUser.getInstance(mContext).statusOfUserForThisEvent(mEventID, mContext);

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
        // The row id is the item's hashCode, so it is only as stable and distinct as
        // Ponent.hashCode.
        return ponentList.get(position).hashCode();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Ponent pFav = getItem(position);
        final PonentsHolder holder;

        // A recycled view is reused only if its tag is this adapter's holder. Any other view is
        // replaced by a fresh inflate.
        if(convertView!= null && (convertView.getTag() instanceof PonentsHolder))
            holder = (PonentsHolder) convertView.getTag();
        else{
            convertView = mInflater.inflate(com.jalnono.eccore.R.layout.item_user_view, null);
            holder = new PonentsHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(R.id.item_favourite);
            holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.item_has_notes);
            convertView.setTag(holder);
        }

        // Boolean.TRUE.equals treats a null switch as false. When the switch is on, both buttons
        // are hidden and the per-speaker notes check is skipped.
        if (Boolean.TRUE.equals(AppConfig.REMOVE_SPEAKERS_BUTTONS)) {
            holder.favourite.setVisibleByPrivileges(false);
            holder.hasNotes.setVisibleByPrivileges(false);
        } else {
            holder.favourite.setVisibleByPrivileges(mFavsVisible );
            holder.hasNotes.setVisibleByPrivileges(mNotesVisible);
            if (hasNotes.contains(pFav.getId())) {
                holder.hasNotes.setVisibility(View.VISIBLE);
            } else {
                holder.hasNotes.setVisibility(View.GONE);
            }
        }

        // The tag is reset on every bind because a recycled row still carries the previous
        // speaker, and the click handler reads the speaker from this tag.
        holder.favourite.setTag(pFav);

        if(mWithBackground) {
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_default_inverse_third_color_button_unsel));
        }

        holder.hasNotes.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_description_black_24dp), mEventID);
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ponent favorite = (Ponent) v.getTag();
                CustomImageView favouriteV = (CustomImageView) v;
                // Taps do nothing unless isUserAllowed passes. Otherwise the icon, FavoriteManager
                // and mFavPonents switch together. A current favourite gets the border icon and is
                // removed with flag "2"; any other speaker gets the filled icon and is added with
                // flag "1".
                if (isUserAllowed(v.getContext())) {
                    if (mFavPonents.contains(favorite.getId())) {
                        favouriteV.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp),mEventID );
                        FavoriteManager.getInstance(mContext).removePonentFromFavorites(favorite.getId(), "2");
                        mFavPonents.remove(favorite.getId());
                    } else {
                        favouriteV.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp),mEventID );
                        FavoriteManager.getInstance(mContext).addPonentToFavorites(favorite.getId(), "1");
                        mFavPonents.add(favorite.getId());
                    }
                }
            }
        });


        // The icon is set on every bind so a recycled row never keeps the previous speaker's
        // state.
        if(mFavPonents.contains(pFav.getId())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp),mEventID );
        }else{
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp),mEventID);
        }

        holder.text1.setText(pFav.getFullName());
        holder.text2.setText(pFav.getRoleString());
        holder.text3.setText(pFav.getCompanyString());
        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        String url = "";
        // The default avatar path counts as no photo. The empty URL gives Glide nothing to fetch,
        // so the event-tinted default image stands in, cropped to a circle like real photos.
        if (pFav.getPhoto_url().equals("/img/user2.png")) {
            url = "";
        } else {
            url = pFav.getPhoto_url();
        }

        Glide.with(mContext)
                .load(""+url)
                .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(R.drawable.img_user_default),mEventID))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so reuse skips findViewById.
     */
    static class PonentsHolder {
        CustomImageView image;
        TextView text1;
        TextView text2;
        TextView text3;
        CustomImageView favourite;
        CustomImageView hasNotes;
    }


    /************************** INTERFACES *******************************/
    @Override
    public void onResponse(Object response, int method_code, String idFav) {
        // Method code 3 removes the speaker from the stored favourites and 2 adds it with flag
        // "0". Other codes are ignored, and mFavPonents is left unchanged here.
        FavoriteManager favoriteManager = FavoriteManager.getInstance(mContext);
        if(method_code == 3){
            favoriteManager.removePonentFromFavorites(idFav);
        }else if(method_code == 2){
            favoriteManager.addPonentToFavorites(idFav,"0");
        }


    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onUserRegistrationRequest(Context context){

        // Forwards to the callback given in the constructor.
        mListenerUserback.onUserRegistrationRequest(context);

    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String mEventId) {

    }

    /**
     * A null list empties the adapter; otherwise the existing list is cleared and refilled in
     * place. Favourite ids are reloaded afterwards, so one call refreshes both.
     */
    public void refresh(ArrayList<Ponent> ponents){
        if(ponents != null)
        {
            if(ponentList != null){
                ponentList.clear();
            }else{
                ponentList = new ArrayList<>();
            }
            ponentList.addAll(ponents);
        }else{
            ponentList = new ArrayList<>();
        }
        notifyDataSetChanged();
        refreshFav();
    }

    public void refreshFav(){
        if(mFavPonents != null) {
            mFavPonents.clear();
            mFavPonents.addAll(FavoriteManager.getInstance(mContext).getFavouritePonentsAsArray());
        }
    }

    /**
     * Replaces the ids of speakers with notes. The argument must not be null. No
     * notifyDataSetChanged is called here, so visible rows change on their next redraw.
     */
    public void refreshNotes(ArrayList<String> ponents){
        if(hasNotes != null)
        {
            hasNotes.clear();
            hasNotes.addAll(ponents);
        }
    }
}
