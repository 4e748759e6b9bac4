package com.jalnono.events.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.interfaces.IRefreshFilterEventBack;
import com.jalnono.main.R;

/**
 * Dialog with the time filters of the event list: all, past or incoming events. The filter
 * picked goes to EventsFragment through IRefreshFilterEventBack as "ALL", "PAST" or "INCOMING";
 * the one in use (0 all, 1 past, 2 incoming) is shown in bold.
 */
public class EventsFilterFragment extends DialogFragment {

    private static final String ARG_FILTER = "filter";

    private int mFilter;
    private IRefreshFilterEventBack mListener;

    public static EventsFilterFragment newInstance(int filter) {
        EventsFilterFragment fragment = new EventsFilterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    public void setlistener(IRefreshFilterEventBack listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFilter = getArguments().getInt(ARG_FILTER, 0);

        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fragment_events_filter, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.events_filter_title);
        // The events screen uses the app style ("-1"), not an event's.
        tvTitle.setTextColor(Styles.getInstance().getPrimaryColor("-1"));

        setRow((TextView) view.findViewById(R.id.events_filter_all), "ALL", mFilter != 1 && mFilter != 2);
        setRow((TextView) view.findViewById(R.id.events_filter_past), "PAST", mFilter == 1);
        setRow((TextView) view.findViewById(R.id.events_filter_incoming), "INCOMING", mFilter == 2);
        return view;
    }

    private void setRow(TextView row, final String filter, boolean selected) {
        row.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRefreshRequest(filter);
                }
                dismiss();
            }
        });
    }
}
