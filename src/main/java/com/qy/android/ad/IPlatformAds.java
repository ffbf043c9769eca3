/*
 * Declares the ad calls game code makes: setup steps, then request, check and show calls for
 * banners, interstitials and rewarded videos keyed by placement id. An interstitial answers
 * through ICallbackResult<Boolean> and a rewarded video through three Runnables.
 */
package com.qy.android.ad;

import com.qy.android.interfaces.ICallbackResult;

/**
 * The ad calls the game makes on its platform's ad module.
 */
public interface IPlatformAds {
    void initApplication();

    void initActivity();

    void onUserAgreement();

    void init(String data);

    void setTestMode(Boolean enable);

    void requestBannerAd(String placementId);

    void showBanner(String id);

    void hideBanner(String placementId);

    void requestInterstitialAd(String placement);

    boolean hasInterstitialAd(String placement);

    void showInterstitialAd(String placement, ICallbackResult<Boolean> cb);

    void requestRewardedVideoAd(String placementId);

    boolean hasRewardVideo();

    void showRewardVideo(String placementId, Runnable success, Runnable fail, Runnable notAd);
}
