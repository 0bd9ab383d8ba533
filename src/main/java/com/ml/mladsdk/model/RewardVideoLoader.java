/*
 * Plays one rewarded video by trying ad units in order. Each unit is taken off the front of the
 * queue and routed by its platform name to the GDT or ByteDance path, and each failure callback
 * calls loadNextUnit for the next one. Playback events reach the AdSdkListener and go to
 * MlAdSdk.reportAdLog with slotId and the slot key of currentUnit, read when the event fires.
 * Neither path waits for the caller: GDT calls showAD from onADLoad, and the ByteDance path calls
 * a(activity) as soon as the ad object arrives. When the queue runs out, the listener gets onNoAd.
 */
package com.ml.mladsdk.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.y;
import com.ml.mladsdk.SdkConfig;
import com.ml.mladsdk.AdSdkListener;
import com.ml.mladsdk.MlAdSdk;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 激励视频加载器，逐个加载
 */
public class RewardVideoLoader {

    /**
     * Set false just before each GDT load and true in onADLoad. Only the GDT path reads it.
     */
    private boolean adLoaded;//是否广告已经完成加载
    private Activity activity;
    private String slotId;
    private AdSdkListener adSdkListener;
    /**
     * Holds the constructor's list itself, emptied from the front as units are tried.
     */
    private List<AdUnit> pendingUnits;//待加载的广告单元队列
    /**
     * Replaced on each advance, so an event from an earlier ad that fires after a later unit was
     * taken is reported under the later unit's key.
     */
    private AdUnit currentUnit;
    private RewardVideoAD rewardVideoAd;//广点通激励视频广告对象
    private n ttAdLoader;//穿山甲广告加载器
    private y ttRewardAd;//穿山甲激励视频广告对象
    private SdkConfig.Data.AdPlatforms adPlatforms;//广告配置

