/*
 * Shows the user's balance and a grid of withdrawal amounts, and sends a withdrawal request for
 * the chosen amount and payment way. onCreate reads an AccountInfo extra named "data", fills the
 * views, wires the listeners and registers a local broadcast receiver, which onDestroy
 * unregisters. The choice lives in payWay and selectedItem, and both must be set before the
 * withdraw button sends anything through MlAdSdk. WeChat binding goes out through WeChatLauncher
 * and comes back as a local broadcast. The receiver passes it to bindChannel only when the SDK's
 * login flags match what the bind button set, and a second broadcast updates the balance shown.
 */
package com.ml.mladsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mladsdk.adapter.WithdrawAdapter;
import com.ml.mladsdk.callback.CloseCallback;
import com.ml.mladsdk.callback.ErrorCallback;
import com.ml.mladsdk.dialog.TipDialog;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.WithdrawItem;
import com.ml.template.WeChatLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */
public class WithdrawalActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView nameView;
    private TextView balanceView;
    private RadioGroup wayGroup;
    private RadioButton weixinButton;
    private RadioButton alipayButton;
    private TextView bindStatus;
    private View bindView;
    private Button withdrawButton;
    private RecyclerView recyclerView;
    private WithdrawAdapter adapter;
    private Button recordButton;
    private LinearLayout bindLayout;//绑定
    private BroadcastReceiver receiver;
    private TextView instructionsView;//配置說明

    /**
     * Account data from the launching intent; its items fill the grid and its account and
     * instructions fill the fields below.
     */
    private AccountInfo data;
    private String name;
    private String balance;
    /**
     * Owned here and shown by the adapter; it holds the same item objects as the account data, and
     * their selected flags are changed in place.
     */
    private List<WithdrawItem> items = new ArrayList<>();
    /**
     * Passed to withdraw; it is an empty string when the account data has none.
     */
    private String account;
    /**
     * Null until a radio button is checked; after that it holds "WeChat" or "AliPay".
     */
    private String payWay = null;
    /**
     * The last item tapped in the grid; it stays null until a tap.
     */
    private WithdrawItem selectedItem = null;

    /**
     * initViews must run before initListeners, because the adapter and the views that get
     * listeners are looked up or created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        initViews();
        initListeners();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setStatusBarColor exists only from API 21, so older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 改变沉浸式状态栏的颜色
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so that broadcasts stop reaching this activity
        // once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        data = (AccountInfo) getIntent().getSerializableExtra("data");
        name = data.getUserInfo().getName();
        balance = data.getUserInfo().getBalance();
        backButton = findViewById(R.id.iv_back);//关闭按钮
        nameView = findViewById(R.id.tv_name);//用户名
        balanceView = findViewById(R.id.tv_my_amount);//我的余额
        wayGroup = findViewById(R.id.rg_way);
        weixinButton = findViewById(R.id.rb_weixin);
        alipayButton = findViewById(R.id.rb_alipay);
        bindStatus = findViewById(R.id.tv_bind);
        bindView = findViewById(R.id.view_bind);
        withdrawButton = findViewById(R.id.btn_withdraw);
        bindLayout = findViewById(R.id.ll_bing);
        recordButton = findViewById(R.id.btn_record);
        instructionsView = findViewById(R.id.tv_instructions);

        nameView.setText(name);
        balanceView.setText(balance);

        if (data != null && !TextUtils.isEmpty(data.getInstructions())) {
            instructionsView.setText(data.getInstructions());
        }

        if (data != null && !TextUtils.isEmpty(data.getAccount())) {
            account = data.getAccount();
        } else {
            account = "";
        }

        // The bind label changes to bound when the session already holds a WeChat bind value;
        // otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(MlAdSdk.getInstance().getUserSession().getSessionData().getBindInfo().getWeChat())) {
            bindStatus.setText("已绑定");
        }

        recyclerView = findViewById(R.id.rcv_content);
        // Three amounts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Clearing first keeps the grid to this intent's items only.
        items.clear();
        items.addAll(data.getItems());
        adapter = new WithdrawAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Listeners are set in order, and the default WeChat choice is made by a click on its button
     * after the radio group listener exists, so the click runs it and payWay starts as WeChat
     * rather than null.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two radio ids set payWay; any other id leaves the previous value.
                if (checkedId == R.id.rb_weixin) {
                    payWay = "WeChat";
                } else if (checkedId == R.id.rb_alipay) {
                    payWay = "AliPay";
                }
            }
        });
        //授权
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login mode 1 with waiting-login false is exactly the state the receiver checks
                // before binding, so the auth code that comes back is used to bind this account.
                MlAdSdk.getInstance().setLoginMode(1);
                MlAdSdk.getInstance().setWaitingLogin(false);
                WeChatLauncher.openWeChatAuth(WithdrawalActivity.this);
            }
        });
        //提现item
        adapter.setItemClickListener(new WithdrawAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //选中操作
                for (int i = 0; i < items.size(); i++) {
                    //选中
                    if (i == position) {
                        items.get(i).setSelected(true);
                        selectedItem = items.get(i);
                    } else {
                        //不选中
                        items.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        //提现
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment way is checked before the amount, so with neither chosen only the
                // way prompt appears.
                if (payWay == null) {
                    Toast.makeText(WithdrawalActivity.this, "请选择提现方式", Toast.LENGTH_LONG).show();
                    return;
                }

                if (selectedItem == null) {
                    Toast.makeText(WithdrawalActivity.this, "请选择提现金额", Toast.LENGTH_LONG).show();
                    return;
                }
                // The cash-out mode is set on the SDK before the request is made.
                MlAdSdk.getInstance().setCashOutMode(1);
                MlAdSdk.getInstance().withdraw(WithdrawalActivity.this, selectedItem.getAmount(), selectedItem.getId(), payWay, account, new ErrorCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(WithdrawalActivity.this, message, Toast.LENGTH_LONG).show();
                        //发送消息广播
                        Intent intent = new Intent();
                        // Listeners of the SDK's send action learn of the success through type
                        // "withdrawal_success" before this screen closes.
                        intent.setAction(ApiConstants.SEND_ACTION);
                        intent.putExtra("type", "withdrawal_success");
                        LocalBroadcastManager.getInstance(WithdrawalActivity.this).sendBroadcast(intent);
                        //提现成功正常  返回
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure keeps the user on this screen with a dialog; payWay and
                        // selectedItem are left as they were, ready for a retry.
                        showMessageDialog(message);
                    }
                });
            }
        });

        //默认选中
        weixinButton.performClick();

        //提现记录
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WithdrawalActivity.this, "该功能即将开放", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 弹出弹框
     */
    private void showMessageDialog(String message) {
        // A one-button message dialog with no title; both submit and cancel only dismiss it.
        final TipDialog dialog = new TipDialog(this);
        dialog.setCancelVisible(false);
        dialog.setTitleVisible(false);
        dialog.setDescText(message);
        dialog.setListener(new TipDialog.Callback() {
            @Override
            public void onSubmit() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the two actions added to the filter below reach this receiver.
                if (intent.getAction().equals(ApiConstants.WECHAT_AUTH_ACTION)) {
                    String code = intent.getStringExtra("WeChatCode");
                    //绑定
                    if (MlAdSdk.getInstance().getLoginMode() == 1 && !MlAdSdk.getInstance().isWaitingLogin()) {
                        MlAdSdk.getInstance().bindChannel("WeChat", code, new CloseCallback() {
                            @Override
                            public void onClose() {
                                Toast.makeText(WithdrawalActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                                bindLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNotify(String message) {
                                Toast.makeText(WithdrawalActivity.this, message, Toast.LENGTH_LONG).show();
                                bindLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }else if (intent.getAction().equals(ApiConstants.RECEIVE_ACTION)) {
                    // Only num is shown; it replaces the balance text that came from the account
                    // data.
                    String num = intent.getStringExtra("num");
                    String reason = intent.getStringExtra("reason");
                    String name = intent.getStringExtra("name");
                    String balance = intent.getStringExtra("balance");

                    //更新余额
                    balanceView.setText(num);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConstants.WECHAT_AUTH_ACTION);
        filter.addAction(ApiConstants.RECEIVE_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
}
