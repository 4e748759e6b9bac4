package com.jalnono.banner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.model.Banner;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

/**
 * Shows one full-screen banner of an event before entering it, the way SplashActivity.callForBanner
 * does inline: the image of the "banner" extra stays for its preview time (at least one second).
 * Then the result carries back "eventType" and "eventId" with RESULT_OK.
 * <p>
 * EventsFragment starts it with "eventType" 1 (private event, no user: login follows), 2 (attendee
 * entering: menu follows) or 3 (public event: menu follows). Type 3 is started without a result,
 * and every start uses FLAG_ACTIVITY_NEW_TASK, with which Android gives the caller no result. So
 * when no caller waits for the result, this screen goes on itself the same way.
 */
public class FullBannerActivity extends BaseActivity {

    private final Handler mHandler = new Handler();
    private int mEventType;
    private String mEventId;

    private final Runnable mGoOn = new Runnable() {
        @Override
        public void run() {
            goOn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_banner);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mEventType = getIntent().getIntExtra("eventType", 0);
        mEventId = getIntent().getStringExtra("eventId");
        String bannerId = getIntent().getStringExtra("banner");

        ImageView bannerImage = (ImageView) findViewById(R.id.full_banner_image);
        Banner banner = bannerId != null ? ORMBanner.getInstance(this).getBannerById(bannerId) : null;
        // A preview time of 0 (missing or unreadable) is raised to one second, as in the splash.
        long delay = 1000L;
        if (banner != null) {
            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
            if (banner.getTimePreviewLong() > 0) {
                delay = banner.getTimePreviewLong();
            }
        }
        mHandler.postDelayed(mGoOn, delay);
    }

    @Override
    protected void onDestroy() {
        // Leaving with Back before the time is up stays on the events list.
        mHandler.removeCallbacks(mGoOn);
        super.onDestroy();
    }

    private void goOn() {
        Intent data = new Intent();
        data.putExtra("eventType", mEventType);
        data.putExtra("eventId", mEventId);
        setResult(RESULT_OK, data);

        if (getCallingActivity() == null) {
            if (mEventType == 1) {
                // MainActivity opens the login for the stored current event.
                ORMInfo.getInstance(this).inserEventActual(mEventId);
                RoutingManager.getInstance().openMainActivityAndLogin(this, 1);
            } else if (mEventType == 2 || mEventType == 3) {
                RoutingManager.getInstance().openMainActivityAndMenu(this, 2, true);
            }
        }
        finish();
    }
}
