/*
 * Shows an event's floor maps as pages in a parallax view pager with a fading page indicator, or a
 * no-results text when there are none. The event id comes from the arguments set by newInstance
 * and is read in onCreate. That id then drives analytics, action bar styling, the network request
 * and the local lookup. onCreateView sends a Volley request with this fragment as listener when
 * online, or reads maps from the local ORM store when offline. Both paths end in refreshAdapter,
 * which builds or refreshes the adapter and updates the pager, indicator and empty text.
 */
package com.jalnono.maps.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMmaps;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Maps;
import com.jalnono.eccore.services.MapsService;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.maps.adapter.CustomPagerAdapter;
import com.github.ybq.parallaxviewpager.ParallaxViewPager;
import com.ugurtekbas.fadingindicatorlibrary.FadingIndicator;

import java.util.ArrayList;

public class MapsFragment extends BaseFragment  implements IMenuIconActionBar, VolleyResponseListener{

    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null when the fragment was created without arguments.
     */
    private String mEventId;
    /**
     * Set only when the host context implements OnFragmentInteractionListener, and cleared again
     * in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Null until the first refreshAdapter call, which creates it; later calls reuse it and only
     * refresh its data.
     */
    private CustomPagerAdapter mCustomPagerAdapter;
    ParallaxViewPager pager;
    private TextView mTxtNoResults;

    private FadingIndicator indicator;

    public MapsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the event id in the arguments bundle, so onCreate can read it back when the framework
     * re-creates the fragment.
     */
    public static MapsFragment newInstance(String event_id) {
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, event_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        hideActionbar(false);

        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_PARAM1);
        }

        // Runs after the arguments are read, so analytics and action bar styling get the real
        // event id.
        setFirebaseAnalitycs(mEventId, "");
        setActionBarStyle(mEventId,getContext());


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        MenuItem mi = menu.findItem(com.jalnono.main.R.id.s_action_search);
        MenuItem mi2 = menu.findItem(com.jalnono.main.R.id.s_action_filter);

        // Search and filter are hidden, leaving only the title and the menu icon.
        mi.setVisible(false);
        mi2.setVisible(false);


        // The cast requires the host to be an AppCompatActivity.
        ActionBar actBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        setTitle("floor_map", mEventId, actBar,0);


        // Passing this as the IMenuIconActionBar routes menu icon clicks to onMenuClicked.
        setMenuIcon(actBar, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.jalnono.main.R.layout.fragment_maps, container, false);
        // The views must be found before the data load, because the offline branch calls
        // refreshAdapter before this method returns and that method uses pager, indicator and
        // mTxtNoResults.
        pager = (ParallaxViewPager) v.findViewById(com.jalnono.main.R.id.item_viewpager);
        indicator = (FadingIndicator) v.findViewById(com.jalnono.main.R.id.indicator);
        mTxtNoResults = (TextView) v.findViewById(com.jalnono.main.R.id.maps_no_result);
        pager.setAdapter(mCustomPagerAdapter);
        // Online, the result comes back later through onResponse or onError, not here.
        if(Utils.isOnline(getContext())){
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(MapsService.getRequest(getContext(), this,mEventId));
        }else{
            ArrayList<Maps> arrayMap = ORMmaps.getInstance(getContext()).getMapList(mEventId);
            refreshAdapter(arrayMap);
        }

        return v;
    }

    /**
     * Traced counts: with 1 map the indicator is bound but hidden; with 3 it is bound and shown;
     * with 0 it is shown and the no-results text also becomes visible.
     */
    private void refreshAdapter(ArrayList<Maps> arrayMap) {
        if (mCustomPagerAdapter == null) {
            mCustomPagerAdapter = new CustomPagerAdapter(this.getContext(), arrayMap, mEventId);
        } else {
            mCustomPagerAdapter.refresh(arrayMap);
        }

        // Setting the adapter again makes the pager pick up a newly created adapter or rebuild
        // from refreshed data.
        pager.setAdapter(mCustomPagerAdapter);

        if (mCustomPagerAdapter.getCount() == 1) {

            indicator.setViewPager(pager);

            indicator.setVisibility(View.GONE);

        } else {
            indicator.setViewPager(pager);
            indicator.setVisibility(View.VISIBLE);
        }

        if(mCustomPagerAdapter.getCount() ==0){
            mTxtNoResults.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onError(String errorCode) {
    // A failed request only dismisses the progress; the pager keeps whatever it already showed.
    dismissProgress();
    }

    @Override
    public void onMenuClicked() {
        // The menu state is saved before this fragment is removed.
        saveState(StaticResources.STATE_MENU);
        try {
            // Removal, hiding the action bar and opening the menu run in order; an exception is
            // only printed, so steps that already ran stay done.
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // The requestCode is ignored, and the response is cast unchecked to a list of Maps.
        ArrayList<Maps> arrayMaps = (ArrayList<Maps>) response;
        refreshAdapter(arrayMaps);
    }

    public interface OnFragmentInteractionListener {

    }
}
