/*
 * Shows one splash ad by walking an ordered list of ad units until a platform delivers. Each unit
 * is taken off the front and routed by its platform name to the GDT or ByteDance path, and each
 * failure callback calls loadNextAd for the next unit. Events from the ad that shows reach the
 * AdSdkListener and are logged through MlAdSdk.reportAdLog with slotId and the slot key of
 * currentUnit, read when the event fires. The DoneCallback hears onDone when the ad closes or when
 * the list runs out.
 */
package com.ml.mladsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.n;
import com.ml.mladsdk.callback.DoneCallback;
import com.ml.mladsdk.model.AdSdkInitializer;
import com.ml.mladsdk.model.AdUnit;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.CustomLandingPageListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 闪屏广告视图
 */
public class SplashAdView extends FrameLayout {

    /**
     * Holds the constructor's list itself, not a copy, so the caller's list is emptied from the
     * front as units are tried.
     */
    private List<AdUnit> pendingUnits;//待加载的广告单元队列
    /**
     * Holds the unit being tried or shown. Callbacks read its slot key when they fire, so a report
     * names the unit taken last.
     */
    private AdUnit currentUnit;
    private Activity activity;
    private String slotId;
    private AdSdkListener adSdkListener;
    private DoneCallback removeClickListener;//移除广告容器点击事件的监听者
    private SplashAD splashAd;//广点通广告
    /**
     * Supplies the per-platform app ids. Only the entry for the current unit's platform is read.
     */
    private SdkConfig.Data.AdPlatforms adPlatforms;//广告配置

    /**
     * Loading starts once the caller has set the listeners and added the view, so that a null or
     * empty list still reaches onNoAd and onDone.
     */
    public SplashAdView(Activity activity, String slotId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> units) {
        super(activity);
        this.activity = activity;
        this.slotId = slotId;
        this.adPlatforms = adPlatforms;
        this.pendingUnits = units;
        post(new Runnable() {
            @Override
            public void run() {
                setupView();
            }
        });
    }

    private void setupView() {
        // Inflated with no parent and then added, so this frame holds the layout whose
        // splash_container and skip_view the loaders fill.
        View splashView = View.inflate(activity, R.layout.view_splash, null);
        this.addView(splashView);
        loadNextAd(splashView);
    }

    private void loadNextAd(View splashView) {
        // Reached both at the start and after the last unit fails, so a null or empty list and an
        // exhausted one end the same way: onNoAd, then onDone.
        if (pendingUnits == null || pendingUnits.size() == 0) {
            if (adSdkListener != null) {
                adSdkListener.onNoAd();
            }
            if (removeClickListener != null) {
                removeClickListener.onDone();
            }
            //上报广告日志
            if (currentUnit != null) {
                // currentUnit is still null when no unit was ever taken, so an empty list sends no
                // "error" log. Otherwise the log names the last unit tried.
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "error");
            }
            return;
        }
        currentUnit = pendingUnits.get(0);
        // remove(Object) drops the first element equal to it. AdUnit has no equals of its own, so
        // that is the element at index 0 just read.
        pendingUnits.remove(currentUnit);

