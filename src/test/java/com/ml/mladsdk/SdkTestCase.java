package com.ml.mladsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.ml.mladsdk.model.ApiConstants;
import com.ml.stubs.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Joins the SDK as a host app does: the server stand-in on 127.0.0.1, a host activity, and a new
 * device (Android id) for every test, so that each test has accounts of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static StubServer server;
    protected Activity activity;
    protected MlAdSdk sdk;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        ApiConstants.BASE_URL = server.url();
        // LocalBroadcastManager's instance outlives Robolectric's reset: forget earlier tests' receivers
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        startHostAgain();
        newDevice();
    }

    /**
     * A new start of the host app on the same device: a new SDK instance and host activity.
     */
    protected void startHostAgain() throws Exception {
        Field instance = MlAdSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = MlAdSdk.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void newDevice() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        activity.getSharedPreferences("config_ad", Activity.MODE_PRIVATE).edit().clear().commit();
        new File(Environment.getExternalStorageDirectory(), ApiConstants.DEVICE_ID_FILE).delete();
    }

    protected void grantPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void init() {
        grantPermissions();
        final boolean[] done = {false};
        sdk.init(activity, new InitCallback() {
            @Override
            public void onClose() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    protected LoginResult loginAsGuest() {
        init();
        final LoginResult[] result = {null};
        sdk.login(0, new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                result[0] = loginResult;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Plays the system's part: launches the activity that the app (or the WeChat stand-in) started.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchStarted() throws Exception {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, while worker threads talk to the server.
     */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /**
     * Runs the main looper for a second, for replies that are to change nothing.
     */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Moves the app's clock on, for ads that run on it.
     */
    protected static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
