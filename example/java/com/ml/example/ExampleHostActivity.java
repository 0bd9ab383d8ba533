/*
 * Drives the SDK through its host-side sequence and prints every callback with a "[host]" prefix.
 * onCreate points ApiConstants.BASE_URL at the server named in the launch intent, then calls init.
 * Only inside init's onClose does it register the login receiver and log in. Only inside the login
 * callback does it register one ad view per space name and open the user centre with fixed account
 * figures. Each ad listener keeps its space name, so each printed line says which ad reported
 * show, click, close, completion or no ad.
 */
package com.ml.example;

import android.app.Activity;
import android.os.Bundle;

import com.ml.mladsdk.AccountInfo;
import com.ml.mladsdk.AdLoadCallback;
import com.ml.mladsdk.AdSdkListener;
import com.ml.mladsdk.InitCallback;
import com.ml.mladsdk.LoginResult;
import com.ml.mladsdk.MlAdSdk;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.FloatingAdData;
import com.ml.mladsdk.model.WithdrawItem;

import java.util.Arrays;

/**
 * An example host app: does the host's part and prints each callback as it arrives.
 */
public class ExampleHostActivity extends Activity {

    /**
     * Intent extra key for the server base URL; ExampleRun sets it and onCreate reads it before
     * any SDK call.
     */
    public static final String EXTRA_SERVER = "server";
    /**
     * Space names registered after login; only "floating" gets a position, and the others pass
     * null.
     */
    static final String[] SPACES = {"banner", "splash", "reward", "floating", "fallback", "empty"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, so that init's own request already goes to this base URL; if the extra
        // is absent, getStringExtra gives null and null is stored.
        ApiConstants.BASE_URL = getIntent().getStringExtra(EXTRA_SERVER);
        final MlAdSdk sdk = MlAdSdk.getInstance();
        sdk.init(this, new InitCallback() {
            @Override
            public void onClose() {
                // Runs only after init has finished, so getAdConfig holds the configuration that
                // init fetched.
                print("init done, WeChat app id " + sdk.getAdConfig().getData().getChannels().getWeChat().getAppId());
                sdk.registerLoginReceiver();
                sdk.loginWithCallback(new AdLoadCallback() {
                    @Override
                    public void onLoaded(LoginResult loginResult) {
                        print("logged in: userResult " + loginResult.getUserResult() + ", invite code "
                                + sdk.getUserSession().getSessionData().getUserCode());
                        for (String space : SPACES) {
                            // For the floating space, the ad's top-left corner goes to x 40, y 300
                            // pixels of the window; the other spaces get null.
                            FloatingAdData where = space.equals("floating") ? new FloatingAdData(40, 300) : null;
                            sdk.registerAdView(space, where, listener(space));
                        }
                        // Opens the user centre with the figures from accountInfo; ExampleRun
                        // prints what that screen shows.
                        sdk.openUserInfo(accountInfo());
                    }
                });
            }
        });
    }

    /**
     * Fixed sample figures: 1200 coins, a balance of 0.12, space name user_center, and one
     * withdrawal option with id "1" and amount "0.3"; the account is an empty string.
     */
    private AccountInfo accountInfo() {
        AccountInfo info = new AccountInfo();
        info.setCoin(new AccountInfo.Amount("金币", "1200"));
        info.setBalance(new AccountInfo.Amount("余额(元)", "0.12"));
        info.setSpaceName("user_center");
        info.setUserInfo(new AccountInfo.UserInfo("player", "0.12"));
        info.setInstructions("每日可提现一次");
        info.setAccount("");
        info.setItems(Arrays.asList(new WithdrawItem("1", "0.3", "0.3元", "新人专享", "限一次")));
        return info;
    }

    /**
     * Returns a listener that tags each line with the space it was made for; onDismiss is printed
     * as "complete".
     */
    private AdSdkListener listener(final String space) {
        return new AdSdkListener() {
            @Override
            public void onShow() {
                print("ad " + space + ": show");
            }

            @Override
            public void onClick() {
                print("ad " + space + ": click");
            }

            @Override
            public void onClose() {
                print("ad " + space + ": close");
            }

            @Override
            public void onDismiss() {
                print("ad " + space + ": complete");
            }

            @Override
            public void onNoAd() {
                print("ad " + space + ": no ad");
            }
        };
    }

    static void print(String line) {
        System.out.println("[host] " + line);
    }
}
