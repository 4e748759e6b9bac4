/*
 * Backs a list of event sponsors, grouped under category header rows, each row with a logo, a
 * title and a favourite toggle. The owner passes sponsors to refresh, which runs
 * formattedSectionList to add header rows and then reloads favourite ids into mSessionFavourite;
 * getView reads both lists to draw each row. Tapping the toggle changes favourites locally at once
 * when offline, or queues a like or unlike request when online. The request reports back to this
 * adapter's onResponse, which updates local favourites and redraws.
 */
package com.jalnono.sponsors.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMsponsors;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * Sponsor list adapter
 * @see BaseAdapter
 */
public class SponsorsListAdapter extends BaseAdapter implements IUserRegistrationBack, VolleyResponseListenerLike {

    /**
     * Rows exactly as getView shows them, header rows included; refresh is the only method that
     * changes it.
     */
    ArrayList<Sponsor> mSponsorList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private String mEventID = "";
    private String actualCat = "";
    /**
     * Ids of the sponsors that are favourites; getView checks each row against it to pick a filled
     * or outlined heart.
     */
    ArrayList<String> mSessionFavourite = new ArrayList<String>();
    /**
     * Set to this in the constructor, so like and unlike responses arrive at onResponse below.
     */
    private VolleyResponseListenerLike mListener;
    DatabaseHandler mDatabaseHandler;
    private IUserRegistrationBack mListenerUserBack;

    private int mWitdhScreenSize;

    /**
     * Constructor
     * @param context Application context
     */
    public SponsorsListAdapter(Context context, String eventID, int screenwitdh, IUserRegistrationBack listener){

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventID = eventID;
        mDatabaseHandler = new DatabaseHandler(mContext);

        // mContext is already set here, because refreshFavs reads favourites through it.
        refreshFavs();
        mListener = this;
        mListenerUserBack = listener;
        mWitdhScreenSize = screenwitdh;
    }

    /**
     * Puts a header Sponsor (category name, section flag true) before each run of sponsors that
     * share a category id. For categories A, A, B the result is [header A, s1, s2, header B, s3].
     * A header is added only when the id differs from the previous sponsor's, so A, B, A gives
     * three headers; the input must be grouped by category to get one header per category. If the
     * event has no categories, the input list itself is returned.
     */
    public ArrayList<Sponsor> formattedSectionList(ArrayList<Sponsor> speakerList) {
        actualCat = "";
        ArrayList<Sponsor> formattedList = new ArrayList<>();

        if (ORMsponsors.getInstance(mContext).getSponsorCategories(mEventID).size() > 0) {

            for (Sponsor sp : speakerList) {
                // Add header
                Sponsor sponsor  = null;

                // The empty actualCat marks the first sponsor; a sponsor whose category id is
                // empty leaves it empty, so the next sponsor gets a header again.
                if (actualCat.equals("")) {
                    sponsor = new Sponsor(ORMsponsors.getInstance(mContext).getSponsorCategoriesNameById(sp.getCategoryId()), true);
                } else {
                    if (sp.getCategoryId().equals(actualCat)) {
                        formattedList.add(sp);
                        continue;
                    } else {
                        sponsor = new Sponsor(ORMsponsors.getInstance(mContext).getSponsorCategoriesNameById(sp.getCategoryId()), true);
                    }
                }
                formattedList.add(sponsor);
                formattedList.add(sp);
                actualCat = sp.getCategoryId();
            }
            return  formattedList;
        } else {
            return speakerList;
        }
    }

    /**
     * Size of list
     * @return int Size of list
     */
    @Override
    public int getCount() {
        return mSponsorList.size();
    }

