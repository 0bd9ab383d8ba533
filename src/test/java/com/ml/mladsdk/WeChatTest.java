/*
 * Drives WeChat login, binding, sharing and the entry screens through SdkTestCase's host setup.
 * Each flow makes an SDK call that starts an activity and reads what it needs from that pending
 * intent. launchStarted then plays the started screen, and await pumps the main looper until a
 * callback or broadcast is seen. Callbacks write into one-element arrays because the anonymous
 * classes can only capture effectively final locals.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.ml.mladsdk.callback.CloseCallback;
import com.ml.mladsdk.callback.ConfirmCallback;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.stubs.StubServer;
import com.ml.template.WXEntryActivity;
import com.ml.template.WXEntryAltActivity;
import com.ml.template.WeChatLauncher;
import com.ml.template.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J3 WeChat login, J7 WeChat binding, J13 sharing, J21 WeChat entry screens.
 */
public class WeChatTest extends SdkTestCase {

    /** The openid in the auth code that the WeChat stand-in is about to deliver. */
    private String openIdOfNextStart() {
        // peek leaves the intent queued, so call this after the SDK has started the activity and
        // before launchStarted takes it. If nothing was started, next is null and the next line
        // throws.
        Intent next = shadowOf(activity.getApplication()).peekNextStartedActivity();
        // The openid is the text before the first dot: "o7.k2" gives "o7".
        return next.getStringExtra("wechat_stub_code").split("\\.")[0];
    }

