/*
 * Shares a web link or a bitmap to WeChat, either to a friend chat (req.d = 0) or to the timeline
 * (req.d = 1). Each method reads the WeChat app id from the MlAdSdk config, passes it to f.a and
 * to the returned c's a(String), then branches on a(). False only shows an install toast. True
 * builds an h message from a j holding the URL or a g holding the bitmap, wraps it in a d.a with a
 * timestamp and sends it through a second c. The class keeps no state.
 */
package com.ml.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.d.a.a.d.d;
import com.d.a.a.d.g;
import com.d.a.a.d.h;
import com.d.a.a.d.j;
import com.d.a.a.f.c;
import com.d.a.a.f.f;
import com.ml.mladsdk.MlAdSdk;
import com.ml.util.BitmapUtil;

/**
 * 微信分享类
 */

public class WeChatShareHelper {
    /**
     * @param context
     *            : 上下文
     * @param title
     *            : 分享标题
     * @param shareUrl
     *            : 分享url
     * @param desc
     *            : 分享描述
     * @param bitmap
     *            : 分享图标
     */
    public static void shareLinkToSession(Context context, String title,
                                            String shareUrl, String desc, Bitmap bitmap) {
        String weChatAppId = MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId();
        c wXapi = f.a(context, weChatAppId, true);
        wXapi.a(weChatAppId);
        // Nothing is sent on the false branch, and the void method gives the caller no sign of
        // which branch ran.
        if (wXapi.a()) {
            // The request goes through this two-argument f.a handle, not through wXapi.
            c msgApi = f.a(context, weChatAppId);
            j webpage = new j();
            webpage.a = shareUrl;
            h msg = new h(webpage);
            msg.b_3 = title;
            msg.c = desc;
            // The link bitmap goes to msg.a as given; only the image helpers scale a 150x150
            // thumbnail.
            msg.a(bitmap);
            d.a req = new d.a();
            // The time in milliseconds as text, so two shares started in the same millisecond
            // carry equal a_4 values.
            req.a_4 = String.valueOf(System.currentTimeMillis());
            req.c = msg;
            req.d = 0;// 分享给好友
            msgApi.a(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param context
     *            : 上下文
     * @param title
     *            : 分享标题
     * @param shareUrl
     *            : 分享url
     * @param desc
     *            : 分享描述
     * @param bitmap
     *            : 分享图标
     */
    public static void shareLinkToTimeline(Context context, String title,
                                             String shareUrl, String desc, Bitmap bitmap) {
        // Same steps as shareLinkToSession; only req.d differs.
        String weChatAppId = MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId();
        c wXapi = f.a(context, weChatAppId, true);
        wXapi.a(weChatAppId);
        if (wXapi.a()) {
            c msgApi = f.a(context, weChatAppId);
            j webpage = new j();
            webpage.a = shareUrl;
            h msg = new h(webpage);
            msg.b_3= title;
            msg.c = desc;
            msg.a(bitmap);
            d.a req = new d.a();
            req.a_4 = String.valueOf(System.currentTimeMillis());
            req.c = msg;
            req.d = 1;// 分享到朋友圈
            msgApi.a(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 图片分享到朋友圈
     *
     * @param context
     *            : 上下文
     * @param bitmap
     *            : 待分享的图片
     */
    public static void shareImageToTimeline(Context context, Bitmap bitmap) {
        String weChatAppId = MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId();
        c wXapi = f.a(context, weChatAppId, true);
        wXapi.a(weChatAppId);
        if (wXapi.a()) {
            c msgApi = f.a(context, weChatAppId);
            // 初始化一个WXImageObject对象
            g imgObj = new g(bitmap);

            // 初始化一个WXMediaMessage对象
            h msg = new h();
            msg.e = imgObj;
            // 设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            // The thumbnail bytes go to msg.d, while the full-size bitmap stays in the g object on
            // msg.e.
            msg.d = BitmapUtil.bmpToByteArray(thumbBmp, false);

            // 构造一个Req
            d.a req = new d.a();
            req.a_4 = String.valueOf(System.currentTimeMillis());// 唯一标识
            req.c = msg;
            req.d = 1;// 分享到朋友圈
            msgApi.a(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 图片分享给好友
     *
     * @param context
     * @param bitmap
     */
    public static void shareImageToSession(Context context, Bitmap bitmap) {
        String weChatAppId = MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId();
        c wXapi = f.a(context, weChatAppId, true);
        wXapi.a(weChatAppId);
        // Same steps as shareImageToTimeline, except that req.d is 0.
        if (wXapi.a()) {
            c msgApi = f.a(context, weChatAppId);
            // 初始化一个WXImageObject对象
            g imgObj = new g(bitmap);
            // 初始化一个WXMediaMessage对象
            h msg = new h();
            msg.e = imgObj;
            // 设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.d = BitmapUtil.bmpToByteArray(thumbBmp, false);

            // 构造一个Req
            d.a req = new d.a();
            req.a_4 = String.valueOf(System.currentTimeMillis());// 唯一标识
            req.c = msg;
            req.d = 0;// 分享给好友
            msgApi.a(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }

    }
}
