/*
 * Tests ad placements end to end against the test server. Each test registers an ad space through
 * the SDK, then waits both for host callbacks collected by Recorder and for ad/log records the
 * server received, and finally checks which view sits on the activity's decor view. register()
 * stores logMark so that logs() only sees records from that registration onward. Time-dependent
 * steps such as the splash countdown and reward playback go through passTime, and asynchronous
 * outcomes are waited for with await.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.view.ViewGroup;

import com.ml.mladsdk.model.AdPlatformInfo;
import com.ml.mladsdk.model.AdUnit;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.FloatingAdData;
import com.ml.stubs.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * J9 banner, J10 splash, J11 reward video, J12 floating ad, their ad logs, fall-through, and the
 * reply signature check of J23 for ad/request.
 */
public class AdTest extends SdkTestCase {

    /** Records the callbacks a host receives, in order. */
    static class Recorder implements AdSdkListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onNoAd() {
            events.add("noAd");
        }
    }

    private final Recorder listener = new Recorder();
    /**
     * Size of the server's ad log list when the current registration started; logs() slices from
     * here, and the test that calls the show methods directly resets it before its second call.
     */
    private int logMark;

    /** init(), then registers the space; ad logs before this point are ignored. */
    private void register(String space, FloatingAdData data) {
        init();
        logMark = server.adLogs().size();
        sdk.registerAdView(space, data, listener);
    }

    /** "logType configId" of each ad/log record the server got since register(). */
    private List<String> logs() {
        List<Map<String, String>> all = server.adLogs();
        // Collecting into a new list gives a snapshot, so tests compare against a fixed list such
        // as ["show 300101", "close 300101"].
        return all.subList(logMark, all.size()).stream()
                .map(m -> m.get("logType") + " " + m.get("configId")).collect(Collectors.toList());
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Looks only at direct children of the decor view and returns the single instance of the type,
     * or null. A second match fails the test, so a doubled ad view is caught.
     */
    private <T extends View> T adView(Class<T> type) {
        T found = null;
        for (int i = 0; i < decor().getChildCount(); i++) {
            if (type.isInstance(decor().getChildAt(i))) {
                assertNull("more than one " + type.getSimpleName(), found);
                found = type.cast(decor().getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void bannerShowsAndItsCloseViewRemovesIt() {
        register("banner", null);
        // Both the host callback and the server-side show record must arrive before the view is
        // inspected.
        await(() -> listener.events.contains("show") && logs().contains("show 300101"));
        BannerAdView banner = adView(BannerAdView.class);
        assertNotNull(banner);

        // Clicking the close image detaches the banner at once, while the close record arrives
        // later and so is awaited.
        banner.findViewById(R.id.img_wrong).performClick();
        assertNull(banner.getParent());
        await(() -> logs().contains("close 300101"));
        assertEquals(List.of("show", "close"), listener.events);
        assertEquals(List.of("show 300101", "close 300101"), logs());
        // The show record and the close record carry the same request id, prefixed "AR", tying
        // both to one ad request.
        List<Map<String, String>> all = server.adLogs();
        String requestId = all.get(logMark).get("adRequestId");
        assertTrue(requestId.startsWith("AR"));
        assertEquals(requestId, all.get(logMark + 1).get("adRequestId"));
    }

    @Test
    public void splashShowsForFiveSecondsThenClosesAndRemovesItself() {
        register("splash", null);
        await(() -> listener.events.contains("show") && logs().contains("show 300201"));
        SplashAdView splash = adView(SplashAdView.class);
        assertNotNull(splash);

        // Six seconds is past the five-second display the test name gives, so by now the splash
        // has closed itself.
        passTime(6000);
        assertEquals(List.of("show", "close"), listener.events);
        assertNull(splash.getParent());
        await(() -> logs().contains("close 300201"));
    }

    @Test
    public void rewardVideoCompletesThenCloses() {
        register("reward", null);
        await(() -> listener.events.contains("show") && logs().contains("show 300301"));

        // At 15.5 s playback is over: the host gets dismiss rather than close, and a complete
        // record is logged. Close follows only after one more second.
        passTime(15500);
        assertEquals(List.of("show", "dismiss"), listener.events);
        await(() -> logs().contains("complete 300301"));
        passTime(1000);
        assertEquals(List.of("show", "dismiss", "close"), listener.events);
        await(() -> logs().contains("close 300301"));
    }

    /**
     * A 720x1280 dp screen at mdpi has density 1, so dp equals px and the host's 120,340 can be
     * compared directly with window pixels.
     */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void floatingAdSitsWhereTheHostSaidInsideTheWindowAndCloses() {
        FloatingAdData place = new FloatingAdData(120, 340);
        register("floating", place);
        await(() -> listener.events.contains("show") && logs().contains("show 300401"));
        FloatingAdView floating = adView(FloatingAdView.class);
        assertNotNull(floating);
        // Lets layout run before any positions are measured.
        passTime(100);
        assertEquals(720, decor().getWidth());
        int[] at = new int[2];
        View ad = floating.getChildAt(0);
        ad.getLocationInWindow(at);
        // Left edge at x=120 and right edge at 720 means the ad runs from the given x to the
        // window's right edge.
        assertEquals(List.of(120, 340, 720), List.of(at[0], at[1], at[0] + ad.getWidth()));
        View close = floating.findViewById(R.id.img_wrong);
        close.getLocationInWindow(at);
        // The close button must lie wholly within both the ad's region and the window: x within
        // [120, 720] and y within [340, 1280].
        assertTrue(close.getWidth() > 0 && at[0] >= 120 && at[0] + close.getWidth() <= 720);
        assertTrue(at[1] >= 340 && at[1] + close.getHeight() <= 1280);

        close.performClick();
        assertNull(floating.getParent());
        await(() -> logs().contains("close 300401"));
        assertEquals(List.of("show", "close"), listener.events);

        // A second registration shows a new floating view, which is the third callback.
        // removeFloatingAd with the same placement object then takes it down at once.
        sdk.registerAdView("floating", place, listener);
        await(() -> adView(FloatingAdView.class) != null && listener.events.size() == 3);
        sdk.removeFloatingAd(place);
        assertNull(adView(FloatingAdView.class));
    }

    @Test
    public void failingFirstUnitFallsThroughToTheSecond() {
        register("fallback", null);
        // Only the second unit's 300502 show appears: the failing first unit leaves neither a log
        // record nor a callback.
        await(() -> listener.events.contains("show") && logs().contains("show 300502"));
        assertNotNull(adView(BannerAdView.class));
        assertEquals(List.of("show"), listener.events);
        assertEquals(List.of("show 300502"), logs());
    }

    @Test
    public void spaceWithoutAnyWorkingUnitEndsInNoAdAndAnErrorLog() {
        register("empty", null);
        // With no unit working, the host gets one noAd and the server gets one error record for
        // the space's unit.
        await(() -> listener.events.contains("noAd") && logs().contains("error 300601"));
        assertEquals(List.of("noAd"), listener.events);
        assertEquals(List.of("error 300601"), logs());
        assertNull(adView(BannerAdView.class));
    }

    /**
     * Each of the three show/load entry points is handed an empty unit list directly, without an
     * ad/request, and each must answer noAd once.
     */
    @Test
    public void unitListsWithoutALoadableUnitEndInNoAdAndLeaveNoView() {
        init();
        SdkConfig.Data.AdPlatforms adPlatforms = sdk.getAdConfig().getData().getAdPlatforms();
        sdk.showBannerAd("AR0", adPlatforms, new ArrayList<>(), listener);
        sdk.showSplashAd(listener, "AR0", adPlatforms, new ArrayList<>());
        sdk.loadRewardVideoAd("AR0", adPlatforms, new ArrayList<>(), listener);
        await(() -> listener.events.size() == 3);
        assertEquals(List.of("noAd", "noAd", "noAd"), listener.events);
        assertNull(adView(BannerAdView.class));
        assertNull(adView(SplashAdView.class));

        // a unit of a platform that the SDK does not load is passed over
        AdUnit other = new AdUnit();
        other.setSlotKey("399901");
        other.setPlatformInfo(new AdPlatformInfo());
        other.getPlatformInfo().setPlatformName("Other");
        // Reset so that logs() holds only this call's records, which is the error logged under the
        // unknown unit's slot key 399901.
        logMark = server.adLogs().size();
        sdk.showSplashAd(listener, "AR1", adPlatforms, new ArrayList<>(List.of(other)));
        await(() -> listener.events.size() == 4 && logs().contains("error 399901"));
        assertEquals("noAd", listener.events.get(3));
        assertNull(adView(SplashAdView.class));
    }

    /**
     * Points the SDK at a second server that signs with a different key than the one init loaded,
     * so its ad/request reply must be refused.
     */
    @Test
    public void adReplySignedWithAnotherKeyIsRefused() throws Exception {
        init();
        StubServer other = StubServer.start(0);
        try {
            ApiConstants.BASE_URL = other.url();
            int children = decor().getChildCount();
            sdk.registerAdView("banner", null, listener);
            await(() -> other.requestCount("ad/request") == 1);
            // the reply is on its way back; let it arrive and be handled
            settle();
            passTime(1000);
            // Refusal must leave the window's children unchanged, fire no host callback and send
            // no ad log to the new server.
            assertEquals(children, decor().getChildCount());
            assertNull(adView(BannerAdView.class));
            assertTrue(listener.events.isEmpty());
            assertTrue(other.adLogs().isEmpty());
        } finally {
            // Stopped in finally so the second server shuts down even when an assertion fails.
            other.stop();
        }
    }
}
