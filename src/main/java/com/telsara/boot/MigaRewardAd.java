/*
 * Wraps an AnyThink rewarded video for one placement and forwards events to native code through
 * the JNI method GiveReward. loadAd creates the ad and starts loading it. The play-end, close and
 * reward callbacks each call GiveReward, and the reward callback also passes extra to the optional
 * Callback. showAd and OpenRoom call GiveReward directly and do not use the video object.
 */
package com.telsara.boot;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class MigaRewardAd {
    private static final String TAG = "RewardedVideoAdHelper";
    private Activity activity;
    private Callback callback;
    /**
     * Passed as the type argument of Callback.onReward when the SDK reports a reward.
     */
    private String extra;

    /**
     * Both methods are empty by default, so a caller overrides only the events it needs.
     */
    public static class Callback {
        public void onLoaded() {
        }

        public void onReward(String type) {
        }
    }

    public MigaRewardAd(Activity mActivity) {
        activity = mActivity;

    }

    /**
     * Calls native GiveReward with a null argument. It does not display mRewardVideoAd.
     */
    public void showAd() {
            GiveReward(null);


    }

    private ATRewardVideoAd mRewardVideoAd;

    public void loadAd() {

            // Each loadAd call creates a new ad object and replaces the earlier one.
            mRewardVideoAd = new ATRewardVideoAd(activity, Contants.RewardVieosAd_ID);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if(MigaRewardAd.this.callback!=null){
                        MigaRewardAd.this.callback.onLoaded();
                    }
                    Log.i(TAG, "onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.e(TAG, "onRewardedVideoAdFailed error:" + adError.printStackTrace());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onRewardedVideoAdPlayStart:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onRewardedVideoAdPlayEnd:"+'\n'+atAdInfo.toString());
                    GiveReward(null);
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Log.i(TAG, "onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    // The next ad starts loading before the reward is handed to native code.
                    mRewardVideoAd.load();

                    GiveReward(null);
                    Log.i(TAG, "onRewardedVideoAdClosed:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onRewardedVideoAdPlayClicked:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    GiveReward(null);
                    Log.e(TAG, "onReward:"+'\n'+atAdInfo.toString());
                    if(MigaRewardAd.this.callback!=null){
                        MigaRewardAd.this.callback.onReward(MigaRewardAd.this.extra);
                    }
                }
            });

        // Loading begins only after the listener is attached, so the loaded callback cannot be
        // missed.
        mRewardVideoAd.load();


    }

    /**
     * Same effect as showAd: a direct native GiveReward call with null. GiveReward has a native
     * body, so calling it before its library is loaded throws UnsatisfiedLinkError.
     */
    public void OpenRoom() {
        GiveReward(null);
    }

    // Implemented in native code
    public native void GiveReward(Object object);

    public void setCallback(Callback cb) {
        callback = cb;
    }
}
