/*
 * Robolectric tests that launch AppActivity against the stub SDK and drive
 * AppActivity.adController the way the game does. They check the banners in the container view,
 * the interstitial and rewarded-video dialogs, the log lines, and the order in which callbacks
 * fire. launch resets the controller's static state before each test, and close dismisses a dialog
 * and runs the main looper so the stubs' dismiss listeners fire.
 */
package com.qy.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qy.zhipaita.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TTAdControllerTest {
    /**
     * Well-formed init data: the app id plus the banner, interstitial and rewarded-video ids the
     * tests expect "unknown" placements to use.
     */
    private static final String IDS = "{\"appid\":\"1\",\"defAdIdBanner\":\"b1\","
            + "\"defAdIdInterstitial\":\"i1\",\"defAdIdAdIdRewardVideo\":\"v1\"}";

    /**
     * Holds callback names in the order they ran; tests compare the whole list, so an extra or
     * repeated callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private AppActivity activity;
    private TTAdController ads;
    private ViewGroup container;

    @Before
    public void launch() throws Exception {
        // isAdReady and the SDK objects are static: each test starts as a new game process does.
        for (Field field : TTAdController.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // Sets boolean fields back to false, int fields to 0 and all other fields to null.
                field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? 0 : null);
            }
        }
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = AppActivity.adController;
        // The stub activity sets no content view of its own, so child 0 of the content frame is
        // the banner layout AppActivity added.
        container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Runnable call(String name) {
        return () -> calls.add(name);
    }

    private boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    /** The listener the controller bound to the loaded video, to report what the SDK decides. */
    private static TTRewardVideoAd.RewardAdInteractionListener videoListener() throws Exception {
        // Reads the stub TTRewardVideoAd's private listener field; call this only after a video
        // has loaded, so that mttRewardVideoAd is set.
        Field ad = TTAdController.class.getDeclaredField("mttRewardVideoAd");
        ad.setAccessible(true);
        Field listener = TTRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (TTRewardVideoAd.RewardAdInteractionListener) listener.get(ad.get(null));
    }

    private static void close(Dialog dialog) {
        dialog.dismiss();
        // The dismiss listener is delivered through the main looper, so nothing reports back until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFindsTheActivityAndPutsTheBannerContainerInItsWindow() {
        assertSame(activity, ads.activity);
        assertTrue(container instanceof RelativeLayout);
    }

    @Test
    public void initReadiesTheSdkWithTheGivenIds() {
        ads.init(IDS);
        ads.showBanner("unknown");
        // showBanner logs the id it uses, so the log line shows which id an unknown placement got.
        assertTrue(logged("打开横幅 id:b1"));
    }

    @Test
    public void malformedInitKeepsTheIdsAndUnknownPlacementKeepsTheCurrentId() {
        ads.init("{not json");
        ads.showBanner("unknown");
        // Malformed data is not applied: the banner keeps the id the controller already held.
        assertTrue(logged("打开横幅 id:945737780"));
        // requestBannerAd makes b2 the current banner id, and the next unknown placement keeps it.
        ads.requestBannerAd("b2");
        ads.showBanner("unknown");
        assertTrue(logged("打开横幅 id:b2"));
    }

    @Test
    public void bannerShowsInTheContainerAndHides() {
        ads.init(IDS);
        ads.showBanner("unknown");
        assertEquals(1, container.getChildCount());
        ads.hideBanner("unknown");
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        ads.showBanner("unknown");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        ads.showBanner("unknown");
        // Showing twice leaves one ad in the container rather than stacking two.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnLoadOrFromCacheAndIsDroppedOnDismiss() {
        ads.init(IDS);
        assertFalse(ads.hasInterstitialAd("unknown"));
        // Nothing is cached yet, so the callback gets false, yet an ad is still loaded and shown.
        ads.showInterstitialAd("unknown", shown -> calls.add("shown " + shown));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        close(ShadowDialog.getLatestDialog());
        assertFalse(ads.hasInterstitialAd("unknown"));

        ads.requestInterstitialAd("unknown");
        // requestInterstitialAd caches an ad, so the next show answers true; each dismiss drops
        // the cached ad again.
        assertTrue(ads.hasInterstitialAd("unknown"));
        ads.showInterstitialAd("unknown", shown -> calls.add("shown " + shown));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("shown false", "shown true"), calls);
        close(ShadowDialog.getLatestDialog());
        assertFalse(ads.hasInterstitialAd("unknown"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsOnlyAVerifiedReward() throws Exception {
        ads.init(IDS);
        ads.requestRewardedVideoAd("unknown");
        assertTrue(ads.hasRewardVideo());
        ads.showRewardVideo("unknown", call("success"), call("fail"), call("notAd"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closing the stub dialog reports a verified reward, so only success runs.
        close(ShadowDialog.getLatestDialog());
        assertEquals(List.of("success"), calls);

        // Taken after the first show, this is the listener of the video the second show plays.
        // Driving it directly with an unverified reward and then a close gives fail, not success.
        TTRewardVideoAd.RewardAdInteractionListener sdk = videoListener();
        ads.showRewardVideo("unknown", call("success"), call("fail"), call("notAd"));
        sdk.onRewardVerify(false, 0, "videoScene", 1, "not verified");
        sdk.onAdClose();
        assertEquals(List.of("success", "fail"), calls);
    }

    @Test
    public void rewardedVideoMissingFailedOrAlreadyPlaying() {
        ads.init(IDS);
        ads.showRewardVideo("unknown", call("success"), call("fail"), call("notAd"));
        // With no video loaded, only notAd runs.
        assertEquals(List.of("notAd"), calls);

        // Shows the preloaded video; the preload for the empty id then fails, which is not this
        // call's result.
        ads.showRewardVideo("", call("success"), call("fail"), call("notAd"));
        assertEquals(List.of("notAd"), calls);
        assertFalse(ads.hasRewardVideo());

        Dialog video = ShadowDialog.getLatestDialog();
        // A call made while a video is on screen opens no new dialog, and its callbacks never run;
        // closing the running video still rewards the earlier call.
        ads.showRewardVideo("unknown", call("second"), call("second"), call("second"));
        assertSame(video, ShadowDialog.getLatestDialog());
        close(video);
        assertEquals(List.of("notAd", "success"), calls);
    }

    @Test
    public void callsBeforeInitDoNothing() {
        // Before init every call is ignored: no banner, no load, no video callback and no dialog;
        // only the interstitial callback answers, with false.
        ads.showBanner("unknown");
        assertEquals(0, container.getChildCount());
        ads.requestRewardedVideoAd("unknown");
        assertFalse(ads.hasRewardVideo());
        ads.showRewardVideo("unknown", call("success"), call("fail"), call("notAd"));
        ads.showInterstitialAd("unknown", shown -> calls.add("shown " + shown));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("shown false"), calls);
    }
}
