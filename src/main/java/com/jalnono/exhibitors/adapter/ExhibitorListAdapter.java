/*
 * Feeds a list of exhibitors to a list view and lets the user mark favourites from each row. Each
 * row shows two text lines, whose source depends on AppConfig.HAS_EXHIBITOR_AREA, plus a photo
 * loaded through Glide, a notes icon and a favourite toggle. The adapter keeps two lists of
 * exhibitor ids, one for exhibitors with notes and one for favourites, loaded from ORMNotes and
 * FavoriteManager. getView reads those lists to pick icons, and refresh or refreshFav reload them.
 * A favourite click updates the local list and icon at once and then passes the change to
 * FavoriteManager with this adapter as both callback listeners.
 */
package com.jalnono.exhibitors.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.BaseEcAdapter;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

public class ExhibitorListAdapter extends BaseEcAdapter  implements IUserRegistrationBack,VolleyResponseListenerLike {

    private LayoutInflater mInflater;
    private Context mContext;
    private DatabaseHandler database;
    boolean hasfavs;
    /**
     * Set to this adapter in the constructor, so FavoriteManager's responses come back to
     * onResponse and onError here.
     */
    private VolleyResponseListenerLike listener;
    /**
     * Also this adapter, so a login request raised by FavoriteManager reaches
     * onUserRegistrationRequest.
     */
    private IUserRegistrationBack mListenerUserBack;
    private boolean mWithBackground;

    ArrayList<Exhibitor> exhibitorsList = new ArrayList<>();
    /**
     * Ids of exhibitors that have notes; a row shows the notes icon only when its exhibitor's id
     * is in this list.
     */
    ArrayList<String> hasNotes = new ArrayList<>();

    /**
     * Ids of favourite exhibitors as the adapter knows them; a click updates this list before
     * FavoriteManager is called, and refreshFav replaces it with FavoriteManager's list.
     */
    ArrayList<String> mFavExhibitors = new ArrayList<>();
    private String mEventID = "";

    public ExhibitorListAdapter(Context mContext, String mEventID, boolean withBackground) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mEventID = mEventID;
        database = new DatabaseHandler(mContext);

