/*
 * Walks through one game session against the stub SDK. It launches AppActivity, inits the
 * controller with ids, shows and hides a banner, then shows an interstitial and a rewarded video,
 * printing what the game sees after each step. It asserts nothing, so its result is the printed
 * lines interleaved with the controller's log.
 */
package org.qy.zhipaita;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qy.android.ad.TTAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: launches AppActivity and makes the ad calls a game makes, closing each ad
 * as a player would. Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        // Robolectric keeps Log output in memory unless given a stream; this prints it between the
        // game's own lines.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TTAdController ads = AppActivity.adController;
        // Child 0 of the content frame is the banner layout AppActivity added, because the stub
        // activity sets no content view.
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        ads.init("{\"appid\":\"5134336\",\"defAdIdBanner\":\"945737780\","
                + "\"defAdIdInterstitial\":\"945737782\",\"defAdIdAdIdRewardVideo\":\"945737787\"}");

        ads.showBanner("unknown");
        System.out.println("game: banner container visible=" + (banner.getVisibility() == View.VISIBLE)
                + ", ads in it=" + banner.getChildCount());
        ads.hideBanner("unknown");
        System.out.println("game: banner container visible=" + (banner.getVisibility() == View.VISIBLE)
                + ", ads in it=" + banner.getChildCount());

        // No interstitial is cached yet, so the callback prints false while the ad still loads and
        // shows.
        ads.showInterstitialAd("unknown", ready -> System.out.println("game: showInterstitialAd answered " + ready));
        System.out.println("game: interstitial on screen=" + ShadowDialog.getLatestDialog().isShowing());
        close(ShadowDialog.getLatestDialog());
        System.out.println("game: hasInterstitialAd=" + ads.hasInterstitialAd("unknown"));

        // Loading first makes hasRewardVideo print true; closing the dialog then counts as watched
        // in the stub, so the success Runnable prints.
        ads.requestRewardedVideoAd("unknown");
        System.out.println("game: hasRewardVideo=" + ads.hasRewardVideo());
        ads.showRewardVideo("unknown",
                () -> System.out.println("game: rewarded video watched, reward given"),
                () -> System.out.println("game: rewarded video failed"),
                () -> System.out.println("game: no rewarded video to show"));
        System.out.println("game: video on screen=" + ShadowDialog.getLatestDialog().isShowing());
        close(ShadowDialog.getLatestDialog());
    }

    private static void close(Dialog dialog) {
        // Dismiss listeners run through the main looper, so the looper is idled for the ad's close
        // callbacks to fire.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
