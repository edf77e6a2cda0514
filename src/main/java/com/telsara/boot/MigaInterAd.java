/*
 * Loads an interstitial for the primary placement. If that load fails, it replaces the ad with one
 * for the short placement. showAd displays whichever ATInterstitial the atInterstitial field holds
 * at that moment. Because the field starts null, loadAd or LoadToponAd has to run before showAd.
 * Both listeners reload after the ad closes and report each successful load, including reloads,
 * through the optional Callback.
 */
package com.telsara.boot;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class MigaInterAd {
    private static final String TAG = "InterstitialAdHelper";

    private Activity activity;
    private Callback callback;

    private ATInterstitial atInterstitial;

    /**
     * A plain class with an empty onLoaded, so callers subclass it and override only what they
     * need.
     */
    public static class Callback {
        public void onLoaded() {
        }

    }

    /**
     * Only stores the activity. Nothing loads until loadAd is called.
     */
    public MigaInterAd(Activity mActivity) {
        activity = mActivity;

    }

    /**
     * Shows the current instance without checking whether it has loaded.
     */
    public void showAd() {
        atInterstitial.show(activity);
    }

    public void loadAd() {
            // Every loadAd call builds a new ATInterstitial and its listener, replacing any
            // earlier instance.
            atInterstitial = new ATInterstitial(activity, Contants.InterstitialAd_ID);
            atInterstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // The callback is optional. It is read at event time, so setting it after
                    // loadAd still works if done before the load finishes.
                    if(MigaInterAd.this.callback!=null){
                        MigaInterAd.this.callback.onLoaded();
                    }
                    Log.i(TAG, "onInterstitialAdLoaded");
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.e(TAG, "onInterstitialAdLoadFail:"+'\n'+adError.printStackTrace());
                    // Fall back to the short interstitial placement
                    LoadToponAd();


                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onInterstitialAdClicked:"+'\n'+atAdInfo.toString());

                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onInterstitialAdShow:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onInterstitialAdClose:"+'\n'+atAdInfo.toString());

                    // Reloads through the field rather than a captured reference, so it reloads
                    // whatever instance the field holds when the close event arrives.
                    atInterstitial.load();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onInterstitialAdVideoStart:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    Log.i(TAG, "onInterstitialAdVideoEnd:"+'\n'+atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    Log.i(TAG, "onInterstitialAdVideoError:"+'\n'+adError.printStackTrace());
                }
            });
            atInterstitial.load();


    }

    /**
     * After this runs, atInterstitial points at the short placement, and later showAd calls and
     * close-triggered reloads use that placement.
     */
    public void LoadToponAd() {
        atInterstitial = new ATInterstitial(activity, Contants.InterShortAd_ID);
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                if(MigaInterAd.this.callback!=null){
                    MigaInterAd.this.callback.onLoaded();
                }
                // The "3" prefix on these tags marks events from the short placement in the log.
                Log.i(TAG, "3onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Failures here are only logged. There is no further fallback or retry.
                Log.e(TAG, "3onInterstitialAdLoadFail:"+'\n'+adError.printStackTrace());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "3onInterstitialAdClicked:"+'\n'+atAdInfo.toString());

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "3onInterstitialAdShow:"+'\n'+atAdInfo.toString());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.i(TAG, "3onInterstitialAdClose:"+'\n'+atAdInfo.toString());

                atInterstitial.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "3onInterstitialAdVideoStart:"+'\n'+atAdInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "3onInterstitialAdVideoEnd:"+'\n'+atAdInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "3onInterstitialAdVideoError:"+'\n'+adError.printStackTrace());
            }
        });
        atInterstitial.load();


    }


    public void setCallback(Callback cb) {
        callback = cb;
    }
}
