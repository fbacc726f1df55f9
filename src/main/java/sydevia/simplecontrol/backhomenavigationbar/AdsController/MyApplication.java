package sydevia.simplecontrol.backhomenavigationbar.AdsController;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import sydevia.simplecontrol.backhomenavigationbar.R;

/**
 * Keeps one app-open ad loaded and shows it when the splash ends and when the app comes to the
 * foreground. ON_START reaches onMoveToForeground through MyApplication_LifecycleAdapter.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "MyApplication";
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private Activity currentActivity;

    public interface OnAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // The empty listener means nothing waits on an ad shown on coming to the foreground.
        showAdIfAvailable(currentActivity, () -> { });
    }

    private void loadAd() {
        // At most one ad is held or being loaded at a time; further calls do nothing until it is
        // used.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(this, getString(R.string.app_open_ad_unit_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Shows the loaded ad over the activity and calls the listener once it is closed; with no ad
     * loaded the listener is called at once. While an ad is showing, nothing happens.
     */
    public void showAdIfAvailable(final Activity activity, final OnAdCompleteListener onShowAdCompleteListener) {
        // A call made while an ad is up neither shows anything nor calls its listener, so that
        // listener is never called.
        if (isShowingAd) {
            return;
        }
        // With no ad yet, the caller goes on at once, and a load starts for the next chance.
        if (appOpenAd == null) {
            onShowAdCompleteListener.onShowAdComplete();
            loadAd();
            return;
        }
        // The callback is set anew on each showing because each call brings its own listener.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(LOG_TAG, "App-open ad shown over " + activity.getLocalClassName());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed(onShowAdCompleteListener);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(LOG_TAG, adError.getMessage());
                // A failed showing counts as closed, so the caller is not left waiting.
                onAdClosed(onShowAdCompleteListener);
            }
        });
        // This is set before show so that the start of the ad's own screen does not replace
        // currentActivity.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    private void onAdClosed(OnAdCompleteListener onShowAdCompleteListener) {
        // An ad is shown once; the next one is loaded for the next chance.
        appOpenAd = null;
        // The flag is cleared before the listener runs, so a listener that asks for an ad again is
        // not ignored.
        isShowingAd = false;
        onShowAdCompleteListener.onShowAdComplete();
        loadAd();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The ad's own screen does not count as the app's current activity.
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
