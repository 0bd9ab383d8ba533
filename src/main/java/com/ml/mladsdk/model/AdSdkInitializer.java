/*
 * Initialises the ByteDance SDK at most once per process and returns its manager from o.a() on
 * every call. A static flag, checked under a class lock, records that setup has run.
 */
package com.ml.mladsdk.model;

import android.content.Context;

import com.bytedance.sdk.openadsdk.j_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.o;

public class AdSdkInitializer {

    private static boolean initialized = false;

    /**
     * 获取广告管理者
     * @param context 上下文
     * @param appId 应用ID
     * @return l_2广告管理器
     */
    public static l_2 getAdManager(Context context, String appId) {

        // 初始化头条的广告SDK
        if (!initialized) {
            synchronized (AdSdkInitializer.class) {
                // Checked again under the lock so two first callers cannot both initialise. Only
                // the first appId ever reaches initSdk.
                if (!initialized) {
                    initSdk(context, appId);
                    initialized = true;
                }
            }
        }

        return o.a();
    }

    /**
     * 初始化广告SDK
     * @param context 上下文
     * @param appId 应用appid
     */
    private static void initSdk(Context context, String appId) {
        // Reached only from inside the lock with the flag still false, so this test always passes
        // there.
        if(!initialized) {
            j_2 jConfig = buildSdkConfig(context, appId);
            o.a(context, jConfig);
            initialized = true;
        }
    }

    /**
     * 构造自定义初始化设置
     * @param context 上下文
     * @param appId 头条广告平台的应用ID
     * @return j_2构造对象
     */
    private static j_2 buildSdkConfig(Context context, String appId) {
        return new j_2.a()
                .a(appId)
                .d(true)
                .b("APP测试媒体")
                .a(1)
                .a(true)
                .c(true)
                .b(true)
                .a(4,3)
                .e(false)
                .a();
    }

}
