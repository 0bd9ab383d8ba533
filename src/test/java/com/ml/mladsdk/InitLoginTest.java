/*
 * Tests SDK initialization and the login paths against the test server: config loading, the
 * permission step, retry after a failed init, guest login, token login after a restart, session
 * refresh, and the login overlay and login screen. Most tests start from the base class's init()
 * or loginAsGuest() and wait for callbacks with await. The restart test checks that the second
 * login keeps the first account's user code.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.ml.mladsdk.callback.DataCallback;
import com.ml.mladsdk.model.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 init, J2 guest login, J4 auto login, J5 session refresh, J6 login overlay, J20 login screen.
 */
public class InitLoginTest extends SdkTestCase {

    @Test
    public void initLoadsTheServersConfig() {
        init();
        // Values from the app/init reply reach the SDK's config: a channel app id, read two ways,
        // and a non-empty public key.
        assertEquals("wx1001standin0001", sdk.getAdConfig().getData().getChannels().getWeChat().getAppId());
        assertEquals("5001001", sdk.getChannelAppId("ByteDance"));
        assertFalse(sdk.getPublicKey().isEmpty());
    }

    @Test
    public void permissionResultReachesTheRequestsListener() {
        final boolean[] done = {false};
        sdk.init(activity, new InitCallback() {
            @Override
            public void onClose() {
                done[0] = true;
            }
        });
        // Counting app/init requests here lets the test show that a mismatched permission result
        // sends none.
        int initsBefore = server.requestCount("app/init");
        // Permissions are requested by starting an activity for result, and its request code is
        // the one the fragment is waiting for.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        PermissionHelper.ResultFragment fragment = (PermissionHelper.ResultFragment)
                activity.getFragmentManager().findFragmentByTag("ml_permission_fragment");
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A result with a different request code is ignored, so no init request follows.
        fragment.onRequestPermissionsResult(requestCode + 1, new String[]{"x"}, denied);
        assertEquals(0, server.requestCount("app/init") - initsBefore);
        // The matching code lets init finish and call onClose, even with the permission denied.
        fragment.onRequestPermissionsResult(requestCode, new String[]{"x"}, denied);
        await(() -> done[0]);
    }

    @Test
    public void failedInitShowsRetryDialogAndRetrySendsInitAgain() {
        grantPermissions();
        // Nothing listens on port 1 of loopback, so the first app/init fails and the retry dialog
        // appears.
        ApiConstants.BASE_URL = "http://127.0.0.1:1/g1";
        final boolean[] done = {false};
        sdk.init(activity, new InitCallback() {
            @Override
            public void onClose() {
                done[0] = true;
            }
        });
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The base URL is restored before retry is tapped, so the second attempt reaches the
        // server.
        ApiConstants.BASE_URL = server.url();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        await(() -> done[0]);
        assertNotNull(sdk.getAdConfig());
    }

    @Test
    public void guestLoginGivesASession() {
        LoginResult result = loginAsGuest();
        assertTrue(result.getUserResult().contains("Local"));
        assertTrue(sdk.isLoggedIn());
        assertFalse(sdk.getUserSession().getSessionData().getUserCode().isEmpty());
    }

    @Test
    public void loginBeforeInitOnlyShowsAToast() {
        // Login runs right after init is called, without waiting for it to finish. The SDK then
        // only shows a toast and creates no session.
        sdk.init(activity, null);
        sdk.login(0, null);
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(sdk.getUserSession());
    }

    @Test
    public void autoLoginLogsInAsGuestThenRefreshesTheStoredToken() throws Exception {
        init();
        final LoginResult[] first = {null};
        sdk.loginWithCallback(new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                first[0] = loginResult;
            }
        });
        await(() -> first[0] != null);
        String userCode = sdk.getUserSession().getSessionData().getUserCode();
        // Counted before the restart so the test can show that the second login refreshes the
        // stored token exactly once.
        int refreshes = server.requestCount("user/refresh");

        // After the restart, login uses the stored token rather than a new guest login, so the
        // user code stays the same.
        startHostAgain();
        init();
        final LoginResult[] again = {null};
        sdk.loginWithCallback(new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                again[0] = loginResult;
            }
        });
        await(() -> again[0] != null);
        assertEquals(refreshes + 1, server.requestCount("user/refresh"));
        assertEquals(userCode, sdk.getUserSession().getSessionData().getUserCode());
    }

    @Test
    public void requestLoginRefreshesTheSessionOrTellsWhy() {
        loginAsGuest();
        // Holds a LoginResult on success or a message string on failure.
        final Object[] answer = {null};
        DataCallback callback = new DataCallback() {
            @Override
            public void onResult(LoginResult data) {
                answer[0] = data;
            }

            @Override
            public void onMessage(String message) {
                answer[0] = message;
            }
        };
        sdk.requestLogin(callback);
        await(() -> answer[0] != null);
        assertTrue(answer[0] instanceof LoginResult);

        // a later login with the stored token answers its own listener
        final LoginResult[] loaded = {null};
        sdk.loginWithCallback(new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                loaded[0] = loginResult;
            }
        });
        await(() -> loaded[0] != null);

        answer[0] = null;
        // Replaces the stored token with one the server does not know, so the next refresh fails
        // with a message; commit() writes synchronously so that request already sees it.
        activity.getSharedPreferences("config_ad", Activity.MODE_PRIVATE).edit().putString("userToken", "unknown").commit();
        sdk.requestLogin(callback);
        await(() -> answer[0] != null);
        assertTrue(answer[0] instanceof String);
    }

    @Test
    public void loginOverlayLogsInAsGuestAndRemovesItself() {
        init();
        final LoginResult[] result = {null};
        sdk.showLoginOverlay(new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                result[0] = loginResult;
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is expected to be the topmost child of the decor view.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof FullScreenAdView);
        overlay.findViewById(R.id.ll_login).performClick();
        await(() -> result[0] != null);
        // After the guest login completes, the overlay detaches itself.
        assertNull(overlay.getParent());
        assertTrue(sdk.isLoggedIn());
    }

    @Test
    public void loginScreenLogsInAsGuest() {
        init();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.ll_login).performClick();
        await(() -> screen.isFinishing());
        // The screen finishes and shows a success toast once the guest login completes.
        assertEquals("一键登录成功", ShadowToast.getTextOfLatestToast());
    }
}
