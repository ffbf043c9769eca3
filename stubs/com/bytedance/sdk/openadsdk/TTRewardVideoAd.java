// Stand-in for the ad SDK's rewarded video: a full-screen dialog, solid dark blue, stands for the
// video; closing it counts as watched to the end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        View video = new View(activity);
        video.setBackgroundColor(Color.rgb(0, 0, 128));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(video);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Any dismissal, even an early one, reports the video complete, a verified reward of 1 and
        // a close, while the SDK's video can be skipped or fail verification.
        dialog.setOnDismissListener(d -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, scenes, 0, null);
            listener.onAdClose();
        });
        dialog.show();
        listener.onAdShow();
    }
}
