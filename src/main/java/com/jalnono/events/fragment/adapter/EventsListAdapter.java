/*
 * Shows Event objects as ListView rows and keeps each inflated row's views in a holder stored in
 * its tag, so a recycled row skips the view lookups. refresh copies the caller's list, so later
 * changes to that list only reach the rows on the next refresh. Each row hides its date, venue and
 * image views when there is nothing to show. getDates builds the date text from the event's start
 * and end times.
 */
package com.jalnono.events.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.model.Event;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * One row per event: its image, title, dates and venue. Starts empty and is filled through
 * refresh().
 */
public class EventsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never null: it starts empty and refresh always assigns a new list.
     */
    ArrayList<Event> mEventsList = new ArrayList<>();

    public EventsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mEventsList.size();
    }

    @Override
    public Event getItem(int position) {
        return mEventsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the event's hashCode, so it is only as stable across refreshes as that method
        // is.
        return mEventsList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventHolder holder;
        // The tag check makes sure a recycled view really carries a holder before it is reused.
        // Any other view causes a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof EventHolder) {
            holder = (EventHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_event_view, parent, false);
            holder = new EventHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.event_image);
            holder.title = (TextView) convertView.findViewById(R.id.event_title);
            holder.date = (TextView) convertView.findViewById(R.id.event_date);
            holder.venue = (TextView) convertView.findViewById(R.id.event_venue);
            convertView.setTag(holder);
        }
        Event item = getItem(position);

        holder.title.setText(item.getTitle());

        String dates = getDates(item);
        holder.date.setText(dates);
        // Hiding an empty date avoids a blank line in the row; the venue below follows the same
        // rule.
        holder.date.setVisibility(dates.equals("") ? View.GONE : View.VISIBLE);

        String venue = item.getVenue_name() == null ? "" : item.getVenue_name();
        holder.venue.setText(venue);
        holder.venue.setVisibility(venue.equals("") ? View.GONE : View.VISIBLE);

        // Rows are recycled, so the image is cleared when the event has none.
        if (item.getImage() != null && !item.getImage().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getImage()).into(holder.image);
        } else {
            Glide.clear(holder.image);
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * "start - end" from the epoch-second times, a single date when both fall on the same day, ""
     * when the times are missing or unreadable.
     */
    private String getDates(Event event) {
        String start;
        String end;
        try {
            start = Utils.getFormattedDate(event.getStart_time());
            end = Utils.getFormattedDate(event.getEnd_time());
        } catch (NumberFormatException e) {
            return "";
        }
        // If start formats to A and end to B, different texts give "A - B" and equal texts give
        // just A. When one side is empty the other is returned, and when both are empty the result
        // is "".
        if (start.equals("") || end.equals("") || start.equals(end)) {
            return start.equals("") ? end : start;
        }
        return start + " - " + end;
    }

    /**
     * Replaces the rows. A null list clears them.
     */
    public void refresh(ArrayList<Event> events) {
        // A fresh list is used each time, so the caller can keep changing its own list without
        // affecting the rows already shown.
        mEventsList = new ArrayList<>();
        if (events != null) {
            mEventsList.addAll(events);
        }
        notifyDataSetChanged();
    }

    static class EventHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView venue;
    }
}
