/*
 * A banner view that reads its settings from XML attributes, checks device and manifest
 * preconditions, and then hands itself to an AdLoader. Later it builds an MraidBannerView child
 * from the fetched MraidData. Request pacing is shared state: getAd refuses a request while one is
 * in progress, while the network is down, or when fewer than refreshSeconds have passed since
 * lastRequestTime, and it reports each refusal by posting an AdRunnable with its own code. A Timer
 * drives periodic refresh, and window focus, attach and detach start or stop it through
 * updateRefreshTimer. setAdSize turns a dp size into pixels that fit the display, and onMeasure
 * forces those pixels.
 */
package com.rennetix.mvjqhnogc160210;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.qs1;
import com.google.gson.h_2;

import d4.MraidCallback;

import java.util.ArrayList;
import java.util.Timer;

import o3.NetworkPolicy;

import u4.AdLoader;

import u5.ConnectivityUtils;

import x4.ActivityCallbacks;
import x4.AdConfig;
import x4.AdRequest;
import x4.AdRunnable;
import x4.AdState;
import x4.MraidBannerView;
import x4.MraidData;
import x4.RefreshTask;

public final class AdView extends FrameLayout {
    /**
     * Static, so every AdView shares one listener and setAdListener on any instance replaces it
     * for all. The constructor's failure callbacks only reach a listener that was set before this
     * view was built.
     */
    public static ActivityCallbacks adListener;
    public Drawable backgroundDrawable;
    public Timer refreshTimer;
    public Thread refreshThread;
    public MraidData mraidData;
    public AdState adState;
    public int widthDp;
    public int heightDp;
    /**
     * Set on every constructor failure path; updateRefreshTimer returns at once while it is true,
     * so such a view never runs a refresh timer.
     */
    public boolean initFailed = false;
    public boolean isTestMode = false;
    /**
     * Serves both as the refresh timer period and as the minimum gap between requests in getAd, in
     * seconds.
     */
    public int refreshSeconds = 45;
    /**
     * While true, getAd refuses new requests and posts code 3 instead; setRequestInProgress sets
     * it.
     */
    public boolean requestInProgress = false;
    /**
     * Epoch milliseconds. At 0 the first request always passes the minimum-gap check.
     */
    public long lastRequestTime = 0L;
    /**
     * getAd does nothing at all while this is false; every branch of updateRefreshTimer that
     * cancels a timer sets it back to true.
     */
    public boolean canRequest = true;
    /**
     * These default pixel sizes are what onMeasure forces until setAdSize replaces them.
     */
    public int widthPx = 320;
    public int heightPx = 50;
    /**
     * Holds the children that were present before the MRAID view was added. Entries are only ever
     * appended here.
     */
    public final ArrayList childViews = new ArrayList<>();
    public String animationType = "fade";
    public String bannerType = "inappad";
    public boolean canShowMR = false;
    public final MraidCallback mraidCallback = new MraidCallback(this);
    public final qs1 adEventHandler = new qs1(this);
    public final AdRunnable refreshRunnable = new AdRunnable(this, 0);
    public final h_2 viewHelper = new h_2(1, this);
    public String placementType;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("BunMraid", "Initializing AdView from xml: 7.2");
        // A null AttributeSet means the view was built in code, so none of the XML options can be
        // read and initialisation stops here.
        if (attrs == null) {

            ActivityCallbacks listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad();
            }
            Log.e("BunMraid", "AttributeSet can not be null. If you are creating layout from dynamic code then use the other consturctor.");
            initFailed = true;
            return;
        }

        // Both checks must pass. If either fails, initFailed is set at the end of the constructor
        // with no listener callback.
        if (ConnectivityUtils.canInitAds(context) && ConnectivityUtils.canShowAds(context)) {

            boolean hasGmsVersion = false;
            try {
                // Without GET_META_DATA, metaData would be null, and the
                // resulting exception would be logged as missing metadata.
                String gmsVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.google.android.gms.version").toString();
                // An empty or "0" value counts as absent. A missing key makes toString throw, and
                // the generic catch below logs it, leaving hasGmsVersion false.
                if (gmsVersion != null && !gmsVersion.equals("") && !gmsVersion.equals("0")) {
                    hasGmsVersion = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("BunSDK", "com.google.android.gms.version is not added in Manifest, Please add", e);
            } catch (Exception e) {
                Log.e("BunSDK", "com.google.android.gms.version is not added in Manifest, Please add", e);
            }

            if (!hasGmsVersion) {
                Log.e("BunMraid", "com.google.android.gms.version not delclared in manifest.");
                initFailed = true;
                ActivityCallbacks listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
                return;
            }

            try {

                isTestMode = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "test_mode", false);
                Log.i("BunMraid", "isTestMode: " + isTestMode);

                // The refresh interval is always reset to 45 seconds here, whatever the attributes
                // say.
                this.refreshSeconds = 45;

                String value = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "banner_type");

                // Only these three values are accepted. Any other value, including a missing
                // attribute, falls back to inappad.
                if (value != null && (value.equals("rich_media") || value.equals("medium_rectangle") || value.equals("inappad"))) {
                    Log.i("BunMraid", "Banner Type: " + value);
                    this.bannerType = value;
                } else {
                    this.bannerType = "inappad";
                    Log.w("BunMraid", "Invalid banner type. Setting to default: inappad");
                }

                // placementType is only assigned for rich_media; for other banner types it stays
                // null, which is what getPlacementType and placementTypeOf then return.
                if (value != null && value.equals("rich_media")) {

                    if (attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "placementType") != null) {
                        this.placementType = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "placementType");
                    } else {
                        Log.w("BunMraid", "Invalid placement type. Setting to default placementType: inline.");
                        this.placementType = "inline";
                    }

                }

                // The animation value is not checked here. A value other than fade, left_to_right
                // or top_down makes createAnimation return null.
                if (attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "animation") != null) {
                    this.animationType = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "animation");
                } else {
                    this.animationType = "fade";
                }

                this.canShowMR = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "canShowMR", false);

            } catch (Exception e) {
                // A failure part-way through parsing keeps the fields already set and the field
                // defaults for the rest, and loading still goes ahead below.
                Log.e("BunMraid", "Error occurred: ", e);
            }

            // The view stays hidden until an ad is loaded into it.
            setVisibility(GONE);

            AdLoader loader = new AdLoader(this, context);
            // AdConfig.enabled decides whether the loader begins with start or goes straight to
            // proceed(FALSE).
            if (!AdConfig.enabled) {
                loader.start();
            } else {
                loader.proceed(Boolean.FALSE);
            }
            return;
        }

        initFailed = true;
    }

    // Accessors used by the ad loading helpers.
    public static void setRefreshThread(AdView view, Thread thread) {
        view.refreshThread = thread;
    }

    public static void setRequestInProgress(AdView view) {
        view.requestInProgress = true;
    }

    public static Thread getRefreshThread(AdView view) {
        return view.refreshThread;
    }

    public static String bannerTypeOf(AdView view) {
        return view.bannerType;
    }

    public static boolean testModeOf(AdView view) {
        return view.isTestMode;
    }

    public static String placementTypeOf(AdView view) {
        return view.placementType;
    }

    public static boolean canShowMROf(AdView view) {
        return view.canShowMR;
    }

    /**
     * Needs non-empty tagData when the tag, blob or file flag is set, and a non-empty adUrl
     * otherwise. If that content is missing it returns and leaves the view as it was. Only a null
     * mraidData clears the children, hides the view and posts code 1.
     */
    public static void loadMraidAd(AdView view) {
        try {
            view.setBackground(view.backgroundDrawable);
        } catch (Exception e) {
        }

        try {
            if (view.mraidData != null) {
                if (view.mraidData.useTagData || view.mraidData.useBlob || view.mraidData.useFile) {
                    MraidData data = view.mraidData;
                    String td = data.tagData;
                    if (td == null || td.equals("")) {
                        Log.i("BunMraid", "Tag data is null");
                        return;
                    }
                } else {
                    MraidData data = view.mraidData;

                    String url = data.adUrl;
                    if (url == null || url.equals("")) {
                        Log.i("BunMraid", "Ad url is null");
                        return;
                    }
                }

                Log.i("BunMraid", "Loading Mraid ad..");
                MraidBannerView mb = new MraidBannerView(view.getContext(), view, adListener, view.adEventHandler, view.mraidCallback);
                // Existing children are recorded before the new banner is added, so the MRAID view
                // itself never enters childViews. Repeated loads append the same children again.
                int childCount = view.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {

                        if (view.getChildAt(i) != null) {
                            view.childViews.add(view.getChildAt(i));
                        }

                    }
                }

                view.addView(mb);
            } else {
                view.removeAllViews();
                view.setVisibility(GONE);
                Log.i("BunMraid", "Ad not loaded. Mraid data is null.");
                view.post(new AdRunnable(view, 1));
            }
        } catch (Exception e) {
            Log.w("BunMraid", "Error occurred while loading rich media banner ad", e);
        }
    }

    /**
     * Worked example: 728x90 dp at density 2 gives 1456x180 px. On a screen 1080 px wide,
     * widthRatio is about 1.348 and heightRatio is 1, so the result is 1080x133 px and 540x66 dp.
     */
    public final void setAdSize(int width, int height) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float density = metrics.density;

        // Requests below the minimum are raised to it; for example, 300x40 becomes 320x50 before
        // conversion.
        width = Math.max(width, 320);
        height = Math.max(height, 50);

        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        heightPx = (int) ((float) height * density + 0.5F);
        heightDp = height;

        widthPx = (int) ((float) width * density + 0.5F);
        widthDp = width;

        int adjHeightPx = Math.min(metrics.heightPixels, heightPx);
        int adjWidthPx = Math.min(metrics.widthPixels, widthPx);

        float heightRatio = (float) heightPx / (float) adjHeightPx;
        float widthRatio = (float) widthPx / (float) adjWidthPx;

        // The larger overflow ratio marks the limiting side. That side is clamped to the screen,
        // and the other side is divided by the same ratio, which keeps the aspect ratio.
        if (heightRatio > widthRatio) {
            heightPx = adjHeightPx;
            widthPx = (int) ((float) widthPx / heightRatio);

            widthDp = (int) ((float) widthPx / density);
            heightDp = (int) ((float) heightPx / density);
        } else {
            widthPx = adjWidthPx;
            heightPx = (int) ((float) heightPx / widthRatio);

            widthDp = (int) ((float) widthPx / density);
            heightDp = (int) ((float) heightPx / density);
        }

    }

    /**
     * Three cases. (true, false) starts a timer only when none exists. (true, true) restarts the
     * timer with RefreshTask variant 1, but only if one is already running. Any call with endTimer
     * false cancels the timer and interrupts refreshThread. All three run under the same monitor
     * as getAd and setVisibility.
     */
    public final void updateRefreshTimer(boolean endTimer, boolean drawBG) {

        synchronized (this) {
            try {
                if (initFailed) return;
                if (endTimer && !drawBG) {

                    if (refreshTimer == null) {

                        refreshTimer = new Timer();
                        RefreshTask refreshTimerTask = new RefreshTask(this, 0);

                        // The first tick comes one full period after scheduling, not at once. The
                        // 1000L factor makes the product long, so large values of refreshSeconds
                        // cannot overflow int.
                        refreshTimer.scheduleAtFixedRate(refreshTimerTask, refreshSeconds * 1000L, refreshSeconds * 1000L);
                    }

                } else if (endTimer && drawBG) {

                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        canRequest = true;
                        refreshTimer = new Timer();
                        RefreshTask rTask = new RefreshTask(this, 1);

                        // Refresh time is set
                        refreshTimer.scheduleAtFixedRate(rTask, refreshSeconds * 1000L, refreshSeconds * 1000L);

                        Log.i("BunMraid", "Refresh time changed.> " + refreshSeconds);
                    }

                } else {

                    // Removing timer

                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;

                        Log.i("BunMraid", "Lost foucus. Removing thread>>>");
                        canRequest = true;

                        // Interrupting only stops the thread if its code responds to interruption;
                        // a thread that has already finished is skipped.
                        if (refreshThread != null && refreshThread.isAlive()) {

                            refreshThread.interrupt();

                        }

                    }

                }
            } catch (Exception e) {
                Log.e("BunMraid", "Error in refresh timer", e);
            }
        }
    }

    public ActivityCallbacks getAdListener() {
        return adListener;
    }

    public void setAdListener(ActivityCallbacks listener) {
        adListener = listener;
    }

    /**
     * With enter true it builds outgoing motion: alpha 1 to 0 over 700 ms, or a slide of one
     * parent width right or one parent height down. With enter false it builds incoming motion:
     * alpha 0 to 1 over 1200 ms, or a slide in from minus one parent width or height. Type 2 is
     * Animation.RELATIVE_TO_PARENT. A null or unknown animationType returns null.
     */
    public final Animation createAnimation(boolean enter) {
        Animation animation;
        if (enter) {
            if (this.animationType != null) {
                if (this.animationType.equals("fade")) {
                    animation = new AlphaAnimation(1.0F, 0.0F);
                    animation.setDuration(700L);

                    return animation;
                }
            }

            if (this.animationType != null) {
                if (this.animationType.equals("left_to_right")) {

                    animation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
                    animation.setDuration(900L);
                    animation.setInterpolator(new AccelerateInterpolator());

                    return animation;
                }

            }

            if (this.animationType != null) {
                if (this.animationType.equals("top_down")) {

                    animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, 1.0F);
                    animation.setDuration(900L);
                    animation.setInterpolator(new AccelerateInterpolator());

                    return animation;
                }
            }
        } else {

            if (this.animationType != null) {
                if (this.animationType.equals("fade")) {

                    animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(1200L);

                    return animation;
                }
            }

            if (this.animationType != null) {
                if (this.animationType.equals("left_to_right")) {

                    animation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
                    animation.setDuration(900L);
                    animation.setInterpolator(new AccelerateInterpolator());

                    return animation;
                }
            }

            if (this.animationType != null) {
                if (this.animationType.equals("top_down")) {

                    animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
                    animation.setDuration(900L);
                    animation.setInterpolator(new AccelerateInterpolator());

                    return animation;
                }
            }
        }

        return null;
    }

    /**
     * Checks run in order: canRequest, network, in-progress flag, minimum gap, then NetworkPolicy.
     * Codes 2, 3 and 4 are only posted when a listener exists, but code 5 is posted regardless.
     * Example: with refreshSeconds 45 and the last request 30 s ago, 30000 < 45000, so code 4 is
     * posted.
     */
    public void getAd() {
        synchronized (this) {
            if (this.canRequest) {
                if (ConnectivityUtils.isNetworkAvailable(this.getContext())) {
                    if (!this.requestInProgress) {
                        if (System.currentTimeMillis() - this.lastRequestTime < this.refreshSeconds * 1000L) {
                            Log.i("BunMraid", "Ad requested beforing refresh time. Aborting request... ");
                            if (adListener != null) {
                                this.post(new AdRunnable(this, 4));
                            }

                        } else {
                            // The monitor is already held here, and re-entering it adds no further
                            // locking.
                            synchronized (this) {
                                AdRequest ar = new AdRequest(this);
                                if (NetworkPolicy.isRequestAllowed(this.getContext())) {
                                    ar.execute();
                                } else {
                                    this.post(new AdRunnable(this, 5));

                                }
                            }

                        }
                    } else {
                        Log.i("BunMraid", "Ad request is already in progress.");
                        if (adListener != null) {
                            this.post(new AdRunnable(this, 3));
                        }

                    }
                } else {
                    if (adListener != null) {
                        this.post(new AdRunnable(this, 2));
                    }


                }
            }

        }
    }

    public int getAdRefreshTime() {
        return refreshSeconds;
    }

    public String getBanner_type() {
        return bannerType;
    }

    public String getPlacementType() {
        return this.placementType;
    }

    public int getadHeight() {
        return heightPx;
    }


    public int getadWidth() {
        return widthPx;
    }

    /**
     * Attaching cancels any leftover timer; only a later gain of window focus starts a new one.
     */
    @Override
    public final void onAttachedToWindow() {
        this.updateRefreshTimer(false, false);
        super.onAttachedToWindow();
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.updateRefreshTimer(false, false);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view and its children are always measured
        // at exactly widthPx by heightPx.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
        this.setMeasuredDimension(widthPx, heightPx);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        this.updateRefreshTimer(hasWindowFocus, false);
        super.onWindowFocusChanged(hasWindowFocus);
        this.getParent();
    }

    /**
     * Repeating the current visibility does nothing. A real change is applied to each direct child
     * first, and then to the view itself.
     */
    @Override
    public void setVisibility(int visibility) {

        if (this.getVisibility() != visibility) {
            synchronized (this) {
                int childCount = this.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    this.getChildAt(i).setVisibility(visibility);
                }

                super.setVisibility(visibility);
                return;
            }
        }

    }
}
