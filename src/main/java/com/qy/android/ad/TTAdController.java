/*
 * Wraps the TTAdSdk library to give a Cocos2d-x game banner, interstitial and rewarded-video ads
 * behind IPlatformAds. The calls must come in order: initActivity stores the activity, init reads
 * ad ids from JSON and starts the SDK on the UI thread, and its success callback sets the static
 * isAdReady flag and creates the shared TTAdNative. setBannerLayout must also supply the banner
 * container before any banner renders. Each ad type follows the same path. A show call uses a
 * cached ad if one is loaded; if not, it starts a load, and the load callback stores the ad and
 * shows it when the request asked for that. Rewarded-video results reach the game as stored
 * Runnables, run on the GL thread when the video closes.
 */
package com.qy.android.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qy.android.exception.ReflectException;
import com.qy.android.helper.ContextHelper;
import com.qy.android.interfaces.ICallbackResult;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.qy.zhipaita.R;

public class TTAdController implements IPlatformAds{
    /**
     * Tag for every log line in this class.
     */
    private String TAG = "穿山甲广告";

    /**
     * The app id and the three ad ids below are defaults. init overwrites them from JSON, and any
     * placement argument other than "unknown" replaces the matching id for all later calls.
     */
    private String ttAppId = "5134336";

    private String ttVideoId = "945737787";
    private String ttBannerId = "945737780";
    private String ttPageId = "945737782";

    public Cocos2dxActivity activity;
    /**
     * This is static, so the result of SDK init is shared by every instance. Most public entry
     * points return early while it is false.
     */
    private static boolean isAdReady = false;
    private boolean isVideoPlaying = false;

    private RelativeLayout ttAdExpressContainer;

    private Runnable videoSuccessCallback;
    private Runnable videoFailCallback;
    private Runnable videoNotAdCallback;
    /**
     * Counts open banner requests: showBanner adds one and hideBanner removes one, never going
     * below zero. The private showBanner renders only while it is positive.
     */
    private static int bannerShowCount = 0;
    /**
     * The loaded ads and the native loader are static, so a cached ad outlives the instance that
     * loaded it.
     */
    private static TTAdNative mTTAdNative;
    private static List<TTNativeExpressAd> mttBannerAdList;
    private static List<TTNativeExpressAd> mttInteractionAdList;
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * One-shot flag, set by showInterstitialAd just before it falls back to requestInterstitialAd.
     * That request passes it on as isShow and then clears it.
     */
    private boolean mShowInterstitial;
    /**
     * When true, a finished reward-video load calls showRewardVideo again with the stored
     * callbacks, and a failed load runs the stored fail callback.
     */
    private boolean mShowRewardedVideo;


    private int videoResult =0; //0 do 1 ok 2 fail  视频广告状态 1 成功 0 取消中 2 错误

