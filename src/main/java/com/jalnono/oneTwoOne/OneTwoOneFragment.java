/*
 * Shows a one-to-one meetings page for one event in a WebView and signs the user in through an
 * autologin URL. newInstance packs the event id and page path into the arguments, and onCreate
 * reads them and styles the action bar. onCreateOptionsMenu wires the action-bar button that swaps
 * in the menu. onCreateView builds the URL and request headers and starts the load behind a
 * progress dialog. The WebViewClient callbacks and onDestroyView share that dialog, and whichever
 * runs first closes it.
 */
package com.jalnono.oneTwoOne;

import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.main.fragment.MenuFragment;
import com.jalnono.main.fragment.RoutingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment showing the one-to-one meetings web page.
 */

public class OneTwoOneFragment extends BaseFragment implements IMenuIconActionBar{

    public static final String TAG = "OneTwoOneFragment";

    private String mEventId;
    LayoutInflater mInflater ;
    private WebView tabWebView;
    private String mUrlWeb;
    private ProgressDialog mProgressDialog;
    private Context mContext;

    /**
     * Use this factory instead of the constructor: the values travel in the arguments Bundle, so
     * they survive the system recreating the fragment.
     */
    public static OneTwoOneFragment newInstance(String eventId, String urlToWeb) {
        OneTwoOneFragment fragment = new OneTwoOneFragment();

        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ONETWOONE_PARAM_EVENTID, eventId);
        args.putString(StaticResources.FRAGMENT_ONETWOONE_PARAM_WEB, urlToWeb);
        fragment.setArguments(args);

        return fragment;
    }

    public OneTwoOneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mEventId and mUrlWeb stay null for every later step.
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
            mUrlWeb = getArguments().getString(StaticResources.FRAGMENT_ONETWOONE_PARAM_WEB);
        }

        setFirebaseAnalitycs(mEventId, "");
        hideActionbar(false);

        // Set as true to indicate that the fragment has its own options menu items
        setHasOptionsMenu(true);

        setActionBarStyle(mEventId,getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared main menu is inflated only so its filter item can be hidden.
        inflater.inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(com.jalnono.main.R.id.s_action_filter);

        final ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        setTitle("121",mEventId,mActionBar,0);

        // Tapping the custom action-bar button hides the bar and replaces the content frame with a
        // new menu, with no back-stack entry to return here.
        ImageView button = (ImageView)mActionBar.getCustomView().findViewById(com.jalnono.eccore.R.id.action_bar_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment menuFragment = MenuFragment.newInstance(false);
                mActionBar.hide();
                getFragmentManager().beginTransaction().replace(com.jalnono.main.R.id.content_frame, menuFragment, "menuFragment.TAG").commit();
            }
        });

        setMenuIcon(mActionBar,this);
        menuItem.setVisible(false);
    }


    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = _inflater;
        // Inflate the layout for this fragment
        View v = mInflater.inflate(com.jalnono.main.R.layout.fragment_one_two_one, container, false);
        tabWebView = (WebView) v.findViewById(com.jalnono.main.R.id.onetwoone_webview);

        tabWebView.getSettings().setJavaScriptEnabled(true);
        mProgressDialog = new ProgressDialog(getActivity());
        // show() comes before setContentView because ProgressDialog builds its own layout when
        // first shown, and that layout would otherwise replace the custom one. The user may cancel
        // the dialog.
        mProgressDialog.show();
        mProgressDialog.setContentView(com.jalnono.main.R.layout.custom_progress_dialog);
        mProgressDialog.setCancelable(true);
        mContext = getContext();


        // Both the finished and the error callbacks close the dialog, so it does not stay up after
        // a failed load.
        tabWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The toast is skipped once the fragment is detached, because getActivity() then
                // returns null.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });

        // The base URL is the event's getWl() value followed by the API path. An event with no
        // config, or with a null or empty value, falls back to the fixed host. For example, a
        // value of host X gives X/api/v1/.
        EventConfig currentConfig = ORMConfig.getInstance(getContext()).getConfigFromEvent(mEventId);
        String apiUrl = "";
        if(currentConfig != null && currentConfig.getWl() != null && !currentConfig.getWl().equals("")){
            apiUrl = currentConfig.getWl()+"/api/v1/";
        }else{
            apiUrl = "https://events.example/";
        }
        User user = ORMUser.getInstance(getContext()).getUser();
        // The current user's id and token go in the query string of the autologin path taken from
        // the arguments.
        String url = String.format("%s/onetoone/autologin/%s/?user_id=%s&user_token=%s",apiUrl,mUrlWeb,user.getId(),user.getUser_token());
        Map<String, String> headers = new HashMap<>();
        // The stored token is sent as a Bearer authorization header and the saved aut preference
        // as the signature header, which defaults to an empty string when nothing is saved.
        String aut = Preferences.getString("aut","",mContext);
        headers.put("authorization", "Bearer "+ ORMToken.getInstance(mContext).getToken());
        headers.put("signature", aut);
        // The URL is passed through VolleyConnector.rewriteUrl and loaded with both headers
        // attached to this request.
        tabWebView.loadUrl(VolleyConnector.rewriteUrl(url),headers);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a still-showing dialog from outliving the view, for example when
        // the user leaves before the page finishes.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onMenuClicked() {
        // Saves the menu state, removes this fragment, hides the action bar and opens the menu
        // through RoutingManager. Any exception, such as a null activity after detaching, is
        // printed and the remaining steps are skipped.
        try {
            saveState(StaticResources.STATE_MENU);
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
