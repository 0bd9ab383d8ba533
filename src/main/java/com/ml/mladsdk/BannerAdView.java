/*
 * Shows one native banner ad inside a FrameLayout, trying the ad units of a list in order against
 * two ad platforms until one loads. A runnable posted from the constructor inflates the banner
 * layout and starts loadAd. loadAd takes the head unit off the list and hands it to loadTtAd or
 * loadGdtAd by platform name, and every failure or empty result calls loadAd again with the same
 * inflated view. Once an ad binds, show, click and close events go both to the AdSdkListener and
 * to MlAdSdk log reports keyed by posId and the current unit's slot key. When the list runs out,
 * the no-ad and remove callbacks fire instead.
 */
package com.ml.mladsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.e_2;
import com.bytedance.sdk.openadsdk.v;
import com.bytedance.sdk.openadsdk.w;
import com.ml.mladsdk.callback.DoneCallback;
import com.ml.mladsdk.model.AdSdkInitializer;
import com.ml.mladsdk.model.AdUnit;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class BannerAdView extends FrameLayout {
    private Activity activity;
    private String posId;
    private SdkConfig.Data.AdPlatforms adPlatforms;
    private NativeAD nativeAd;
    /**
     * Called whenever the banner should be taken away: on a close click, and when no unit in the
     * list could be loaded.
     */
    private DoneCallback removeListener;
    private AdSdkListener adSdkListener;
    private LinearLayout convertLayout;
    /**
     * This is the same list object the caller passed in; loadAd removes units from it as they are
     * tried, so the caller's list shrinks too.
     */
    private List<AdUnit> items;
    /**
     * Holds the unit being tried or, after binding, the unit on show; every log report reads its
     * slot key.
     */
    private AdUnit currentItem;

    /**
     * Set by loadTtAd each time a ByteDance unit is tried.
     */
    com.bytedance.sdk.openadsdk.n adLoader;

    public BannerAdView(Activity activity, String posId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> items) {
        super(activity);
        this.activity = activity;
        this.posId = posId;
        this.adPlatforms = adPlatforms;
        this.items = items;
        // Loading starts once the caller has set the listeners and added the view, so that a null
        // or empty list still reaches the no-ad and remove callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        View view = View.inflate(activity, R.layout.listitem_ad_banner, null);
        addView(view);
        loadAd(view);
    }

    /**
     * Each call uses up one unit, because the head is removed before its request starts, so a
     * later failure moves on and never retries it. With units [A (ByteDance), B (GDT)] and A
     * failing, the second call loads B; if B also fails, the third call finds the list empty and
     * reports "error" for B.
     */
    private void loadAd(final View view) {
        if (items == null || items.size() == 0) {
            if (adSdkListener != null) {
                adSdkListener.onNoAd();
            }
            if (removeListener != null) {
                removeListener.onDone();
            }
            // currentItem is still null only when the list was null or empty from the start, so no
            // unit is reported in that case.
            if (currentItem != null) {
                //上报结果
                MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "error");
            }
            return;
        }
        currentItem = items.get(0);
        items.remove(currentItem);

        // A unit of any other platform is passed over for the next one.
        if (currentItem.getPlatformInfo().getPlatformName().equals("ByteDance")) {
            loadTtAd(view, adPlatforms.getByteDance().getAppId(), currentItem.getSlotInfo().getUnitId());
        } else if (currentItem.getPlatformInfo().getPlatformName().equals("GDT")) {
            loadGdtAd(view, adPlatforms.getGdt().getAppId(), currentItem.getSlotInfo().getUnitId());
        } else {
            loadAd(view);
        }
    }

    /**
     * Gets the ad manager for the ByteDance app id, builds a slot for codeId and requests ads; the
     * failure callback and an empty result both move on to the next unit, and the first ad
     * returned is bound.
     */
    private void loadTtAd(final View view, String appId, String codeId) {

        //配置
        adLoader = AdSdkInitializer.getAdManager(activity, appId).a(activity);
        AdSdkInitializer.getAdManager(activity, appId).b(activity);
        com.bytedance.sdk.openadsdk.a_2 adSlot = new com.bytedance.sdk.openadsdk.a_2.a()
                .a(codeId)
                .a(true)
                .a(600, 257)
                .d(1)
                .a(1)
                .a();

        adLoader.a(adSlot, new com.bytedance.sdk.openadsdk.n.b() {
            @Override
            public void a(int i, String s) {
                //ad请求失败
                loadAd(view);
            }

            @Override
            public void a(List<w> list) {
                // An empty list falls back like a missing first ad.
                if (list.isEmpty() || list.get(0) == null) {
                    loadAd(view);
                } else {
                    bindTtView(view, list.get(0));
                }

            }
        });
    }

    /**
     * Fills the inflated layout from a ByteDance ad and registers it with the ad: the whole banner
     * is passed as the click view, the convert layout as the second list, and closeView as well.
     * Show and click are reported from the ad's own callbacks, not at bind time.
     */
    private void bindTtView(View view, w ad) {
        ImageView logoView = view.findViewById(R.id.iv_logo);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView sourceView = view.findViewById(R.id.tv_source);
        ImageView closeView = view.findViewById(R.id.img_wrong);
        // Closing reports "close" first, then asks the owner to remove the view, then tells the
        // listener.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //上报关闭日志
                MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "close");
                if (removeListener != null) {
                    removeListener.onDone();
                }

                if (adSdkListener != null) {
                    adSdkListener.onClose();
                }
            }
        });
        convertLayout = view.findViewById(R.id.ll_convert_view);


        titleView.setText(ad.d_());
        sourceView.setText(ad.e_());

        // The logo is loaded only when a first image exists and passes its b() check; otherwise
        // the layout keeps its default image.
        if (ad.g_() != null && !ad.g_().isEmpty()) {
            v image = ad.g_().get(0);
            if (image != null && image.b()) {
                e_2.a(activity).a(image.a()).a(logoView);
            }
        }

        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);

        List<View> createViews = new ArrayList<>();
        createViews.add(convertLayout);

        ad.a((ViewGroup)view, clickViews, createViews, closeView, new w.a() {
            @Override
            public void a(View view, w ad) {
                if (adSdkListener != null) {
                    adSdkListener.onClick();
                }
                //上报点击日志
                MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "click");
            }

            @Override
            public void b(View view, w ad) {

            }

            @Override
            public void a(w ad) {
                if (adSdkListener != null) {
                    adSdkListener.onShow();
                }
                //上报展示日志
                MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "show");
            }
        });
    }

    /**
     * Requests one ad through GDT native ads. Unlike the ByteDance path, the binding happens here,
     * and show is reported at once after onExposured. No-ad, error and an empty list all move on
     * to the next unit.
     */
    private void loadGdtAd(final View view, String appId, String codeId) {

        nativeAd = new NativeAD(activity, appId, codeId, new NativeAD.NativeAdListener() {

            @Override
            public void onADLoaded(final List<NativeADDataRef> adList) {
                //广告加载成功返回广告数组

                if (adList.size() > 0) {
                    final NativeADDataRef ad = adList.get(0);//取每次第一个广告

                    ImageView logoView = view.findViewById(R.id.iv_logo);
                    e_2.a(activity).a(ad.getIconUrl()).a(logoView);

                    TextView titleView = view.findViewById(R.id.tv_title);
                    TextView sourceView = view.findViewById(R.id.tv_source);
                    TextView stateView = view.findViewById(R.id.tv_state);
                    ImageView closeView = view.findViewById(R.id.img_wrong);

                    titleView.setText(ad.getDesc());
                    sourceView.setText(ad.getTitle());
                    // The state label's text follows the ad's app status, as worked out in
                    // buttonText.
                    stateView.setText(buttonText(ad));

                    //广告展示容器和点击对象注册
                    ad.onExposured(view);

                    // Only the state label forwards clicks to the ad on this path; the rest of the
                    // banner gets no click handler here.
                    stateView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.onClicked(v);//响应点击
                            if (adSdkListener != null) {
                                adSdkListener.onClick();
                            }
                            //上报点击日志
                            MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "click");
                        }
                    });

                    closeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order differs from the ByteDance path: feedback goes to the ad
                            // first, then removal and the listener, and the report comes last.
                            ad.negativeFeedback();
                            if (removeListener != null) {
                                removeListener.onDone();
                            }
                            if (adSdkListener != null) {
                                adSdkListener.onClose();
                            }
                            //上报关闭日志
                            MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "close");
                        }
                    });
                    if (adSdkListener != null) {
                        adSdkListener.onShow();
                    }
                    //上报展示日志
                    MlAdSdk.getInstance().reportAdLog(posId, currentItem.getSlotKey(), "show");
                } else {
                    loadAd(view);
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ad) {
            }

            @Override
            public void onADError(NativeADDataRef ad, AdError error) {
                //广告加载失败
                loadAd(view);
            }

            @Override
            public void onNoAD(AdError error) {
                loadAd(view);
            }
        });

        nativeAd.loadAD(1);      //一次拉取一条广告

    }

    /**
     * Chooses the state button label from the ad's app status. A null ad gives an ellipsis, while
     * non-app ads and status codes not listed read "查看详情". Status 4 shows progress only when it is
     * above zero, so progress 35 gives "下载中35%" and progress 0 gives "下载中".
     */
    private String buttonText(NativeADDataRef adItem) {
        if (adItem == null) {
            return "……";
        }
        if (!adItem.isAPP()) {
            return "查看详情";
        }
        switch (adItem.getAPPStatus()) {
            case 0:
                return "点击下载";
            case 1:
                return "点击启动";
            case 2:
                return "点击更新";
            case 4:
                int progress = adItem.getProgress();
                return progress > 0 ? "下载中" + progress + "%" : "下载中";
            case 8:
                return "下载完成";
            case 16:
                return "下载失败,点击重试";
            default:
                return "查看详情";
        }
    }


    /**
     * Listeners must be set before the view is added, as loading starts then.
     */
    public void setRemoveClickListener(DoneCallback listener) {
        this.removeListener = listener;
    }

    /**
     * Both setters only store the reference, and callbacks read the field when each event occurs,
     * so a listener set late misses any events that came before it.
     */
    public void setAdSdkListener(AdSdkListener adSdkListener) {
        this.adSdkListener = adSdkListener;
    }
}
