/*
 * Runs the splash screen. It fixes portrait orientation, applies the saved language, checks for an
 * immediate in-app update and starts a three-second countdown that then asks the application to
 * show an app-open ad. The update check decides navigation: an immediate update starts the update
 * flow under request code 101 and onActivityResult continues from there, while no update, a failed
 * check or a flow that cannot start call HomeScreen directly. HomeScreen opens MainActivity four
 * seconds later and finishes the splash. onResume restarts an update flow that is already in
 * progress.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sydevia.simplecontrol.backhomenavigationbar.AdsController.MyApplication;
import sydevia.simplecontrol.backhomenavigationbar.R;

import java.util.Locale;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import prefs.LanguagePrefs;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it is null until this activity's onCreate runs.
     */
    public static SharedPreferences softkey_sp;
    ProgressDialog progressDialog;
    Context activityContext;
    /**
     * Same object as this; set in onCreate and again in onResume, and passed as the activity that
     * hosts the update flow.
     */
    SplashActivity activity;
    Context appContext;
    LanguagePrefs languagePrefs;
    /**
     * Seconds shown by the countdown: partial seconds are rounded up in onTick, and it is set to
     * zero when the countdown finishes.
     */
    private long remainingSeconds;
    /**
     * Created in onCreate before UpdateApp runs, and onResume relies on it because onCreate always
     * runs before onResume.
     */
    AppUpdateManager updateManager;


    private void onUpdateInfoAvailable(AppUpdateInfo appUpdateInfo) {
        // If the flow starts, navigation waits for onActivityResult with request code 101.
        // Otherwise, or if it fails to start, the home screen follows directly.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
            try {
                // Request code 101 routes the flow's result back to onActivityResult, which goes
                // home whatever the result code is.
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // If the flow cannot start, go home anyway so that the splash does not stay open.
                HomeScreen();
            }
        } else {
            HomeScreen();
        }
    }

    /**
     * Failure listener of the update check: a failed check still leads to the home screen.
     */
    private void onUpdateCheckFailed(Exception e) {
        e.printStackTrace();
        HomeScreen();
    }

    /**
     * Only restarts a flow that is already in progress and never navigates by itself.
     */
    private void resumeUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // This uses the same code 101, so a resumed flow also ends in onActivityResult and
                // then HomeScreen.
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled update, leads home; other request codes are
        // ignored.
        if (requestCode == 101) {
            HomeScreen();
        }
    }

    public void HomeScreen() {
        // The no-argument Handler posts to the thread this is called on, which here is the main
        // thread, so startActivity and finish run there after 4000 ms; each call posts its own
        // runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 4000);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 looks only at the first result, while code 1 reads the first two results.
        switch (requestCode) {
            case 2:
                // Empty result arrays, as delivered when the request is interrupted, lead to no
                // action.
                if (permissions.length != 0 && grantResults.length != 0) {
                    // Denying the first permission shows a toast and closes the splash.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(R.string.toast_need_storage_permission, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return;
                }
                return;
            case 1:
                if (permissions.length == 0 || grantResults.length == 0) {
                    return;
                }
                String str;
                // The granted message needs both the first and the second permission to be
                // granted; any other combination shows the denied message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    str = "Permission Granted, Now you can access Write External Storage.";
                } else {
                    str = "Permission Denied, You cannot access Write External Storage.";
                }
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                return;
            default:


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appContext = getApplicationContext();
      //that will stop orientation change for various phones
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        softkey_sp = getSharedPreferences("data", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        activity = SplashActivity.this;
        activityContext = SplashActivity.this;
        updateManager = AppUpdateManagerFactory.create(this);
        languagePrefs = new LanguagePrefs(activity);
        // This runs after setContentView, so views that are already inflated keep their text,
        // while resources loaded afterwards use the saved language.
        setLocale(languagePrefs.getLanguage());
        // The update check is asynchronous and its listeners run later, so the countdown starts
        // right away; the ad and the navigation home are not ordered against each other.
        UpdateApp();
        startCountdown(3);

    }

     public void UpdateApp() {
         try {
            // Success goes to onUpdateInfoAvailable and failure to onUpdateCheckFailed; an
            // exception thrown while the listeners are being registered is only printed, and then
            // nothing schedules HomeScreen.
            updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onUpdateInfoAvailable(appUpdateInfo))
             .addOnFailureListener(e -> onUpdateCheckFailed(e));
         }
         catch(Exception e){
             e.printStackTrace();

         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = SplashActivity.this;
        languagePrefs = new LanguagePrefs(activity);
        // Only a success listener is added: navigation after a failed check is already handled by
        // the check that onCreate started.
        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> resumeUpdate(appUpdateInfo));
    }


    public void setLocale(String lang) {
        // An empty saved language falls back to English.
        if (lang.equals("")) {
            lang = "en";
        }
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Sets the configuration's locale field directly and applies it through
        // updateConfiguration, which changes the Resources this activity reads from.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }
    private void startCountdown(long seconds) {
        TextView timerText = findViewById(R.id.timer);
        long millisInFuture = seconds * 1000;
        long countDownInterval = 1000;
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, and adding one rounds partial seconds up: 2990 ms
                // gives 2 + 1 = 3, and 990 ms gives 0 + 1 = 1.
                remainingSeconds = (millisUntilFinished / 1000) + 1;
                timerText.setText("App is done loading in: " + remainingSeconds);
            }

            // Runs once, after three seconds, whether or not the update path has already scheduled
            // HomeScreen.
            public void onFinish() {
                remainingSeconds = 0;
                timerText.setText("Done.");

                Application application = getApplication();

                // If the application is not an instance of MyApplication, log an error message and
                // skip the app open ad.
                if (!(application instanceof MyApplication)) {
                    Log.e("Splash Activity", "Failed to cast application to MyApplication.");
                    return;
                }

                // Show the app open ad.
                ((MyApplication) application)
                        .showAdIfAvailable(
                                SplashActivity.this,
                                new MyApplication.OnAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                    }
                                });
            }
        }.start();
    }
}
