package com.jalnono.attendees.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.DetailItem;
import com.jalnono.main.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The button bar of the detail screens: one icon and label per DetailItem, in the key order of
 * the map (the slot numbers of BaseDetailActivity.getActivityButtonsArray). Taps are caught by the
 * screens with RecyclerTouchListener, which reads the tapped button back with getItem.
 */
public class DetailButtonsAdapter extends RecyclerView.Adapter<DetailButtonsAdapter.ButtonHolder> {

    private Context mContext;
    private String mEventId;
    private ArrayList<DetailItem> mItems = new ArrayList<>();

    public DetailButtonsAdapter(Context context, TreeMap<Integer, DetailItem> items, String eventId) {
        mContext = context;
        mEventId = eventId;
        refreshlist(items);
    }

    public DetailItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Shows the buttons of the new map; a null map leaves no buttons.
     */
    public void refreshlist(TreeMap<Integer, DetailItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items.values());
        }
        notifyDataSetChanged();
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_button, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        DetailItem item = getItem(position);
        // The icon is read on every bind, since the screens switch it (favourite, note) in place
        holder.icon.setImageDrawable(Styles.getInstance().getDrawableColorEvent(
                mContext.getResources().getDrawable(item.getButtonResource()), mEventId));
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ButtonHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.detail_button_icon);
            title = (TextView) view.findViewById(R.id.detail_button_title);
        }
    }
}
