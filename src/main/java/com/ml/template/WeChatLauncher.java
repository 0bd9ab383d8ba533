package com.ml.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.d.a.a.f.c;
import com.d.a.a.f.f;
import com.ml.mladsdk.MlAdSdk;

import java.util.UUID;

/**
 * 微信应用唤醒
 */

public class WeChatLauncher {

    // State of the last auth request, new and random on each one; null once its answer is taken.
    private static String authState;

    /**
     * 微信授权登录
     */
    public static boolean openWeChatAuth(Context context){
        String weChatAppId = MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId();
        c wXapi = f.a(context, weChatAppId, true);
        // The app id is registered before the install check and request.
        wXapi.a(weChatAppId);
        // Without WeChat installed, a download page is opened and false returned.
        if (!wXapi.a()) {
            Toast.makeText(context, "未安装微信，请下载后再尝试", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // A non-Activity context would need FLAG_ACTIVITY_NEW_TASK here.
            context.startActivity(it);
            return false;
        }else {
            com.d.a.a.d.c.a req = new com.d.a.a.d.c.a();
            // Scope requested for the auth.
            req.c = "snsapi_userinfo";
            req.d = authState = UUID.randomUUID().toString();
            wXapi.a(req);
            return true;
        }
    }

    /**
     * Whether an auth response carries the state of the last request. Each state is taken once.
     */
    public static boolean takeAuthState(String state) {
        if (state == null || !state.equals(authState)) {
            return false;
        }
        authState = null;
        return true;
    }


}