    /**
     * Attaches the listener that puts a rendered banner into ttAdExpressContainer. The private
     * showBanner calls it just before render().
     */
    private void bindBannerListener(TTNativeExpressAd ttAd) {
        //设置广告互动监听回调
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG,"横幅广告点击回调");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG,"横幅广告展示回调");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG,"横幅广告渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.i(TAG,"横幅广告渲染成功");
                // A banner view is added here only after rendering succeeds, in place of any
                // earlier one. setBannerLayout must have been called before any banner renders.
                ttAdExpressContainer.removeAllViews();
                ttAdExpressContainer.addView(view);
            }
        });
    }

    /**
     * Turns SDK playback events into videoResult and dispatches the stored callback when the video
     * closes. It is bound once per loaded ad, before that ad can be shown.
     */
    private void bindVideoAd(TTRewardVideoAd ttAd) {
        ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                // Each showing starts from 0, so closing without a verified reward runs the fail
                // callback. Example: show sets 0, onRewardVerify(true) sets 1, then close runs
                // videoSuccessCallback. If the user skips instead, the value stays 0 and close
                // runs videoFailCallback.
                videoResult = 0;
                Log.i(TAG, "视频广告开始播放");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "广告的下载bar点击回调");
            }

            @Override
            public void onAdClose() {
                // Clearing the flag lets the next showRewardVideo call go through.
                isVideoPlaying = false;
                // Closing a video also hides the banner. That lowers bannerShowCount and destroys
                // any loaded banner.
                hideBanner(null);
                Log.i(TAG, "视频广告关闭回调");
                // The game's callbacks are posted to the Cocos2d-x GL thread, not run on the
                // listener's thread.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoResult == 1){
                            if (videoSuccessCallback == null) return;
                            videoSuccessCallback.run();
                        }else if (videoResult == 0){
                            if (videoFailCallback == null) return;
                            videoFailCallback.run();
                        }else {
                            if (videoSuccessCallback == null) return;
                            videoSuccessCallback.run();
                        }
                    }
                });

            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "视频播放完成回调");

            }

            @Override
            public void onVideoError() {
                isVideoPlaying = false;
                Log.i(TAG, "视频广告播放错误回调");
                // The value 2 marks a playback error and is read by onAdClose.
                videoResult = 2;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.i(TAG, "视频广告播放成功");
                // Only a verified reward counts as success; an unverified one is treated like a
                // cancel.
                videoResult = rewardVerify ? 1 : 0;
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "视频广告跳过回调");
                videoResult = 0;
            }
        });

    }

    /**
     * Shows an interstitial once it has rendered, and drops the cached list when it is dismissed.
     */
    private void bindInteractionAd(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                Log.i(TAG, "插页广告关闭回调");
                // Dropping the list makes hasInterstitialAd return false, so the next
                // showInterstitialAd requests a new ad instead of reusing this one.
                if (mttInteractionAdList != null && mttInteractionAdList.size() > 0) {
                    mttInteractionAdList = null;
                }

            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告点击回调");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示回调");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "广告渲染失败回调");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "广告渲染成功回调");
                // The ad is displayed only after render() succeeds, which showInterstitialAd
                // triggers.
                ad.showInteractionExpressAd(activity);
            }
        });

    }

    /**
     * Loads an interstitial into mttInteractionAdList. When isShow is true it shows the ad as soon
     * as it arrives.
     */
    private void bindLoadInteraction(AdSlot mAdSlot, final boolean isShow) {
        // Unlike banner loading, this path does not create the TTAdNative itself; it depends on
        // onAdInitSuccess having run.
        if (!isAdReady || mTTAdNative == null) {
            Log.i(TAG, "loadInteraction: 广告未初始化成功或adNative == " + (mTTAdNative != null));
            return;
        }
        mTTAdNative.loadInteractionExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "插页广告加载失败! code:" + code + ", msg:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "插页广告加载成功");
                mttInteractionAdList = ads;
                if (isShow) {
                    // This goes back into showInterstitialAd, which now finds the loaded ad and
                    // renders it; passing null means no result callback runs.
                    showInterstitialAd(ttPageId, null);
                }

            }
        });
    }

    /**
     * Reads ttAppId when init's UI-thread task runs. init parses its JSON before posting that
     * task, so an appid from the JSON is used.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(ttAppId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(activity.getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false) //是否支持多进程
                .asyncInit(false)
                .build();
    }

    /**
     * Banner loads create the TTAdNative on demand if init's success callback has not made one
     * yet.
     */
    private void loadBannerExpressAd(AdSlot mAdSlot, final boolean isShow) {
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }
        mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "横幅广告请求失败");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "横幅广告请求成功");
                // The new list replaces whatever was cached. The ad is rendered right away only
                // when the load was started by the public showBanner.
                mttBannerAdList = ads;
                if(isShow) {
                    showBanner();
                }

            }
        });

    }


    private void onAdInitSuccess() {
        try {
            // The native loader is created from the application context rather than the activity.
            Context context = activity.getApplicationContext();
            // Create TTAdNative  instance
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            Log.i(TAG, "广告初始化完成");
        } catch (Exception e) {
            Log.e(TAG, "onAdInitSuccess: " + e.getMessage());
        }
    }


    /**
     * Renders the first cached banner. It is reached from the public showBanner when a banner is
     * cached, and from the banner load callback.
     */
    private void showBanner() {
        // bannerShowCount > 0 means a show request is still open. A banner that finishes loading
        // after hideBanner is kept but not rendered.
        boolean bannerReady = bannerShowCount > 0 && mttBannerAdList != null
                && mttBannerAdList.size() > 0 && mttBannerAdList.get(0) != null;
        if (bannerReady) {
            TTNativeExpressAd ad = mttBannerAdList.get(0);
            bindBannerListener(ad);
            ad.render();
        }

    }

    @Override
    public boolean hasInterstitialAd(String placement) {
        // The placement argument is ignored; only whether an interstitial list is cached matters.
        return mttInteractionAdList != null && mttInteractionAdList.size() > 0;
    }

    @Override
    public boolean hasRewardVideo() {
        boolean ready =  mttRewardVideoAd != null;
        Log.i(TAG, "视频广告准备完成：" + ready);
        return ready;
    }

    @Override
    public void hideBanner(String placementId) {
        // Before init succeeds this returns early, so bannerShowCount stays unchanged.
        if (!isAdReady) {
            return;
        }

            // Example: two showBanner calls raise the count to 2, and one hideBanner lowers it to
            // 1. The container is still set GONE and the cached banner destroyed, but a banner
            // loaded later would render because the count is positive.
            if (bannerShowCount > 0) bannerShowCount--;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ttAdExpressContainer.setVisibility(View.GONE);
                }
            });

        // Only the first banner in the list is destroyed, then the whole cache is cleared so the
        // next showBanner loads again.
        if (mttBannerAdList != null && mttBannerAdList.size() > 0) {
            mttBannerAdList.get(0).destroy();
            mttBannerAdList = null;
            Log.i(TAG, "横幅广告主动关闭");
        }
        Log.i(TAG, "closeBanner");
    }

    @Override
    public void init(String data) {
        Log.e(TAG, "初始化穿山甲广告");
        try {
            // Bad JSON is only printed; the current ids stay and SDK init still goes ahead.
            JSONObject jsonData = new JSONObject(data);
            Log.e(TAG, "init: "+jsonData.toString());
            if (jsonData.has("appid")) {
                // toString() accepts ids given as either JSON strings or numbers.
                ttAppId = jsonData.get("appid").toString();
            }
            if (jsonData.has("defAdIdBanner")) {
                ttBannerId = jsonData.get("defAdIdBanner").toString();
            }
            if (jsonData.has("defAdIdInterstitial")) {
                ttPageId = jsonData.get("defAdIdInterstitial").toString();
            }
            if (jsonData.has("defAdIdAdIdRewardVideo")) {
                ttVideoId = jsonData.get("defAdIdAdIdRewardVideo").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once an earlier init has succeeded, later calls change only the ids and do not
                // start the SDK again.
                if (isAdReady) return;

                try {
                    TTAdSdk.init(activity, buildConfig(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i(TAG,"广告初始化成功");
                            isAdReady = true;
                            onAdInitSuccess();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.e(TAG, "fail: TTAdSdk init fail " + code + " : " + msg);
                            // After a failed init isAdReady stays false, so banner, interstitial
                            // and video requests are ignored until a later init succeeds.
                            isAdReady = false;
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });


    }

    @Override
    public void initActivity() {
        try {
            // Every other method uses activity, so this must run first. On a ReflectException the
            // field keeps its previous value.
            activity = ContextHelper.getActivity();
        } catch (ReflectException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initApplication() {
    }

    /**
     * The slot is built from ttBannerId, not from the placementId argument.
     */
    public void loadBanner(String placementId,boolean isShow) {
        if (!isAdReady) {
            Log.i(TAG, "loadBanner: 广告未初始化成功");
            return;
        }

        // One express banner is requested at a preferred size of 600 by 150 dp.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(ttBannerId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(600, 150) //期望模板广告view的size,单位dp
                .build();
        loadBannerExpressAd(mAdSlot,isShow);
    }

    @Override
    public void onUserAgreement() {
    }

    @Override
    public void requestBannerAd(String placementId) {
        // "unknown" means keep the current id; any other value replaces ttBannerId from now on.
        if (!"unknown".equals(placementId)){
            ttBannerId = placementId;
        }
        // Preload only: with isShow false the loaded banner is cached but not rendered.
        loadBanner(ttBannerId,false);
    }

    @Override
    public void requestInterstitialAd(String placement) {
        if (!"unknown".equals(placement)){
            ttPageId = placement;
        }
        // The isAdReady check happens inside bindLoadInteraction, not here.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(ttPageId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(600, 600) //期望模板广告view的size,单位dp
                .build();
        //调用加载广告的方法
        bindLoadInteraction(mAdSlot, mShowInterstitial);
        // The flag is cleared after it is read, so plain preloads issued later do not show their
        // ad on arrival.
        mShowInterstitial = false;
    }

    @Override
    public void requestRewardedVideoAd(String placementId) {
        // Video requests need both a finished init and the loader created in onAdInitSuccess.
        if (!isAdReady || mTTAdNative == null) {
            Log.i(TAG, "loadVideoAd: 广告未初始化成功或adNative == " + (mTTAdNative != null));
            return;
        }

        if (!"unknown".equals(placementId)){
            ttVideoId = placementId;
        }
        Log.e(TAG, "请求奖励视频广告"+ttVideoId);
        // The reward video is requested in portrait orientation at a preferred image size of 1080
        // by 1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttVideoId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                // Runs the fail callback stored by the last showRewardVideo call, on the GL thread,
                // only when that call waits for this load to show. A preload's failure is not its
                // result.
                if (mShowRewardedVideo && videoFailCallback != null) activity.runOnGLThread(videoFailCallback);
            }

            //视频广告素材加载到，如title/视频url等，不包括视频文件，在此接口回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The loaded ad is kept until the next showRewardVideo plays it.
                mttRewardVideoAd = ad;

                if (mttRewardVideoAd != null) {
                    String msg = "奖励视频广告加载完成";
                    if (mShowRewardedVideo) {
                        msg += "，开始播放";
                    }

                    Log.e(TAG, msg);
                    // The listener is bound at load time, so it is ready before any showing.
                    bindVideoAd(mttRewardVideoAd);
                    if (mShowRewardedVideo){
                        showRewardVideo(ttVideoId, videoSuccessCallback, videoFailCallback, videoNotAdCallback);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Supplies the view that banners are added to and that show and hide make visible or gone. It
     * must be set before any banner call reaches the UI thread.
     */
    public void setBannerLayout(RelativeLayout layout) {
        this.ttAdExpressContainer = layout;
    }

    @Override
    public void setTestMode(Boolean enable) {
    }

    @Override
    public void showBanner(String id){
        if (!isAdReady) {
            Log.i(TAG, "openBanner: 广告未初始化成功");
            return;
        }
        if (!"unknown".equals(id)){
            ttBannerId = id;
        }

        Log.i(TAG, "打开横幅 id:" + ttBannerId);
        // The count rises even when a banner is already showing, so each showBanner call needs its
        // own hideBanner call to bring it back to zero.
        bannerShowCount++;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ttAdExpressContainer.setVisibility(View.VISIBLE);
            }
        });

        // This is the same readiness check as the private showBanner but without the count. If no
        // banner is cached, it loads one with isShow true and renders it when it arrives.
        boolean bannerReady = mttBannerAdList != null && mttBannerAdList.size() > 0
                && mttBannerAdList.get(0) != null;
        if (bannerReady) {
            showBanner();
        }else {
            loadBanner(ttBannerId,true);
        }


    }

    @Override
    public void showInterstitialAd(String placement, ICallbackResult<Boolean> cb) {
        if (!"unknown".equals(placement)){
            ttPageId = placement;
        }
        // The callback receives true when a cached ad was rendered, and false when a load had to
        // be started instead.
        boolean pageReady = mttInteractionAdList != null && mttInteractionAdList.size() > 0;
        if (pageReady) {
            TTNativeExpressAd ad = mttInteractionAdList.get(0);
            if (ad != null) {
                bindInteractionAd(ad);
                ad.render();
                if (cb == null) return;
                cb.onResultCallback(true);
                return;
            }
        }
        // Marking the request as show-on-load makes the load callback call back into this method,
        // which then renders the new ad.
        mShowInterstitial = true;
        requestInterstitialAd(placement);
        if (cb == null) return;
        cb.onResultCallback(false);
    }

    @Override
    public void showRewardVideo(String placementId, Runnable success, Runnable fail, Runnable notAd) {
        // While a video plays, a second call returns at once and does not replace the stored
        // callbacks.
        if (isVideoPlaying) {
            Log.i(TAG, "视频广告正在播放 " + placementId);
            return;
        }
        Log.i(TAG, "开始播放视频广告 " + placementId);
        if (!isAdReady) {
            Log.i(TAG, "openVideo: 广告未初始化成功");
            return;
        }
        if (!"unknown".equals(placementId)){
            ttVideoId = placementId;
        }
        // These fields are overwritten on every accepted call. onAdClose and the load callbacks
        // read the latest values.
        videoSuccessCallback = success;
        videoFailCallback = fail;
        videoNotAdCallback = notAd;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd != null) {
                    isVideoPlaying = true;
                    Log.e(TAG, "展示视频广告");
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "videoScene");
                    // Clearing the reference ensures a loaded ad is shown only once; the request
                    // below loads the next one.
                    mttRewardVideoAd = null;
                }else {
                    Log.e(TAG, "请先加载广告" );
                    // With no ad loaded, only the notAd callback runs, on the GL thread.
                    if (videoNotAdCallback != null) activity.runOnGLThread(videoNotAdCallback);
                }
                mShowRewardedVideo =false;
                // Every showing, or failed attempt, starts a preload for ttVideoId. Because the
                // flag was just cleared, that load is stored and not played.
                requestRewardedVideoAd(ttVideoId);
            }
        });
    }

}