    @Test
    public void weChatLoginGivesASessionWithTheOpenId() throws Exception {
        init();
        sdk.registerLoginReceiver();
        final LoginResult[] result = {null};
        sdk.login(1, new AdLoadCallback() {
            @Override
            public void onLoaded(LoginResult loginResult) {
                result[0] = loginResult;
            }
        });
        // Read before launchStarted, which removes the intent from the queue.
        String openId = openIdOfNextStart();
        launchStarted();
        await(() -> result[0] != null);
        assertEquals(openId, sdk.getUserSession().getSessionData().getBindInfo().getWeChat());
        // The toast is read only after await, once the login reply has been handled on the main
        // looper.
        assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingWeChatFillsTheSessionOrReportsAWeChatOfAnotherAccount() throws Exception {
        // Holds "closed" from onClose or the text from onNotify, and the awaits below wait for
        // either one.
        final String[] outcome = {null};
        CloseCallback callback = new CloseCallback() {
            @Override
            public void onClose() {
                outcome[0] = "closed";
            }

            @Override
            public void onNotify(String message) {
                outcome[0] = message;
            }
        };
        loginAsGuest();
        sdk.registerLoginReceiver();
        sdk.startBindLogin(callback);
        String openId = openIdOfNextStart();
        launchStarted();
        await(() -> outcome[0] != null);
        assertEquals("closed", outcome[0]);
        assertEquals(openId, sdk.getUserSession().getSessionData().getBindInfo().getWeChat());

        // Another guest account, then the first device's WeChat user binds to it.
        String firstDevice = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // startHostAgain resets only the SDK instance and not LocalBroadcastManager, so whatever
        // the old instance registered is undone before that instance is dropped.
        sdk.unregisterLoginReceiver();
        startHostAgain();
        newDevice();
        loginAsGuest();
        // Set only after loginAsGuest has run under the fresh device id from newDevice.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, firstDevice);
        sdk.registerLoginReceiver();
        // Reset before each attempt; otherwise await would return at once on the previous result.
        outcome[0] = null;
        sdk.startBindLogin(callback);
        launchStarted();
        await(() -> outcome[0] != null);
        // StubServer's bind refuses with the text after the prefix when the openid already belongs
        // to another account, and the SDK passes that text on behind the prefix.
        assertEquals("错误信息：该微信已绑定其他账号", outcome[0]);

        // a reply that another key signed is a failed binding
        StubServer other = StubServer.start(0);
        try {
            // Only the URL changes. The SDK keeps the public key from the first server's app/init,
            // while each StubServer generates its own RSA key pair. BASE_URL is set back to the
            // shared server at the next test's startHost.
            ApiConstants.BASE_URL = other.url();
            outcome[0] = null;
            sdk.startBindLogin(callback);
            launchStarted();
            await(() -> outcome[0] != null);
            assertEquals("绑定失败,请重试", outcome[0]);
        } finally {
            // Stops the extra server even when an assertion above fails.
            other.stop();
        }
    }

    @Test
    public void shareNeedsALoginThenLinkAndImageSharesAreConfirmed() throws Exception {
        ShareContent content = new ShareContent();
        content.setTitle("标题");
        content.setDescription("描述");
        content.setThumbnail(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        content.setImage(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        final int[] confirmed = {0};
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                confirmed[0]++;
            }

            @Override
            public void onDismiss() {
            }
        };
        init();
        sdk.share(1, content, callback);
        assertEquals("请登录后分享", ShadowToast.getTextOfLatestToast());

        loginAsGuest();
        sdk.registerLoginReceiver();
        sdk.share(1, content, callback);
        launchStarted();
        // Each confirmed share adds one, so the second share must bring the count to 2.
        await(() -> confirmed[0] == 1);
        sdk.share(3, content, callback);
        launchStarted();
        await(() -> confirmed[0] == 2);
    }

    @Test
    public void entryScreensBroadcastAuthCodeAndCancelAndFinishPayResults() {
        init();
        // Collects every auth and share-fail broadcast in arrival order, so index 1 is the first
        // broadcast after the auth code.
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(ApiConstants.WECHAT_AUTH_ACTION);
        filter.addAction(ApiConstants.WECHAT_SHARE_FAIL_ACTION);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // await pumps the main looper, which is where LocalBroadcastManager delivers broadcasts
        // sent with sendBroadcast.
        broadcasts.registerReceiver(receiver, filter);
        try {
            WeChatLauncher.openWeChatAuth(activity);
            Intent auth = shadowOf(activity.getApplication()).getNextStartedActivity();
            WXEntryAltActivity screen = Robolectric.buildActivity(WXEntryAltActivity.class, auth).setup().get();
            // Exactly one broadcast is expected for the auth answer.
            await(() -> received.size() == 1);
            assertEquals(ApiConstants.WECHAT_AUTH_ACTION, received.get(0).getAction());
            assertEquals(auth.getStringExtra("wechat_stub_code"), received.get(0).getStringExtra("WeChatCode"));
            assertTrue(screen.isFinishing());
            // the same answer once more is not passed on (the next broadcast is the cancel's)
            assertTrue(Robolectric.buildActivity(WXEntryAltActivity.class, auth).setup().get().isFinishing());

            // A hand-made answer of stub type 1 with error -2, which this screen turns into a
            // share-fail broadcast.
            Intent cancel = new Intent().putExtra("wechat_stub_type", 1).putExtra("wechat_stub_err", -2);
            screen = Robolectric.buildActivity(WXEntryAltActivity.class, cancel).setup().get();
            // Waiting for size 2 rather than 3 also shows that the repeated auth answer above sent
            // nothing.
            await(() -> received.size() == 2);
            assertEquals(ApiConstants.WECHAT_SHARE_FAIL_ACTION, received.get(1).getAction());
            assertTrue(screen.isFinishing());

            Intent error = new Intent().putExtra("wechat_stub_type", 2).putExtra("wechat_stub_err", -1);
            // The error and pay answers are checked only for finishing; no broadcast is awaited
            // for either of them.
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, error).setup().get().isFinishing());

            Intent pay = new Intent().putExtra("wechat_stub_type", 5).putExtra("wechat_stub_err", 0);
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get().isFinishing());
        } finally {
            // In finally so that a failed assertion does not leave this receiver registered.
            broadcasts.unregisterReceiver(receiver);
        }
    }
}
