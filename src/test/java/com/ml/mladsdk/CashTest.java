/*
 * Tests withdrawals, invite codes and the withdrawal screen through the SDK against the test
 * server. Both callbacks write into the one-element answer array, so a test reads the latest
 * outcome after await. cash() clears that slot, builds the parameter map and returns whatever has
 * been set by the time submitCashFromMap returns. Account binding goes through the login receiver
 * and the screen the bind launches, and payouts are checked on the server's recorded list.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ml.mladsdk.callback.CloseCallback;
import com.ml.mladsdk.callback.ErrorCallback;
import com.ml.mladsdk.callback.ResultCallback;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.WithdrawItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * J8 withdraw cash, J14 invite code, J16 withdrawal screen.
 */
public class CashTest extends SdkTestCase {

    /** Answer of an ErrorCallback or ResultCallback: "ok:" + data or "fail:" + message. */
    private final String[] answer = {null};

    /**
     * Shares answer with resultCallback, so only one request may be outstanding at a time.
     */
    private final ErrorCallback cashCallback = new ErrorCallback() {
        @Override
        public void onSuccess(String token) {
            answer[0] = "ok:" + token;
        }

        @Override
        public void onFailure(String message) {
            answer[0] = "fail:" + message;
        }
    };

    private final ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onSuccess(String data) {
            answer[0] = "ok:" + data;
        }

        @Override
        public void onFailure(String message) {
            answer[0] = "fail:" + message;
        }
    };

    /**
     * Returns only an answer given synchronously. Refusals decided locally are set before
     * submitCashFromMap returns, while paths that go to the server or open a dialog return null.
     */
    private String cash(String money, String gateway) {
        answer[0] = null;
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        params.put("cashId", "c1");
        params.put("gateway", gateway);
        params.put("extData", "order-1");
        sdk.submitCashFromMap(params, cashCallback);
        return answer[0];
    }

    /**
     * The login receiver is registered before the bind starts. launchStarted() then launches the
     * activity the bind started, and the helper waits until onClose marks the account as bound.
     */
    private void bindWeChat() throws Exception {
        final boolean[] bound = {false};
        sdk.registerLoginReceiver();
        sdk.startBindLogin(new CloseCallback() {
            @Override
            public void onClose() {
                bound[0] = true;
            }

            @Override
            public void onNotify(String message) {
                // Any notice to the host means the bind went wrong, so it fails the test.
                throw new AssertionError(message);
            }
        });
        launchStarted();
        await(() -> bound[0]);
    }

    /**
     * Text of the latest dialog's description, or null when no dialog is showing, so a dismissed
     * dialog does not count.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void withdrawAfterBindingPaysOutThroughTheRoundTrip() throws Exception {
        loginAsGuest();
        bindWeChat();
        sdk.setCashOutMode(1);
        // Counting first lets the test find its own payout at index payouts, whatever was recorded
        // before.
        int payouts = server.payouts().size();
        cash("0.3", "WeChat");
        await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("ok:"));
        assertEquals(payouts + 1, server.payouts().size());
        assertEquals("0.3", server.payouts().get(payouts).get("money"));
    }

    @Test
    public void withdrawRefusesOtherGatewaysAndAsksToBindFirst() throws Exception {
        loginAsGuest();
        int cashRequests = server.requestCount("pay/cash");
        // Unsupported gateways are refused locally with a message naming the gateway. Without a
        // bound account, the accepted gateway opens a prompt dialog instead of answering. None of
        // the three calls reaches pay/cash.
        assertEquals("fail:暂不支持Bank提现", cash("1", "Bank"));
        assertEquals("fail:暂不支持支付宝提现", cash("1", "AliPay"));
        assertNull(cash("1", "WeChat"));
        assertEquals("请先绑定账号后再尝试提现", dialogText());
        assertEquals(cashRequests, server.requestCount("pay/cash"));

        // the dialog's binding has no listener to tell when its request fails, and goes on
        sdk.registerLoginReceiver();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // Changing the base URL after the dialog's bind button is clicked makes the bind that
        // follows fail. The test only needs that path to run through settle() without throwing.
        ApiConstants.BASE_URL = server.url() + "/missing";
        launchStarted();
        settle();
    }

    @Test
    public void inviteCodeOfAnotherAccountIsTakenButNotOnesOwn() throws Exception {
        loginAsGuest();
        String firstCode = sdk.getUserSession().getSessionData().getUserCode();
        // A fresh host start on a new device, followed by another guest login, gives a second
        // account with its own code.
        startHostAgain();
        newDevice();
        loginAsGuest();
        String ownCode = sdk.getUserSession().getSessionData().getUserCode();

        Map<String, String> params = new HashMap<>();
        params.put("code", firstCode);
        params.put("source", "");
        sdk.submitReward(params, resultCallback);
        await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("ok:"));

        answer[0] = null;
        params.put("code", ownCode);
        sdk.submitReward(params, resultCallback);
        await(() -> answer[0] != null);
        // The server refuses the account's own code with a message, which arrives as a failure.
        assertEquals("fail:不能填写自己的邀请码", answer[0]);
    }

    /**
     * Passes an AccountInfo as the "data" extra: a balance of 12.50 and two withdraw options, the
     * first with a tag.
     */
    private WithdrawalActivity openWithdrawalScreen() {
        AccountInfo info = new AccountInfo();
        info.setUserInfo(new AccountInfo.UserInfo("Player One", "12.50"));
        info.setItems(Arrays.asList(new WithdrawItem("1", "0.3", "0.3元", "新人专享", "hot"),
                new WithdrawItem("2", "5", "5元", "", "")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class)
                .putExtra("data", info);
        // visible() attaches the window so the RecyclerView lays out its rows and their positions
        // can be measured.
        return Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().visible().get();
    }

    @Test
    public void withdrawalScreenShowsTheAccountAndAsksForAmountThenBinding() {
        loginAsGuest();
        WithdrawalActivity screen = openWithdrawalScreen();
        assertEquals("Player One", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12.50", ((TextView) screen.findViewById(R.id.tv_my_amount)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rcv_content);
        assertEquals(2, list.getChildCount());
        assertEquals("5元", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        View card = list.getChildAt(0);
        // The first card's tag must sit above its name, not overlap it.
        assertTrue(card.findViewById(R.id.tv_tag).getBottom() <= card.findViewById(R.id.tv_name).getTop());

        screen.findViewById(R.id.btn_withdraw).performClick();
        // With no amount chosen, the withdraw button only shows a toast.
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        screen.findViewById(R.id.btn_withdraw).performClick();
        // With the 0.3 option chosen but no account bound, the bind prompt appears instead of a
        // request.
        assertEquals("请先绑定账号后再尝试提现", dialogText());
    }

    @Test
    public void withdrawalScreenBindsWeChatThenWithdrawsTheChosenAmount() throws Exception {
        loginAsGuest();
        WithdrawalActivity screen = openWithdrawalScreen();
        // Starting the bind from the screen and succeeding hides its bind panel ll_bing.
        screen.findViewById(R.id.view_bind).performClick();
        launchStarted();
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bing).getVisibility());

        RecyclerView list = screen.findViewById(R.id.rcv_content);
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        screen.findViewById(R.id.btn_withdraw).performClick();
        // Withdrawing the chosen first option finishes the screen, and the server's latest payout
        // carries its amount of 0.3.
        await(screen::isFinishing);
        assertEquals("0.3", server.payouts().get(server.payouts().size() - 1).get("money"));
    }
}