        // Exact, case-sensitive match. A unit of any other name is passed over for the next one. A
        // null name throws.
        if (currentUnit.getPlatformInfo().getPlatformName().equals("ByteDance")) {//申请穿山甲开屏
            String appId = adPlatforms.getByteDance().getAppId();
            String codeId = currentUnit.getSlotInfo().getUnitId();
            loadByteDanceSplash(splashView, appId, codeId);
        } else if (currentUnit.getPlatformInfo().getPlatformName().equals("GDT")) {//申请广点通开屏
            String appId = adPlatforms.getGdt().getAppId();
            String codeId = currentUnit.getSlotInfo().getUnitId();
            loadGdtSplash(splashView, appId, codeId);
        } else {
            // Each skipped unit adds one nested call, so n units in a row with unknown platforms
            // recurse n deep before a load starts or the list ends.
            loadNextAd(splashView);
        }
    }

    /**
     * 加载穿山甲开屏广告
     * */
    private void loadByteDanceSplash(View splashView, String appId, String codeId) {
        // Looked up in the same inflated layout on every attempt, so a retry fills the same
        // container.
        final ViewGroup container = splashView.findViewById(R.id.splash_container);

        // AdSdkInitializer initialises with the first appId it is given, so a different appId on a
        // later call has no effect on setup.
        l_2 manager = AdSdkInitializer.getAdManager(activity,appId);
        n ttAdLoader = manager.a(activity);
        a_2 slot = new a_2.a()
                .a(codeId)
                .a(true)
                .a(1080, 1920)
                .a();
        // Of the three callbacks passed here, the two that bring no model hand over to the next
        // unit, and the one with a model puts it on screen.
        ttAdLoader.a(slot,new n.d() {

            @Override
            public void a(int i, String s) {
                loadNextAd(splashView);
            }

            @Override
            public void a() {
                //开屏广告超时
                loadNextAd(splashView);
            }

            @Override
            public void a(aa model) {
                // 加载成功，向容器添加广告视图
                if (model == null) {
                    // A null model is treated like a failed load.
                    loadNextAd(splashView);
                    return;
                }

                final View view = model.a();
                // Cleared first so the ad view replaces whatever the container held rather than
                // stacking on it.
                container.removeAllViews();
                container.addView(view);

                // Of these four callbacks, a(View, int) is handled as a click and b(View, int) as
                // a show, and the two without arguments run the same close steps.
                model.a(new aa.a(){

                    @Override
                    public void a(View view, int type) {
                        if (adSdkListener != null) {
                            adSdkListener.onClick();
                        }
                        // 上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "click");
                    }

                    @Override
                    public void b(View view, int type) {
                        if (adSdkListener != null) {
                            adSdkListener.onShow();
                        }
                        // 上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "show");
                    }

                    @Override public void a() {
                        // In both close callbacks and in the GDT dismiss path, onDone runs before
                        // onClose, so the DoneCallback hears of the close before the AdSdkListener
                        // does.
                        if (removeClickListener != null) {
                            removeClickListener.onDone();
                        }
                        if (adSdkListener != null) {
                            adSdkListener.onClose();
                        }
                        // 上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "close");
                    }
                    @Override public void b() {
                        if (removeClickListener != null) {
                            removeClickListener.onDone();
                        }
                        if (adSdkListener != null) {
                            adSdkListener.onClose();
                        }

                        // 上报广告日志
                        MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "close");
                    }
                });
            }
        }, 2000);
    }

    /**
     * 加载广点通开屏广告
     * */
    private void loadGdtSplash(View splashView, String appId, String posId) {
        final ViewGroup container = splashView.findViewById(R.id.splash_container);
        final TextView skipView = splashView.findViewById(R.id.skip_view);
        // Only the GDT path makes the skip view visible. The ByteDance path leaves it as the
        // layout sets it.
        skipView.setVisibility(View.VISIBLE);

        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                //关闭事件
                if (removeClickListener != null) {
                    removeClickListener.onDone();
                }
                if (adSdkListener != null) {
                    adSdkListener.onClose();
                }
                // 上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "close");
            }

            // Only a load failure advances the queue. A dismissed GDT ad ends the chain with
            // onDone and onClose.
            @Override
            public void onNoAD(AdError adError) {
                //广告加载失败
                loadNextAd(splashView);
            }

            @Override
            public void onADPresent() {
                //广告展示
                if (adSdkListener != null) {
                    adSdkListener.onShow();
                }
                // 上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "show");
            }

            @Override
            public void onADClicked() {
                //广告点击事件
                if (adSdkListener != null) {
                    adSdkListener.onClick();
                }
                // 上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "click");
            }

            @Override
            public void onADTick(long l) {
                if (skipView != null) {
                    // Rounds milliseconds to whole seconds: 4600 ms shows 5, and 4400 ms shows 4.
                    skipView.setText(String.format("点击跳过 %d",
                            Math.round(l / 1000f)));
                }
            }

            // Logs "show" without calling onShow, which only onADPresent calls. If both callbacks
            // fire for one ad, "show" is logged once by each.
            @Override
            public void onADExposure() {
                // 上报广告日志
                MlAdSdk.getInstance().reportAdLog(slotId, currentUnit.getSlotKey(), "show");
            }
        };

        // Hands the container, skip view and listener on, so the GDT ad fills splash_container and
        // reports back through the callbacks above.
        showGdtSplash(activity, container, appId, posId, skipView, splashADListener);
    }

    private void showGdtSplash(final Activity activity, ViewGroup container, final String appId, final String posId, final TextView skipContainer,
                                final SplashADListener adListener) {
        this.startTime = System.currentTimeMillis();
        // A new SplashAD replaces the field on every GDT attempt, and fetchAndShowIn is the only
        // call made on it here.
        this.splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, 0);
        this.splashAd.fetchAndShowIn(container);
        // GlobalSetting is static, so this listener is set again on every GDT attempt. It returns
        // false for every URL.
        GlobalSetting.setCustomLandingPageListener(new CustomLandingPageListener() {
            @Override
            public boolean jumpToCustomLandingPage(Context context, String url, String o_url) {
                return false;
            }
        });
    }

    /**
     * The listener is read each time an event fires, so setting it later means it hears only the
     * events that follow.
     */
    public void setAdSdkListener(AdSdkListener adSdkListener) {
        this.adSdkListener = adSdkListener;
    }

    public void setRemoveClickListener(DoneCallback removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    private long startTime;
}