    /**
     * Returns object in position
     * @return Sponsor object
     */
    @Override
    public Sponsor getItem(int position) {
        return mSponsorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the sponsor's hashCode, so it is only as distinct as that hashCode.
        return mSponsorList.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Sponsor currentSponsor = getItem(position);
        // A new row is inflated on every call; convertView is not reused.
        View toReturn = mInflater.inflate(R.layout.item_sponsor_view, null);
        ImageView logo = (ImageView) toReturn.findViewById(R.id.sponsor_image);
        TextView textViewTItle = (TextView) toReturn.findViewById(R.id.sponsor_tittle);

        CustomImageView imageViewToggle = (CustomImageView) toReturn.findViewById(R.id.sponsor_favourite);
        RelativeLayout rl_sp_title = (RelativeLayout) toReturn.findViewById(R.id.rl_sponsor_title);
        TextView textViewSectionTitle = (TextView) toReturn.findViewById(R.id.sponsor_section_tittle);
        textViewSectionTitle.setBackground(Styles.getInstance().getShapeColorEvent(mEventID));
        textViewSectionTitle.setTextColor(Styles.getInstance().getPrimaryColor(mEventID));
        textViewSectionTitle.setGravity(Gravity.CENTER);

        // A header row shows only the section title and hides the sponsor title block. A header
        // with an empty title hides that as well.
        if (currentSponsor.isSection()) {
            textViewSectionTitle.setVisibility(View.VISIBLE);
            textViewSectionTitle.setText(currentSponsor.getTitle());
            rl_sp_title.setVisibility(View.GONE);
            if (currentSponsor.getTitle().equals("")) {
                textViewSectionTitle.setVisibility(View.GONE);
            }
        }
        else {
            textViewSectionTitle.setVisibility(View.GONE);
            rl_sp_title.setVisibility(View.VISIBLE);
        }

        //Set image
        Drawable cover = null;
        // The heart is filled when the id is in mSessionFavourite, which is only as current as the
        // last refreshFav or refreshFavs.
        if(mSessionFavourite.contains(currentSponsor.getId())) {
            cover = mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp);
        }else{
            cover = mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp);
        }
        imageViewToggle.setImageDrawable(cover, mEventID);
        imageViewToggle.setVisibleByPrivileges(mContext.getResources().getBoolean(R.bool.has_favs));
        imageViewToggle.setTag(currentSponsor);
        imageViewToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's sponsor is read from the view tag set just above, not from the
                // position.
                final Sponsor info = (Sponsor) v.getTag();
                boolean isOnline = Utils.isOnline(v.getContext());
                if (Boolean.TRUE.equals(FavoriteManager.getInstance(v.getContext()).isFavouriteSponsor(info.getId()))) {
                    // remove from favs
                    if (!isOnline) {
                        // Offline removal changes local favourites right away; the request codes 5
                        // and 4 used online come back as invoker in onResponse.
                        FavoriteManager.getInstance(v.getContext()).removeSponsorFromFavorites(info.getId(), "2");
                        refreshFav();
                    } else {
                        final VolleyConnector volleyConnector = VolleyConnector.getInstance(v.getContext());
                        CustomStringRequestContext request = LikeService.getDeleteLikeRequest(v.getContext(), mListener, info.getId(), "https://events.example/api/v1/users/%s/like_sponsor/%s", 5);
                        volleyConnector.addToRequestQueue(request);
                    }
                } else {
                    // Add to favs
                    if (!isOnline) {
                        FavoriteManager.getInstance(v.getContext()).addSponsorToFavorites(info.getId(), "1");
                    } else {
                        final VolleyConnector volleyConnector = VolleyConnector.getInstance(v.getContext());
                        CustomStringRequestContext request = LikeService.getPostLikeRequest(mEventID, v.getContext(), mListener, info.getId(), "https://events.example/api/v1/users/%s/like_sponsor/%s", 4, mListenerUserBack);
                        volleyConnector.addToRequestQueue(request);
                    }
                }

                // Online, the local favourites have not changed yet, so the heart keeps its old
                // state until onResponse calls refreshFavs.
                refreshFav();
            }
        });

        // Set data
        textViewTItle.setText(currentSponsor.getTitle());
        textViewTItle.setMaxLines(2);

        // A null image, or one equal to the bare host string, hides the logo instead of loading
        // it.
        if (currentSponsor.getImage() != null && !currentSponsor.getImage().equals("https://events.example")) {
            Glide.with(mContext)
                    .load("" + currentSponsor.getImage())
                    .into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
            return toReturn;

    }

    /**
     * Replaces the items and reloads favorites
     * @param sponsorsList
     */
    public void refresh(ArrayList<Sponsor> sponsorsList){
        // A non-null new list replaces the rows with the formatted list. A null one only clears
        // them. Favourites are reloaded either way.
        if (sponsorsList != null && mSponsorList != null || sponsorsList != null && mSponsorList != null) {
            mSponsorList.clear();
            mSponsorList.addAll(formattedSectionList(sponsorsList));
        } else {
            if (mSponsorList != null && sponsorsList == null) {
                mSponsorList.clear();
            }
         }
        refreshFavs();
    }

    /**
     * Refreshes the fav for the item and notifyDatasetchanged
     */
    public void refreshFav() {
        // Unlike refreshFavs, this does nothing to a null list; both redraw the list afterwards.
        if (mSessionFavourite != null) {
            mSessionFavourite.clear();
            mSessionFavourite.addAll(FavoriteManager.getInstance(mContext).getFavouriteSponsorsAsArray());
        }
        notifyDataSetChanged();
    }

    /**
     * Get favorites for this user
     */
    public void refreshFavs() {
        if (mSessionFavourite != null) {
            mSessionFavourite.clear();
            mSessionFavourite.addAll(FavoriteManager.getInstance(mContext).getFavouriteSponsorsAsArray());
        } else {
            // If the list was null, the new list starts empty; favourites are not loaded into it
            // until the next call.
            mSessionFavourite = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onResponse(Object response, int invoker, String idSponsor) {

        FavoriteManager favoriteManager = FavoriteManager.getInstance(mContext);
        // Update local favorites
        if (invoker == 5) {
            favoriteManager.removeSponsorFromFavorites(idSponsor);
        } else if (invoker == 4){
            favoriteManager.addSponsorToFavorites(idSponsor, "0");
        }
        refreshFavs();

    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Uses the adapter's stored context, not the one passed in.
        RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventid) {

    }
}
