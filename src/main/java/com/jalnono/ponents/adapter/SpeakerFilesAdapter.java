/*
 * Holds a list of Files and shows each one as a row with an icon tinted for the event and the
 * file's title. refresh replaces the whole list and redraws. getView reuses recycled rows but
 * looks up their child views every time.
 */
package com.jalnono.ponents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.model.Files;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * The files (media) of a speaker, exhibitor or sponsor: one row per file with its title. The
 * screens open the tapped file's URL themselves.
 */
public class SpeakerFilesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String mEventId;
    private ArrayList<Files> mFiles = new ArrayList<>();

    public SpeakerFilesAdapter(Context context, String eventId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEventId = eventId;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public Files getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when a refresh brings a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching to it, so the row's layout params come
            // from the list.
            convertView = mInflater.inflate(R.layout.item_file_view, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
        TextView title = (TextView) convertView.findViewById(R.id.file_title);

        // Every row gets the same document icon, tinted by the event's style.
        icon.setImageDrawable(Styles.getInstance().getDrawableColorEvent(
                mContext.getResources().getDrawable(R.drawable.ic_description_black_24dp), mEventId));
        title.setText(getItem(position).getTitle());
        return convertView;
    }

    /**
     * Replaces the rows; a null list leaves none.
     */
    public void refresh(ArrayList<Files> files) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show until the next refresh.
        mFiles.clear();
        if (files != null) {
            mFiles.addAll(files);
        }
        notifyDataSetChanged();
    }
}
