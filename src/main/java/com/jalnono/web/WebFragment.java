/*
 * Shows an event's web page in a WebView inside a fragment. newInstance stores the event id and
 * URL as arguments, and onCreate reads them back and sets up analytics, action bar style and the
 * options menu. onCreateView configures the WebView, opens a progress dialog and loads the URL.
 * The progress dialog field is shared by the WebView callbacks, which dismiss it when a page
 * finishes or fails, and by onDestroyView, which closes it if the view goes away first. Links with
 * mailto and tel schemes, and downloads, are handed to other apps through intents.
 */
package com.jalnono.web;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.main.fragment.RoutingManager;

public class WebFragment extends BaseFragment implements IMenuIconActionBar {
    public static final String TAG = "WebFragment";

    LayoutInflater mInflater;
    private String mUrlWeb;
    private String mEventId;
    private ProgressDialog mProgressDialog;
    private WebView tabWebView;


    public WebFragment() {}

    /**
     * Arguments survive fragment recreation, which is why the id and URL go in a Bundle read back
     * in onCreate rather than straight into fields.
     */
    public static WebFragment newInstance(String eventId, String urlWeb) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_WEB_EVENTID, eventId);
        args.putString(StaticResources.FRAGMENT_WEB_PARAM_WEB, urlWeb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null for the calls below and for the later page load.
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_WEB_EVENTID);
            mUrlWeb = getArguments().getString(StaticResources.FRAGMENT_WEB_PARAM_WEB);
        }
        setFirebaseAnalitycs(mEventId, "");
        hideActionbar(false);
        setActionBarStyle(mEventId, getContext());
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        final LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuItem item = menu.findItem(com.jalnono.main.R.id.s_action_search);
        MenuItem items = menu.findItem(com.jalnono.main.R.id.s_action_filter);

        // Search and filter from the shared menu are not used on this page.
        item.setVisible(false);
        items.setVisible(false);

        // Title and menu icon go on the host's support action bar, so the host activity must be an
        // AppCompatActivity for this cast to hold.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("", mEventId, bar, 0);
        setMenuIcon(bar, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        final View vMain = inflater.inflate(com.jalnono.main.R.layout.fragment_one_two_one, container, false);

        tabWebView = (WebView) vMain.findViewById(com.jalnono.main.R.id.onetwoone_webview);

        // JavaScript, DOM storage and the app cache are on for site scripts. Content and file
        // access are allowed, but pages loaded from file URLs may not read other files or other
        // origins.
        tabWebView.getSettings().setJavaScriptEnabled(true);
        tabWebView.getSettings().setAllowContentAccess(true);
        tabWebView.getSettings().setAllowFileAccess(true);
        tabWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        tabWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        tabWebView.getSettings().setAppCacheEnabled(true);
        tabWebView.getSettings().setDomStorageEnabled(true);
        tabWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        tabWebView.getSettings().setBuiltInZoomControls(true);
        tabWebView.getSettings().setSupportZoom(true);
        tabWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default; on
        // newer ones an HTTPS page never loads HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        tabWebView.getSettings().setDomStorageEnabled(true);

        // Shown before setContentView so the custom layout replaces the content the dialog builds
        // when first shown; the user may also cancel it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();

        mProgressDialog.setContentView(com.jalnono.main.R.layout.custom_progress_dialog);
        mProgressDialog.setCancelable(true);

        tabWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.dismiss();
            }
        });

        // Downloads are handed to whatever app handles the URL through ACTION_VIEW; if none
        // exists, the exception is printed and nothing else happens.
        tabWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
                Uri source = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, source);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityForResult(intent, 1234);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // setWebViewClient keeps only the last client given, so this one, not the one above,
        // handles page events for the load below.
        tabWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressDialog.dismiss();
            }
            // Returning true for every URL means the WebView never navigates on its own. Mailto
            // opens a mail composer, and tel opens the dialer with the number filled in but no
            // call placed. Anything else is loaded into this same view by hand.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent mEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(mEmail);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // The URL is loaded only after the clients are set, so the first page's finish or error
        // closes the progress dialog.
        tabWebView.loadUrl(mUrlWeb);

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("web", mEventId, bar, 0);
        return vMain;
    }

    @Override
    public void onMenuClicked() {
        // STATE_MENU is saved before routing to the main activity and menu 2.
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view whose WebView callbacks would
        // otherwise be its only way to close.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
