/*
 * Shows one tab's HTML content in a WebView, using the Tabs object and event id passed as intent
 * extras. When a header image is set, the content is wrapped in a small page with the image on
 * top. A progress dialog stays up until the first page finishes or fails. In the page, mailto: and
 * tel: links open the mail or dialer app, downloads go to an external viewer, and other links load
 * in the same WebView. Back steps through WebView history before opening the main menu.
 */
package com.jalnono.tabs;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.model.Tabs;
import com.jalnono.main.fragment.RoutingManager;

public class TabsActivity extends BaseActivity implements IMenuIconActionBar {

    private WebView tabContent;
    private ProgressDialog mProgressDialog;
    private Tabs mTabContent;
    private String mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEventId = extras.getString("eventId");
            mTabContent = (Tabs) extras.getSerializable("sss");
        }

        // Without the Tabs extra nothing is set up and only the no-connection alert is shown.
        if (mTabContent != null) {
            // Progress bar load
            mProgressDialog = new ProgressDialog(TabsActivity.this);
            mProgressDialog.show();
            // The custom layout replaces the default dialog content after the dialog is shown.
            mProgressDialog.setContentView(com.jalnono.main.R.layout.custom_progress_dialog);
            mProgressDialog.setCancelable(true);

            // Set action bar theme style
            setActionBarStyle(mEventId, TabsActivity.this);
            ActionBar actionBar = getSupportActionBar();

            setTitle("tabs", mEventId, actionBar, this, mTabContent.getId());
            tabContent = (WebView) findViewById(R.id.tab_webview);
            // Content URIs are allowed and file access is off. JavaScript, DOM storage and pinch
            // zoom are on, so tab HTML can run scripts and be zoomed.
            tabContent.getSettings().setAllowContentAccess(true);
            tabContent.getSettings().setAllowFileAccess(false);
            tabContent.getSettings().setAllowFileAccessFromFileURLs(false);
            tabContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
            tabContent.getSettings().setJavaScriptEnabled(true);
            tabContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            tabContent.getSettings().setDomStorageEnabled(true);
            tabContent.getSettings().setBuiltInZoomControls(true);
            tabContent.getSettings().setSupportZoom(true);

            tabContent.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // The download URL is handed to any app that handles ACTION_VIEW. If none is
                    // installed, the exception is only logged and nothing is downloaded.
                    Uri source = Uri.parse(url); //url is url of the file

                    // Make a new intent to open the file
                    Intent DownloadFile = new Intent(Intent.ACTION_VIEW, source);

                    // Open in a new task
                    DownloadFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        TabsActivity.this.startActivityForResult(DownloadFile, 1234);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            tabContent.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // The dialog is dismissed on both page finish and load error, so a failed page
                    // still clears the spinner.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    mProgressDialog.dismiss();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true below means the WebView never loads a URL by itself: mail and
                    // phone links go to other apps, and every other URL is reloaded here through
                    // loadUrl.
                    if (url.startsWith("mailto:")) {
                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("tel:")) {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }  else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            if (mTabContent != null) {

                String htmlContent = mTabContent.getContent();

                // The wrapper sets a mobile viewport, makes the header image full width with no
                // page margin, and pads the original HTML by 10px beneath it.
                if (mTabContent.getHeaderImage() != null && !mTabContent.getHeaderImage().equals("")) {

                    try {
                        htmlContent = "<html><head>"
                                + "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" /><style type=\"text/css\">" +
                                "html,body{margin:0; padding:0; width:100%; height:100%} #app-header{width:100%}</style></head>"
                                + "<body><img id=\"app-header\" src=\" " + mTabContent.getHeaderImage() + "\" />"
                                + "<div style=\"padding: 10px;\"> " + htmlContent + " </div>"
                                + "</body></html>";

                    } catch (Exception e) {
                    }
                }

                /* set html Content */
                tabContent.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

            } else {
                new AlertDialog.Builder(TabsActivity.this).setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
                        .setMessage(getResources().getString(R.string.no_data_available))
                        .setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create().show();
            }

            // The action bar shows no up arrow; leaving the screen goes through the menu icon or
            // the back key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            Utils.setStatusBarCustomColor(this, mEventId);

        } else {

            // No data
            Utils.showAlert(getString(R.string.error_no_connection), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        // Get icons
        MenuItem itemSearch = menu.findItem(R.id.s_action_search);
        MenuItem itemFilter = menu.findItem(R.id.s_action_filter);

        // Enable / disable seach icon
        itemSearch.setVisible(false);
        itemFilter.setVisible(false);

        setMenuIcon(getSupportActionBar(), this, mEventId);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Once there is no history, the main menu
        // opens. Other keys keep their normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && tabContent != null && tabContent.canGoBack()) {
            tabContent.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMenuClicked() {
        // finish only schedules the close, so saving the menu state and opening the main menu
        // below still run.
        this.finish();
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