    /**
     * Loading starts on the next message of the main thread, once the caller has set the listener,
     * so that a null or empty list still reaches onNoAd.
     */
    public RewardVideoLoader(Activity activity, String slotId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> units) {
        this.activity = activity;
        this.slotId = slotId;
        this.adPlatforms = adPlatforms;
        this.pendingUnits = units;

        // Posts to the main looper even when the constructor runs on another thread, so
        // loadNextUnit first runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadNextUnit();
            }
        });
    }

    /**
     * 加载下一个广告单元
     * */
    private void loadNextUnit() {
        // Checked at the start and after every failure, so an empty list and an exhausted one both
        // end in onNoAd.
        if (pendingUnits == null || pendingUnits.size() == 0) {
           if (adSdkListener != null) {
               adSdkListener.onNoAd();
           }
           //上报广告日志
           if (currentUnit != null) {
               // Sent only once a unit has been taken, and it names the last one tried.
               MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "error");
           }
           return;
        }
        currentUnit = pendingUnits.get(0);
        // remove(Object) drops the first equal element. AdUnit has no equals of its own, so that
        // is the element at index 0 just read.
        pendingUnits.remove(currentUnit);

        // Exact match only. A unit of any other platform name is passed over for the next one.
        if (currentUnit.getPlatformInfo().getPlatformName().equals("ByteDance")) {//申请穿山甲激励视频
            String appId = adPlatforms.getByteDance().getAppId();
            String codeId = currentUnit.getSlotInfo().getUnitId();
            loadByteDanceRewardVideo(appId, codeId);
        } else if (currentUnit.getPlatformInfo().getPlatformName().equals("GDT")) {//申请广点通激励视频
            String appId = adPlatforms.getGdt().getAppId();
            String codeId = currentUnit.getSlotInfo().getUnitId();
            loadGdtRewardVideo(appId, codeId);
        } else {
            // Recurses once for each unknown platform before a load starts or the queue ends.
            loadNextUnit();
        }
    }

    /**
     * 加载广点通激励视频广告
     * */
    private void loadGdtRewardVideo(String appId, String posId) {
        // Of these callbacks, onADShow, onADClick, onVideoComplete and onADClose report.
        // onVideoCached, onADExpose and onReward do nothing.
        RewardVideoADListener adListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                //广告加载成功，未展示且未过期时展示
                adLoaded = true;
                // adLoaded was set on the line above, so the test comes down to: an ad object
                // exists and has not been shown.
                if (adLoaded && rewardVideoAd != null && !rewardVideoAd.hasShown()) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // Shows only with more than a second left. With an expiry of 50000, a time of
                    // 48500 passes (48500 < 49000) but 49200 does not. In that case the ad is
                    // neither shown nor passed over for the next unit.
                    if (currentTime < rewardVideoAd.getExpireTimestamp() - 1000) {
                        rewardVideoAd.showAD();
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                if (adSdkListener != null) {
                    adSdkListener.onShow();
                }
                //上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "show");
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
                if (adSdkListener != null) {
                    adSdkListener.onClick();
                }
                //上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "click");
            }

            @Override
            public void onVideoComplete() {
                // Completion maps to onDismiss, not onClose. onClose comes only from onADClose.
                if (adSdkListener != null) {
                    adSdkListener.onDismiss();
                }
                //上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "complete");
            }

            @Override
            public void onADClose() {
                if (adSdkListener != null) {
                    adSdkListener.onClose();
                }
                //上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "close");
            }

            // Advances the queue whenever it fires, including for an ad already shown.
            @Override
            public void onError(AdError adError) {
                //广告错误加载
                loadNextUnit();
            }
        };
        // Each attempt replaces rewardVideoAd, and the callbacks read this field, so they act on
        // the newest ad object.
        rewardVideoAd = new RewardVideoAD(activity, appId, posId, adListener);
        // Reset before loadAD so the flag describes this ad only.
        adLoaded = false;
        rewardVideoAd.loadAD();
    }

    /**
     * 加载穿山甲激励视频广告
     * */
    private void loadByteDanceRewardVideo(String appId, String codeId) {
        l_2 manager = AdSdkInitializer.getAdManager(activity, appId);
        // getAdManager initialises at most once, so this second call returns o.a() again, and
        // b(activity) is called on that result before the loader is made.
        AdSdkInitializer.getAdManager(activity, appId).b(activity);
        ttAdLoader = manager.a(activity);
        // Orientation "0" maps to 1 and anything else to 2. A null orientation throws.
        int orientation = currentUnit.getSlotInfo().getOrientation().equals("0") ? 1 : 2;
        a_2 adSlot = new a_2.a()
                .a(codeId)
                .a(true)
                .a(1080, 1920)
                .b("金币")
                .b(3)
                .d("user123")
                .c("media_extra")
                .c(orientation)
                .a();

        // Of the three callbacks, the one with a code and a message advances the queue. The one
        // given a y registers listeners on it and calls a(activity), and the one with no arguments
        // does nothing.
        ttAdLoader.a(adSlot, new n.c() {

            @Override
            public void a(int code, String message) {
                loadNextUnit();
            }

            @Override
            public void a(y ttRewardLoader) {
                // Stored first, so the listener registration and the a(activity) call below act on
                // this object.
                ttRewardAd = ttRewardLoader;
                //设置广告事件监听
                ttRewardAd.a(new y.a() {

                    // In this listener, a reports a show, b a click, c a close and d a completion.
                    // e advances the queue, while f and the reward callback do nothing.
                    @Override
                    public void a() {
                        //展示事件
                        if (adSdkListener != null) {
                            adSdkListener.onShow();
                        }
                        //上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "show");
                    }

                    @Override
                    public void b() {
                        //点击事件
                        if (adSdkListener != null) {
                            adSdkListener.onClick();
                        }
                        //上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "click");
                    }

                    @Override
                    public void c() {
                        //关闭事件
                        if (adSdkListener != null) {
                            adSdkListener.onClose();
                        }
                        //上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "close");
                    }

                    @Override
                    public void d() {
                        //播放完毕事件
                        if (adSdkListener != null) {
                            adSdkListener.onDismiss();
                        }
                        //上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "complete");
                    }

                    @Override
                    public void f() {
                    }

                    @Override
                    public void a(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    // Like the GDT onError, this moves to the next unit even if this ad was
                    // already showing.
                    @Override
                    public void e() {
                        //播放出错事件
                        loadNextUnit();
                    }
                });

                //下载监听
                ttRewardAd.a(new p() {
                    // All six download callbacks are empty. The listener is registered but reacts
                    // to nothing.
                    @Override
                    public void a(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void b(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void c(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void a(String fileName, String appName) {

                    }
                });

                // Called as soon as the y arrives, on the activity given to the constructor.
                ttRewardAd.a(activity);//广告展示
            }

            @Override
            public void a() {
            }

        });
    }

    /**
     * The listener is read each time an event fires, so events before this call reach no listener.
     */
    public void setAdSdkListener(AdSdkListener adSdkListener) {
        this.adSdkListener = adSdkListener;
    }

}
