/*
 * Tests the SDK's own screens and its request format: user centre, settings, feedback, the text
 * page, StrokeTextView drawing, and the signed request body. Screens are either built with
 * Robolectric or launched from what the SDK started, then inspected through their views.
 * Server-side effects are read from the test server's counters and records.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.WithdrawItem;
import com.ml.net.RequestUtil;
import com.ml.stubs.ManlingCipher;
import com.ml.stubs.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * J15 user centre, J17 settings, J18 feedback, J19 text page, J22 stroked text, J23 requests.
 */
public class ScreenTest extends SdkTestCase {

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void userCentreShowsProfileFiguresAndFeedAd() throws Exception {
        loginAsGuest();
        // The account passed to openUserInfo supplies the coin and balance figures and the ad
        // space user_center, with no withdraw items.
        AccountInfo info = new AccountInfo();
        info.setCoin(new AccountInfo.Amount("金币", "1200"));
        info.setBalance(new AccountInfo.Amount("余额", "0.12"));
        info.setSpaceName("user_center");
        info.setItems(Collections.<WithdrawItem>emptyList());
        sdk.openUserInfo(info);
        UserInfoActivity screen = launchStarted();
        String userCode = sdk.getUserSession().getSessionData().getUserCode();
        assertEquals(sdk.getUserSession().getSessionData().getNickName(), text(screen, R.id.tv_name));
        assertEquals("邀请码:" + userCode, text(screen, R.id.tv_code));
        assertEquals("1200", text(screen, R.id.tv_coin));
        assertEquals("余额", text(screen, R.id.tv_money_name));
        // The feed ad's title fills in only after its ad loads, so the test waits for it.
        await(() -> !text(screen, R.id.tv_app_title).isEmpty());

        // The copy button puts the bare user code on the clipboard, without the label shown on
        // screen.
        screen.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // an ad reply that another key signed loads no feed ad
        StubServer other = StubServer.start(0);
        try {
            ApiConstants.BASE_URL = other.url();
            sdk.openUserInfo(info);
            UserInfoActivity second = launchStarted();
            await(() -> other.requestCount("ad/request") == 1);
            settle();
            // Once the reply is refused, the feed ad's title stays empty.
            assertEquals("", text(second, R.id.tv_app_title));
        } finally {
            other.stop();
        }
    }

    @Test
    public void settingsOpenPagesAndLogOut() {
        loginAsGuest();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.view_text1).performClick();
        // getNextStartedActivity consumes the intent it returns, so the next check sees only the
        // feedback screen's start.
        assertEquals(TextActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.view_feedback).performClick();
        assertEquals(CustomerFeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the session and finishes the settings screen.
        screen.findViewById(R.id.btn_exit).performClick();
        assertFalse(sdk.isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsBindWeChat() throws Exception {
        loginAsGuest();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.view_bind).performClick();
        launchStarted();
        // Binding counts as done once the session's bind info holds the bound account.
        await(() -> sdk.getUserSession().getSessionData().getBindInfo().getWeChat() != null);
    }

    @Test
    public void feedbackRefusesEmptyInputAndSendsTheChoice() {
        loginAsGuest();
        CustomerFeedbackActivity screen = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().visible().get();
        int sent = server.requestCount("user/feedback");
        View submit = screen.findViewById(R.id.btn_submit);
        submit.performClick();
        ((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
        submit.performClick();
        // Neither an empty submit nor one with a choice ticked but no text sends user/feedback.
        assertEquals(sent, server.requestCount("user/feedback"));

        // a row holder bound again to another row leaves the first row's choice as it was
        RecyclerView list = screen.findViewById(R.id.rcv_content);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 3);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_check)).setChecked(true);
        list.getAdapter().bindViewHolder(holder, 4);

        // a reply without its encrypted part is a failed submission
        ((EditText) screen.findViewById(R.id.et_content)).setText("进不去");
        // Saves the base URL so the successful submit can go back to the normal server.
        String url = ApiConstants.BASE_URL;
        ApiConstants.BASE_URL = server.url() + "/payout";
        submit.performClick();
        await(() -> "反馈失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ApiConstants.BASE_URL = url;
        submit.performClick();
        await(screen::isFinishing);
        // The recorded feedback ends with the ticked choice's text, a newline, then the typed
        // content.
        assertTrue(server.feedback().get(server.feedback().size() - 1).endsWith("无法进入游戏\n进不去"));
    }

    @Test
    public void textPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent().putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1/terms");
        // The intent's title and url extras set the header and the page the WebView loads.
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals("用户协议", text(screen, R.id.tv_title));
        WebView web = screen.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/terms", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Native graphics mode draws real pixels, so the bitmap can be scanned.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeTextViewDrawsAStrokeAroundTheText() {
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("MM");
        view.setTextSize(40);
        // The text is white, so any pure black pixel on the bitmap must come from the stroke.
        view.setTextColor(Color.WHITE);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean stroke = false;
        // Stops at the first black pixel found.
        for (int x = 0; x < 300 && !stroke; x++) {
            for (int y = 0; y < 100 && !stroke; y++) {
                stroke = bitmap.getPixel(x, y) == Color.BLACK;
            }
        }
        assertTrue(stroke);
    }

    @Test
    public void requestCarriesHeadersAndSign() throws Exception {
        init();
        Map<String, String> params = new HashMap<>();
        params.put("content", "hello");
        String body = RequestUtil.buildSignedBody(params, "user/feedback");
        // The body is the URL-encoded ciphertext, then "&sign=" and the URL-encoded signature.
        String enc = URLDecoder.decode(body.substring(0, body.indexOf("&sign=")), "utf-8");
        String sign = URLDecoder.decode(body.substring(body.indexOf("&sign=") + 6), "utf-8");
        // The sign is the MD5 of the ciphertext followed by the app key, as 32 lowercase hex
        // digits; %032x restores the leading zeros that BigInteger drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((enc + sdk.getAppKey()).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        // The decrypted text holds 36 characters before the JSON starts, so they are skipped.
        JSONObject json = new JSONObject(ManlingCipher.decrypt(enc).substring(36));
        assertEquals("user/feedback", json.getString("service"));
        assertEquals("hello", json.getJSONObject("data").getString("content"));
        JSONObject headers = json.getJSONObject("headers");
        assertEquals("1001", headers.getString("x-app-appid"));
        assertEquals(sdk.getDeviceId(activity), headers.getString("x-app-uuid"));
        // The network type only has to be present, because its value depends on the test
        // environment's connection.
        assertNotNull(headers.optString("x-app-nettype", null));
        assertFalse(headers.optString("x-app-oaid").isEmpty());
    }
}
