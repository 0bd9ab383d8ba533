/*
 * Shows a web page under a title bar: the launching Intent supplies the "title" text and the "url"
 * loaded into the WebView, and the back icon closes the screen.
 */
package com.ml.mladsdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class TextActivity extends AppCompatActivity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        titleView = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setStatusBarColor exists only from API 21 (Lollipop), so on older versions the status
        // bar keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上修改状态栏
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }
}
