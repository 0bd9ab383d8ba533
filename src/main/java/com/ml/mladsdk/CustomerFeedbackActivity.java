/*
 * Lets the user tick preset feedback options, add free text, and send the combined text to the
 * feedback service. The submit listener joins the selected options and the typed text, wraps them
 * with RequestUtil.buildSignedBody, and passes the body to sendRequest, which makes the HTTP call
 * on a new thread. The reply returns to the main thread as a Message whose what is the request
 * code and whose obj is the raw reply string. The handler checks the reply's RSA signature against
 * the SDK public key, decrypts it, and closes the screen when the result field is 200. Selection
 * state is read from the FeedbackItem objects in the list that is also handed to FeedbackAdapter.
 */
package com.ml.mladsdk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ml.mladsdk.adapter.FeedbackAdapter;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.FeedbackItem;
import com.ml.net.RequestUtil;
import com.ml.net.RsaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFeedbackActivity extends AppCompatActivity {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so the Toasts and finish() calls in handleMessage run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            JSONObject jsonObj = null;
            // Stays empty unless the reply has an "enc" field whose "sign" verifies; an empty
            // string fails to parse below like any other unreadable reply.
            String data = "";
            try {
                // A reply that is not JSON ends here with the failure toast, before the switch on
                // what is reached.
                jsonObj = new JSONObject(response);

                // The payload is decrypted only when the enc text verifies with SHA256withRSA.
                // optString is used so that a missing sign field does not throw here, and
                // verifySignature returns false instead of throwing.
                if(jsonObj.has("enc") && RsaUtil.verifySignature(jsonObj.getString("enc"), jsonObj.optString("sign"), MlAdSdk.getInstance().getPublicKey(), "utf-8")){
                    data = RequestUtil.decryptPayload(jsonObj.getString("enc"));
                    Log.i("TAG_AD",data);
                }
            } catch (JSONException e) {
                Toast.makeText(CustomerFeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }

            // Only code 101 is handled, so a feedback reply is acted on only when
            // ApiConstants.CODE_FEEDBACK, which sendRequest is given, equals 101.
            switch (msg.what) {
                case 101:
                    try {
                        JSONObject jsonObjCp = new JSONObject(data);
                        int result = jsonObjCp.getInt("result");
                        // Any result other than 200 shows the server's msg and keeps the screen
                        // open so the user can submit again. A result of 200 shows msg and closes
                        // the screen.
                        if(result != 200){
                            Toast.makeText(CustomerFeedbackActivity.this,jsonObjCp.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(CustomerFeedbackActivity.this,jsonObjCp.getString("msg"),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CustomerFeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private ImageView ivBack;
    private EditText etContent;
    private Button btnSubmit;
    private RecyclerView rcvContent;
    private FeedbackAdapter adapter;
    /**
     * Backing list for the RecyclerView. It is filled once in initViews and read in place by the
     * submit listener.
     */
    private List<FeedbackItem> feedbackItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback);

        initViews();
        initListeners();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        etContent = findViewById(R.id.et_content);
        btnSubmit = findViewById(R.id.btn_submit);
        rcvContent = findViewById(R.id.rcv_content);

        // Eight fixed options, listed in the order they appear on screen.
        FeedbackItem f1 = new FeedbackItem("");
        FeedbackItem f2 = new FeedbackItem("");
        FeedbackItem f3 = new FeedbackItem("");
        FeedbackItem f4 = new FeedbackItem("无法进入游戏");
        FeedbackItem f5 = new FeedbackItem("界面错位重叠");
        FeedbackItem f6 = new FeedbackItem("");
        FeedbackItem f7 = new FeedbackItem("广告无法观看");
        FeedbackItem f8 = new FeedbackItem("");

        feedbackItems.add(f1);
        feedbackItems.add(f2);
        feedbackItems.add(f3);
        feedbackItems.add(f4);
        feedbackItems.add(f5);
        feedbackItems.add(f6);
        feedbackItems.add(f7);
        feedbackItems.add(f8);

        adapter = new FeedbackAdapter(this, feedbackItems);
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter);
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected option adds its text plus a newline. For example, options A and C
                // give "A\nC\n", so the custom text appended later starts on its own line.
                String selectedContent = "";
                for (FeedbackItem item : feedbackItems) {
                    if (item.isSelected()) {
                        selectedContent += (item.getText() + "\n");
                    }
                }

                // A submission needs at least one selected option and non-empty trimmed custom
                // text. If either is missing, the listener shows a toast and returns without
                // sending.
                if (TextUtils.isEmpty(selectedContent)) {
                    Toast.makeText(CustomerFeedbackActivity.this, "",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String customContent = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(customContent)) {
                    Toast.makeText(CustomerFeedbackActivity.this, "",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String content = selectedContent + customContent;
                Toast.makeText(CustomerFeedbackActivity.this, "" + content,
                        Toast.LENGTH_SHORT).show();

                Map<String,String> maps1 = new HashMap<>();
                maps1.put("content", content);
                // buildSignedBody adds the device headers, then encrypts and signs the body. The
                // code passed here comes back as msg.what in the handler.
                sendRequest(ApiConstants.BASE_URL, RequestUtil.buildSignedBody(maps1, ApiConstants.FEEDBACK_PATH), ApiConstants.CODE_FEEDBACK);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Runs the blocking HTTP call off the main thread. On success the raw reply is posted to
     * handler. On any exception, including a status of 300 or above, a toast is shown through
     * runOnUiThread and nothing is posted.
     */
    private void sendRequest(final String url, final String payload, final int code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = RequestUtil.httpRequest(url, payload);
                    Message msg = new Message();
                    msg.what = code;
                    msg.obj = response;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CustomerFeedbackActivity.this, "",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
