/*
 * Builds a dialog with one "no filter" row followed by one row per stored stream of the event. The
 * event id and the current stream id come from the arguments set by newInstance and are read in
 * onCreateView. Each row compares its stream id with the selected id to choose bold or normal
 * text. A tap reports that row's stream, or null for the first row, to the listener set through
 * setlistener, and then closes the dialog. Without a listener, a tap only closes the dialog.
 */
package com.jalnono.schedule.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.interfaces.IRefreshFilterBack;
import com.jalnono.eccore.model.Stream;
import com.jalnono.main.R;

import java.util.LinkedList;

/**
 * Dialog that lists the streams of the event, plus an "all streams" row, and reports the one
 * picked to the agenda page through IRefreshFilterBack (null for all streams). The row of the
 * stream already filtered is shown in bold.
 */
public class StreamFilterFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_STREAM_ID = "streamId";

    private String mEventId;
    private String mSelectedStreamId;
    /**
     * Not part of the arguments, so a dialog rebuilt by the system has no listener until
     * setlistener is called again.
     */
    private IRefreshFilterBack mListener;

    /**
     * @param selectedStreamId the stream filtered now; null or "" when there is no filter
     */
    public static StreamFilterFragment newInstance(String eventId, String selectedStreamId) {
        StreamFilterFragment fragment = new StreamFilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_STREAM_ID, selectedStreamId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setlistener(IRefreshFilterBack listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to "" when the argument is missing, so the colour lookup and the stream query
        // get an empty id rather than null.
        mEventId = getArguments().getString(ARG_EVENT_ID, "");
        mSelectedStreamId = getArguments().getString(ARG_STREAM_ID);
        // Null becomes "" so the equals checks in addRow can run on it, and the no-filter row then
        // shows as bold.
        if (mSelectedStreamId == null) {
            mSelectedStreamId = "";
        }

        // getDialog is null when the fragment is shown embedded instead of as a dialog, so the
        // title bar is removed only for a real dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fragment_stream_filter, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.stream_filter_title);
        tvTitle.setTextColor(Styles.getInstance().getPrimaryColor(mEventId));
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.stream_filter_container);

        // First row: no filter
        addRow(inflater, rows, null);
        // The stored streams are read through a new DatabaseHandler made for this read.
        LinkedList<Stream> streams = new DatabaseHandler(getContext()).getStreamsbyEventId(mEventId);
        for (Stream stream : streams) {
            addRow(inflater, rows, stream);
        }
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout rows, final Stream stream) {
        View row = inflater.inflate(R.layout.item_stream_filter, rows, false);
        TextView name = (TextView) row.findViewById(R.id.stream_filter_name);
        RelativeLayout color = (RelativeLayout) row.findViewById(R.id.stream_filter_color);

        boolean selected;
        if (stream == null) {
            color.setBackgroundColor(Color.TRANSPARENT);
            name.setVisibility(View.VISIBLE);
            name.setText(R.string.filter_stream_none);
            // The no-filter row is bold only when no stream is selected.
            selected = mSelectedStreamId.equals("");
        } else {
            // Stream rows get their name and colours through Utils.setStreamColors.
            Utils.setStreamColors(stream, name, color);
            // Streams are compared by id; for example, a selected id "s2" bolds only the row whose
            // id is "s2".
            selected = mSelectedStreamId.equals(stream.getId());
        }
        // Passing a null typeface with a style uses the default font family in that style.
        name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stream parameter is final so the click handler can pass it on; null stands
                // for all streams.
                if (mListener != null) {
                    mListener.onRefreshRequest(stream);
                }
                // The dialog is dismissed whether or not a listener received the pick.
                dismiss();
            }
        });
        rows.addView(row);
    }
}
