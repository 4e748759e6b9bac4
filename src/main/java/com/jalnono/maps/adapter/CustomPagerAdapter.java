/*
 * Feeds a ViewPager with one inflated page per Maps entry, copying the given list into its own, so
 * later changes to the caller's list only take effect through refresh. Each page takes the event's
 * background colour and loads its image with Glide. instantiateItem adds each page to the
 * container and destroyItem removes it, and the page view itself is the key object the pager
 * tracks.
 */
package com.jalnono.maps.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.model.Maps;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * One page per floor map of the event, showing the map image.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Used only to look up the page background colour in Styles.
     */
    private String mEventId;
    private ArrayList<Maps> mMapList = new ArrayList<>();

    public CustomPagerAdapter(Context context, ArrayList<Maps> maps, String eventId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventId = eventId;
        if (maps != null)
            mMapList.addAll(maps);
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mInflater.inflate(R.layout.item_maps_page, container, false);
        page.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventId));
        ImageView image = (ImageView) page.findViewById(R.id.maps_page_image);
        Glide.with(mContext)
                .load(mMapList.get(position).getImage())
                .into(image);
        // The adapter must add the page to the container itself; the pager does not do it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after refresh, since the list may have changed order or length.
        return POSITION_NONE;
    }

    /**
     * Replaces the maps in place; a null list empties the pager.
     */
    public void refresh(ArrayList<Maps> maps) {
        mMapList.clear();
        if (maps != null)
            mMapList.addAll(maps);
        // Together with POSITION_NONE, this makes the pager destroy all current pages and build
        // new ones from the new list.
        notifyDataSetChanged();
    }
}
