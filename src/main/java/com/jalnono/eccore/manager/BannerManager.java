package com.jalnono.eccore.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.model.Banner;

/**
 * Rotates the in-screen banners of the current event and shows its full-screen banner.
 * <p>
 * startService does not draw anything itself: every rotation step sends the broadcast
 * "com.jalnono.banner" with the extras "banner" (banner id) and "eventId", and the screen's own
 * receiver loads that banner into its image. Screens call startService in onResume (before or
 * after registering the receiver) and stopService in onPause.
 */
public class BannerManager {

    private static final String ACTION_BANNER = "com.jalnono.banner";
    private static final String EXTRA_BANNER = "banner";
    private static final String EXTRA_EVENT_ID = "eventId";

    /** bannerTable type of the full-screen banners. */
    private static final String TYPE_FULL = "full";
    /** bannerTable type of the banners rotated at the bottom of the screens. */
    private static final String TYPE_ROTATION = "bottom";

    private static final long DEFAULT_ROTATION_MS = 5000;
    private static final long MIN_PREVIEW_MS = 1000;

    private static final BannerManager ourInstance = new BannerManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Runnable mRotation;

    private BannerManager() {
    }

    /**
     * Keeps the application context of the given activity; the views come with startService.
     */
    public static BannerManager getInstance(Activity activity) {
        if (activity != null) {
            ourInstance.mContext = activity.getApplicationContext();
        }
        return ourInstance;
    }

    /**
     * Same as startService(0, ...): each banner stays for its own timeRotation.
     */
    public void startService(RelativeLayout bannerLayout, LinearLayout bannerMarginLayout, ScrollView scroll) {
        startService(0, bannerLayout, bannerMarginLayout, scroll);
    }

    /**
     * Shows the banner area when the current event has rotation banners, hides it otherwise, and
     * starts the rotation. seconds > 0 fixes the time per banner (LeadsDetail passes 5); otherwise
     * each banner's timeRotation is used. A running rotation is stopped first, so calling this
     * twice keeps a single rotation.
     *
     * @param bannerMarginLayout spacer below the content, shown with the banner; may be null
     * @param scroll             scrolling content; when there is no spacer it gets a bottom
     *                           padding of the banner height so its end is not hidden; may be null
     */
    public void startService(int seconds, final RelativeLayout bannerLayout, LinearLayout bannerMarginLayout,
                             final ScrollView scroll) {
        stopService();
        if (mContext == null || bannerLayout == null) {
            return;
        }

        final String eventId = ORMInfo.getInstance(mContext).getEventActual();
        int count = 0;
        if (eventId != null && !eventId.equals("")) {
            count = ORMBanner.getInstance(mContext).getCountBannerWithType(eventId, TYPE_ROTATION);
        }

        if (count == 0) {
            bannerLayout.setVisibility(View.GONE);
            if (bannerMarginLayout != null) {
                bannerMarginLayout.setVisibility(View.GONE);
            }
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);
        // A screen may have hidden the image itself (MainActivity.hideBanner).
        for (int i = 0; i < bannerLayout.getChildCount(); i++) {
            if (bannerLayout.getChildAt(i) instanceof ImageView) {
                bannerLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        if (bannerMarginLayout != null) {
            bannerMarginLayout.setVisibility(View.VISIBLE);
        } else if (scroll != null) {
            bannerLayout.post(new Runnable() {
                @Override
                public void run() {
                    scroll.setClipToPadding(false);
                    scroll.setPadding(scroll.getPaddingLeft(), scroll.getPaddingTop(),
                            scroll.getPaddingRight(), bannerLayout.getHeight());
                }
            });
        }

        final long fixedPeriod = seconds > 0 ? seconds * 1000L : 0;
        mRotation = new Runnable() {
            @Override
            public void run() {
                if (mRotation != this) {
                    return;
                }
                Banner banner = ORMBanner.getInstance(mContext).getRandomBanner(eventId, TYPE_ROTATION);
                if (banner == null) {
                    return;
                }
                Intent intent = new Intent(ACTION_BANNER);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra(EXTRA_BANNER, banner.getId());
                intent.putExtra(EXTRA_EVENT_ID, eventId);
                mContext.sendBroadcast(intent);

                mHandler.postDelayed(this, fixedPeriod > 0 ? fixedPeriod : getRotationPeriod(banner));
            }
        };
        // Posted rather than run now, so a receiver registered right after startService (in the
        // same onResume) gets the first banner.
        mHandler.post(mRotation);
    }

    /**
     * Stops the rotation; the banner area keeps its last image. Safe to call when not started.
     */
    public void stopService() {
        if (mRotation != null) {
            mHandler.removeCallbacks(mRotation);
            mRotation = null;
        }
    }

    /**
     * Shows a random "full" banner of the current event over the screen for its timePreview (at
     * least one second); a tap closes it sooner. Does nothing when the event has none.
     */
    public void openFullBanner(FragmentManager fragmentManager) {
        if (mContext == null || fragmentManager == null) {
            return;
        }
        String eventId = ORMInfo.getInstance(mContext).getEventActual();
        if (eventId == null || eventId.equals("")
                || ORMBanner.getInstance(mContext).getCountBannerWithType(eventId, TYPE_FULL) == 0) {
            return;
        }
        Banner banner = ORMBanner.getInstance(mContext).getRandomBanner(eventId, TYPE_FULL);
        if (banner == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .add(FullBannerDialog.newInstance(banner.getId(), eventId), FullBannerDialog.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * timeRotation in milliseconds; values under 1000 are taken as seconds ("5" is 5 s). Missing,
     * zero or unreadable values give 5 s.
     */
    private static long getRotationPeriod(Banner banner) {
        try {
            long value = Long.parseLong(banner.getTimeRotation().trim());
            if (value <= 0) {
                return DEFAULT_ROTATION_MS;
            }
            return value < 1000 ? value * 1000 : value;
        } catch (Exception e) {
            return DEFAULT_ROTATION_MS;
        }
    }

    /**
     * Full-screen dialog with one banner image. Public with an empty constructor so the system can
     * recreate it; the banner is read again from its id.
     */
    public static class FullBannerDialog extends DialogFragment {

        static final String TAG = "FullBannerDialog";

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mClose = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };

        public FullBannerDialog() {
        }

        static FullBannerDialog newInstance(String bannerId, String eventId) {
            FullBannerDialog dialog = new FullBannerDialog();
            Bundle args = new Bundle();
            args.putString(EXTRA_BANNER, bannerId);
            args.putString(EXTRA_EVENT_ID, eventId);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            dialog.setContentView(image);

            long preview = MIN_PREVIEW_MS;
            String bannerId = getArguments() != null ? getArguments().getString(EXTRA_BANNER) : null;
            Banner banner = bannerId != null ? ORMBanner.getInstance(getActivity()).getBannerById(bannerId) : null;
            if (banner != null) {
                Utils.uploadColoredbanner(getActivity(), image, banner.getImagePath());
                Long time = banner.getTimePreviewLong();
                if (time != null && time > MIN_PREVIEW_MS) {
                    preview = time;
                }
            }
            mHandler.postDelayed(mClose, preview);
            return dialog;
        }

        @Override
        public void onDestroy() {
            mHandler.removeCallbacks(mClose);
            super.onDestroy();
        }
    }
}
