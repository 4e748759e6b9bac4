/*
 * The picked category ids are kept in mSelected. The filter's structure is kept in three
 * collections: mGroupIds for group order, mGroupTitles for titles by group id, and mCategories for
 * each group's categories. The adapter receives these collections when it is built; loadFilter
 * clears and refills the same objects in place, then calls refresh. Picks from the incoming extras
 * are applied before the groups load, so they are kept even for categories not shown yet. If no
 * filter is stored and the device is online, ExhibitorFilterService fetches one and onResponse
 * loads it from storage.
 */
package com.jalnono.exhibitors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMExhibitor;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Dupla;
import com.jalnono.eccore.services.ExhibitorFilterService;
import com.jalnono.exhibitors.adapter.CustomExpandableListAdapter;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user pick exhibitor categories, grouped by filter group. Applying reopens the
 * exhibitor list with the picked categories: "result" holds all their ids comma separated and the
 * map holds, per filter group, the ids picked in it. The screen opens with the current filter
 * ("result" and "bundle"/"map" extras) already picked.
 */
public class ExhibitorFilterActivity extends BaseActivity implements IMenuIconActionBar, VolleyResponseListener {

    private String mEventId;
    private ArrayList<String> mGroupIds = new ArrayList<>();
    private HashMap<String, String> mGroupTitles = new HashMap<>();
    /**
     * Keyed by group id. apply looks up every id in mGroupIds here, so loadFilter fills both
     * together.
     */
    private HashMap<String, ArrayList<Dupla>> mCategories = new HashMap<>();
    // Ids of the picked categories
    private ArrayList<String> mSelected = new ArrayList<>();
    private ExpandableListView mList;
    private CustomExpandableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_filter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEventId = extras.getString("eventId");
            String result = extras.getString("result");
            if (result != null) {
                // Spaces are removed before splitting, so "3, 7" gives "3" and "7". An empty
                // result gives one empty id, which select skips.
                for (String id : result.replace(" ", "").split(",")) {
                    select(id);
                }
            }
            Bundle bundle = extras.getBundle("bundle");
            // Ids from every group of the map are merged into the single selection list. Ids
            // already taken from "result" are not added twice.
            HashMap<String, ArrayList<String>> map = bundle != null ? (HashMap<String, ArrayList<String>>) bundle.getSerializable("map") : null;
            if (map != null) {
                for (ArrayList<String> ids : map.values()) {
                    for (String id : ids) {
                        select(id);
                    }
                }
            }
        }

        setActionBarStyle(mEventId, this);
        ActionBar actionBar = getSupportActionBar();
        setTitle(actionBar, getString(R.string.action_filter), mEventId);
        setMenuIcon(actionBar, this, mEventId);

        mList = (ExpandableListView) findViewById(R.id.exhibitor_filter_list);
        TextView btnApply = (TextView) findViewById(R.id.exhibitor_filter_apply);
        TextView btnClear = (TextView) findViewById(R.id.exhibitor_filter_clear);
        int color = Styles.getInstance().getPrimaryColor(mEventId);
        btnApply.setTextColor(color);
        btnClear.setTextColor(color);

        mAdapter = new CustomExpandableListAdapter(mEventId, this, mGroupIds, mGroupTitles, mCategories);
        mList.setAdapter(mAdapter);
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Toggling by id keeps each id in mSelected at most once. Returning true marks the
                // click as handled.
                String categoryId = mAdapter.getChild(groupPosition, childPosition).getId();
                if (mSelected.contains(categoryId)) {
                    mSelected.remove(categoryId);
                } else {
                    mSelected.add(categoryId);
                }
                mAdapter.refresh(mSelected);
                return true;
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the picks on screen; the exhibitor list is unchanged until Apply is
                // pressed.
                mSelected.clear();
                mAdapter.refresh(mSelected);
            }
        });

        // Runs after the adapter is set, because loadFilter refreshes it and expands the list's
        // groups.
        loadFilter();
        // The filter is fetched by the exhibitor list; fetch it here when none is stored yet
        if (mGroupIds.size() == 0 && Utils.isOnline(this)) {
            VolleyConnector.getInstance(this).addToRequestQueue(ExhibitorFilterService.getRequest(this, this, mEventId));
        }
    }

    private void select(String categoryId) {
        // Empty ids and repeats are dropped, so the list holds each id once.
        if (!categoryId.equals("") && !mSelected.contains(categoryId)) {
            mSelected.add(categoryId);
        }
    }

    /**
     * Fills the groups and their categories from the stored filter, all groups expanded.
     */
    private void loadFilter() {
        mGroupIds.clear();
        mGroupTitles.clear();
        mCategories.clear();
        ORMExhibitor ormExhibitor = ORMExhibitor.getInstance(this);
        for (Dupla group : ormExhibitor.getExhibitorFilterGroups(mEventId)) {
            mGroupIds.add(group.getId());
            mGroupTitles.put(group.getId(), Utils.checkForNull(group.getValue()));
            mCategories.put(group.getId(), ormExhibitor.getExhibitorFilterCategories(mEventId, group.getId()));
        }
        // Refreshed first so the groups exist before expandGroup is called for each index.
        mAdapter.refresh(mSelected);
        for (int i = 0; i < mGroupIds.size(); i++) {
            mList.expandGroup(i);
        }
    }

    /**
     * Returns the picked categories and reopens the exhibitor list with them, the way the
     * exhibitor detail does on back.
     */
    private void apply() {
        // Example: group g1 has categories 1 and 2, g2 has 3, and the picks are 2 then 3. This
        // gives the map {g1:[2], g2:[3]} and the result "2,3". Groups with no pick are left out of
        // the map. The result keeps the order of picking and can hold ids from the extras that
        // belong to no listed group, while the map only holds ids found in a group.
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        for (String groupId : mGroupIds) {
            ArrayList<String> picked = new ArrayList<>();
            for (Dupla category : mCategories.get(groupId)) {
                if (mSelected.contains(category.getId())) {
                    picked.add(category.getId());
                }
            }
            if (picked.size() > 0) {
                map.put(groupId, picked);
            }
        }
        String result = TextUtils.join(",", mSelected);

        Intent data = new Intent();
        data.putExtra("result", result);
        // setResult only reaches a caller that started this screen for a result; the exhibitor
        // list is reopened either way.
        setResult(RESULT_OK, data);
        RoutingManager.getInstance().openMainActivityAndExhibitors(this, result, map);
        finish();
    }

    /**
     * Any reply reloads the filter from storage; the response object itself is not read. An empty
     * store leaves the list empty.
     */
    @Override
    public void onResponse(Object response, int code) {
        // Code 39: ExhibitorFilterService has stored the filter
        loadFilter();
    }

    /**
     * A failed fetch leaves the list empty and shows no message.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void onMenuClicked() {
        // Leaving through the menu discards the picks without applying them.
        finish();
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }
}
