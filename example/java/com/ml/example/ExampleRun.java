/*
 * Runs the example host end to end under Robolectric against a StubServer and acts as the system
 * around it. It grants the phone-state and storage permissions up front and launches
 * ExampleHostActivity with the server URL. It then advances the main looper in 300 steps of 100
 * ms, 30 seconds of looper time in all. After each step it launches any activity the app asked to
 * start, and for the user centre it prints the shown fields two seconds later. The server is
 * stopped in finally, even when a step throws.
 */
package com.ml.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ml.mladsdk.R;
import com.ml.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the server stand-in and the example host under Robolectric, and plays the system's part:
 * the user allows the permissions, the main looper runs for half a minute of the app's clock, and
 * activities that the SDK starts are launched.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before the host starts, so the SDK's permission checks pass without a
            // dialog.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent start = new Intent(app, ExampleHostActivity.class).putExtra(ExampleHostActivity.EXTRA_SERVER, server.url());
            Robolectric.buildActivity(ExampleHostActivity.class, start).setup();
            // 300 steps of 100 ms advance the app's clock by 30 seconds; the 10 ms real sleep
            // gives work on other threads real time to finish and post back to the looper.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // Robolectric does not start activities by itself, so each requested start is
                // taken here and built by launch, at most one per step.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    launch(started);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the requested activity from its class name; only a screen that has tv_coin is treated
     * as the user centre, and any other screen is just run.
     */
    private void launch(Intent intent) throws Exception {
        ExampleHostActivity.print("system starts " + intent.getComponent().getShortClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume before its views are
        // looked up.
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity.findViewById(R.id.tv_coin) == null) {
            return;
        }
        // the user centre: print what it shows once its replies are in
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExampleHostActivity.print("user centre: " + text(activity, R.id.tv_name) + ", "
                        + text(activity, R.id.tv_code) + ", "
                        + text(activity, R.id.tv_coin_name) + " " + text(activity, R.id.tv_coin) + ", "
                        + text(activity, R.id.tv_money_name) + " " + text(activity, R.id.tv_money)
                        + ", feed ad: " + text(activity, R.id.tv_app_title));
            }
        }, 2000);
    }

    /**
     * Returns the shown text of the TextView with this id in the activity.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