        hasNotes.addAll(ORMNotes.getInstance(mContext).getResourcesWithNotes("exhibitor"));
        this.listener = this;
        this.mListenerUserBack = this;
        this.mWithBackground = withBackground;
        // Computes the user's status for this event once, at construction, and keeps it in the
        // inherited status field.
        status = ORMUser.getInstance(this.mContext).statusOfUserForThisEvent(this.mEventID, this.mContext);
    }

    public int getCount() {
        return this.exhibitorsList.size();
    }

    public Exhibitor getItem(int position) {
        return this.exhibitorsList.get(position);
    }


    public long getItemId(int position) {
        // The row id comes from Exhibitor.hashCode, so two equal-hashing exhibitors share an id.
        return (long) ((Exhibitor) this.exhibitorsList.get(position)).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PonentsHolder holder;
        final Exhibitor Exhibitor;
        Exhibitor = getItem(position);
        // Reuses the row only when its tag is a PonentsHolder; any other recycled view is replaced
        // by a fresh inflation.
        if (convertView != null && (convertView.getTag() instanceof PonentsHolder)) {
            holder = (PonentsHolder) convertView.getTag();
        } else {
            convertView = this.mInflater.inflate(R.layout.item_exhibitor_view, null);
            holder = new PonentsHolder();
            holder.image = (CustomImageView) convertView.findViewById(R.id.item_image);
            holder.text1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.item_text3);
            holder.favourite = (CustomImageView) convertView.findViewById(R.id.item_favourite);
            holder.hasNotes = (CustomImageView) convertView.findViewById(R.id.item_has_notes);
            convertView.setTag(holder);
        }

        // The exhibitor is stored on the favourite view at every bind, so the click listener reads
        // the exhibitor currently shown in this row rather than the one bound when the listener
        // was first created.
        holder.favourite.setTag(Exhibitor);
        hasfavs = this.mContext.getResources().getBoolean(R.bool.has_favs);

        if (this.mWithBackground==true)
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_default_inverse_third_color_button_unsel));

        holder.hasNotes.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_description_black_24dp), mEventID);
        if (hasNotes.contains(Exhibitor.getId())){
            holder.hasNotes.setVisibility(View.VISIBLE);
        }
        else{
            holder.hasNotes.setVisibility(View.GONE);
        }

        if (hasfavs==false) {
            holder.favourite.setVisibility(View.GONE);
        }
        else
            holder.favourite.setVisibility(View.VISIBLE);

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exhibitor Exhibitor = (com.jalnono.eccore.model.Exhibitor) v.getTag();
                CustomImageView fav = (CustomImageView) v;
                // Nothing changes unless the inherited isUserAllowed check passes for the clicked
                // view's context.
                if (isUserAllowed(v.getContext())) {
                    // Toggles the favourite: an id already in the list gets the border icon and is
                    // removed, otherwise it gets the filled icon and is added. FavoriteManager is
                    // then called the same way in both branches.
                    if (mFavExhibitors.contains(Exhibitor.getId())) {
                        fav.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp), mEventID);
                        mFavExhibitors.remove(Exhibitor.getId());

                    } else {
                        fav.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp), mEventID);
                        mFavExhibitors.add(Exhibitor.getId());
                    }
                    // 5 is the exhibitor favourite type
                    FavoriteManager.getInstance(v.getContext()).manageFavourites(mEventID, 5, Exhibitor.getId(), listener, mListenerUserBack, null);
                }
            }
        });
        // Sets the icon from the cached favourites at every bind, so a recycled row never keeps
        // the icon of the exhibitor it showed before.
        if (mFavExhibitors.contains(Exhibitor.getId())) {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_colorprimary_24dp), mEventID);
        } else {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_favorite_border_colorprimary_24dp), mEventID);
        }
        String auxText1 = Exhibitor.getCompanyString();
        String auxText2 = Exhibitor.getRoleString();
        // With an exhibitor area the rows show name and stand; otherwise they show company and
        // role.
        if (AppConfig.HAS_EXHIBITOR_AREA) {
            auxText1 = Exhibitor.getName();
            auxText2 = Exhibitor.getStand();
        }

        // An empty text hides its line entirely instead of leaving a blank line.
        if (!auxText1.equals("")){
            holder.text1.setText(auxText1);
            holder.text1.setVisibility(View.VISIBLE);
        }
        else {
            holder.text1.setVisibility(View.GONE);
        }

        if (!auxText2.equals("")){
            holder.text2.setText(auxText2);
            holder.text2.setVisibility(View.VISIBLE);
        }
        else {
            holder.text2.setVisibility(View.GONE);
        }
        // The third line is always hidden.
        holder.text3.setVisibility(View.GONE);

        holder.text1.setMaxLines(2);
        holder.text2.setMaxLines(2);
        holder.text3.setMaxLines(2);

        // Concatenating with an empty string hands Glide a String even when getPhoto_url returns
        // null. The placeholder is the default user image, passed through Styles for this event.
        Glide.with(mContext).load(Exhibitor.getPhoto_url()+"").placeholder(Styles.getInstance().getDrawableColorEvent(this.mContext.getResources().getDrawable(R.drawable.img_user_default),mEventID)).into(holder.image);

        return convertView;
    }

    @Override
    public void onError(String requestType) {

    }

    @Override
    public void onResponse(Object o, int type, String requestType) {
        FavoriteManager favoriteManager= FavoriteManager.getInstance(mContext);
    }

    static class PonentsHolder {
        CustomImageView image;
        TextView text1;
        TextView text2;
        TextView text3;
        CustomImageView favourite;
        CustomImageView hasNotes;
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
            // Opens the main activity for login using the adapter's stored context, not the
            // context passed in.
            RoutingManager.getInstance().openMainActivityAndLogin(mContext, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }
    /**
     * A null list empties the rows; otherwise the contents are copied into the adapter's own list.
     * Notes and favourites are then reloaded through refreshFav before the list redraws.
     */
    public void refresh(ArrayList<Exhibitor> sponsorList) {
        if (sponsorList != null) {
            if (exhibitorsList != null) {
                exhibitorsList.clear();
            } else {
                exhibitorsList = new ArrayList<>();
            }
            exhibitorsList.addAll(sponsorList);
        } else {
            this.exhibitorsList = new ArrayList<>();
        }
        hasNotes.addAll(ORMNotes.getInstance(mContext).getResourcesWithNotes("exhibitor"));
        refreshFav();
        notifyDataSetChanged();
    }

    /**
     * Reloads both id lists: favourites from FavoriteManager and exhibitors with notes from
     * ORMNotes. Each list is cleared before it is filled, so ids that no longer apply drop out.
     */
    public void refreshFav() {
        if (mFavExhibitors != null) {
            mFavExhibitors.clear();
            mFavExhibitors.addAll(FavoriteManager.getInstance(mContext).getFavouriteExhibitorsAsArray());
        }
        if (hasNotes != null) {
            hasNotes.clear();
            hasNotes.addAll(ORMNotes.getInstance(mContext).getResourcesWithNotes("exhibitor"));
        }
        notifyDataSetChanged();
    }
}
