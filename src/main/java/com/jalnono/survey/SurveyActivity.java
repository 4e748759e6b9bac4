package com.jalnono.survey;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.main.fragment.RoutingManager;

/**
 * Shows a survey web page: the session (from 0), speaker (from 1) or post-event (from 2) survey
 * URL passed in the "web" extra, which already carries the user's token and id. Back steps through
 * the page history first, then returns to the detail screen, or to the menu for the post-event
 * survey that the menu opened.
 */
public class SurveyActivity extends BaseActivity implements IMenuIconActionBar {

    private WebView surveyContent;
    private ProgressDialog mProgressDialog;
    private String mEventId;
    private String mUrl;
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same single WebView screen as TabsActivity.
        setContentView(R.layout.activity_tabs);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEventId = extras.getString("eventId");
            mUrl = extras.getString("web");
            mFrom = extras.getInt("from");
        }

        setActionBarStyle(mEventId, this);
        setTitle(getSupportActionBar(), getString(R.string.survey), mEventId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Utils.setStatusBarCustomColor(this, mEventId);

        if (mUrl == null || mUrl.equals("")) {
            Utils.showAlert(getString(R.string.no_data_available), this);
            return;
        }
        if (!Utils.isOnline(this)) {
            Utils.showAlert(getString(R.string.error_no_connection), this);
            return;
        }

        mProgressDialog = new ProgressDialog(SurveyActivity.this);
        mProgressDialog.show();
        // Set after show(), so the dialog's own layout does not replace it.
        mProgressDialog.setContentView(com.jalnono.main.R.layout.custom_progress_dialog);
        mProgressDialog.setCancelable(true);

        surveyContent = (WebView) findViewById(R.id.tab_webview);
        surveyContent.getSettings().setAllowContentAccess(true);
        surveyContent.getSettings().setAllowFileAccess(false);
        surveyContent.getSettings().setAllowFileAccessFromFileURLs(false);
        surveyContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
        surveyContent.getSettings().setJavaScriptEnabled(true);
        surveyContent.getSettings().setDomStorageEnabled(true);

        surveyContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto and tel links go to the mail and dialer apps; the survey pages stay here.
                if (url.startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        surveyContent.loadUrl(VolleyConnector.rewriteUrl(mUrl));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem itemSearch = menu.findItem(R.id.s_action_search);
        MenuItem itemFilter = menu.findItem(R.id.s_action_filter);
        itemSearch.setVisible(false);
        itemFilter.setVisible(false);

        setMenuIcon(getSupportActionBar(), this, mEventId);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (surveyContent != null && surveyContent.canGoBack()) {
            surveyContent.goBack();
        } else if (mFrom == 2) {
            // The post-event survey was opened from the menu, whose MainActivity is often started
            // with NO_HISTORY and so is not kept behind this screen.
            saveState(StaticResources.STATE_MENU);
            RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
        } else {
            finish();
        }
    }

    @Override
    public void onMenuClicked() {
        this.finish();
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
