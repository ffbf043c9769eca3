/*
 * Launches the Cocos2d-x activity and lays a full-window RelativeLayout over its content as the
 * banner container. It then creates the TTAdController, calls its initActivity and hands it that
 * layout.
 */
package org.qy.zhipaita;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qy.android.ad.TTAdController;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. It sets up the ad module; the game's calls reach it through
 * adController.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static, so game code can reach the controller without holding the activity; each onCreate
     * replaces it.
     */
    public static TTAdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout bannerLayout = new RelativeLayout(this);
        addContentView(bannerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adController = new TTAdController();
        adController.initActivity();
        adController.setBannerLayout(bannerLayout);
    }
}
