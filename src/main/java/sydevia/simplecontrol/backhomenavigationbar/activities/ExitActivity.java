/*
 * Shows an exit layout, then three seconds later moves the task to the back and ends this app's
 * own process.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import sydevia.simplecontrol.backhomenavigationbar.R;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The task is sent to the back before the process is killed, so the screen is
                // moved out of view before the process stops.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                finish();
            }
        }, 3000);
    }
}
