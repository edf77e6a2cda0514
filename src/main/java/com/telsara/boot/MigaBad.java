/*
 * Builds an AnyThink banner on the UI thread, wraps it in an inflated activity_banner overlay, and
 * attaches that overlay to the activity only once the banner reports a load. The overlay group is
 * held in a static field, so every instance shares it. DestroyBannerAd detaches the overlay and
 * clears the references, so the next showBannerAD starts from scratch. Retries are Handler-posted
 * calls back into showBannerAD.
 */
package com.telsara.boot;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Life.world.R;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Shows a banner overlay above the activity content. It rebuilds the banner bannerRestartTime ms
 * after a close-button tap, a click or a load failure.
 */
public class MigaBad {

    private boolean isLoaded = false;
    /**
     * Delay in milliseconds used for every rebuild that a close tap, a click or a load failure
     * schedules.
     */
    private int bannerRestartTime;

    private String mUnitId;
    private String mNodeId;
    private String showNode;
    /**
     * Static, so a second MigaBad instance reads and overwrites the same overlay reference.
     */
    private static ViewGroup mBannerViewGroup;
    private static RelativeLayout mBannerContainer;
    private static RelativeLayout.LayoutParams bannerLayoutParams;
    private Activity mActivity;

    Configuration configuration;
    /**
     * Read once in the constructor from the activity configuration. A later rotation does not
     * update it.
     */
    int orientation;

    /**
     * Assigned only in onBannerLoaded from fl_container. DestroyBannerAd dereferences it, so it
     * relies on a load having completed first.
     */
    private LinearLayout bannerAdContainer;

    public MigaBad(Activity activity, int bannerRestartTime) {
        mActivity = activity;
        this.bannerRestartTime = bannerRestartTime;

        configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;

    }

    public void showBannerAD() {

        // All view creation runs on the UI thread, which is also why the Handlers created in these
        // callbacks post back to the UI looper.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each call creates a new ATBannerView and replaces the previous reference.
                mBannerView = new ATBannerView(mActivity);
                mBannerView.setPlacementId(Contants.BANNER_ID);


                // The view was just constructed and has not been laid out, so the width and height
                // getters report 0 at this point.
                Log.e("getWidth:",""+mBannerView.getWidth());
                Log.e("getHeight:",""+mBannerView.getHeight());
                Log.e("getMeasuredWidth:",""+mBannerView.getMeasuredWidth());
                Log.e("getMeasuredHeight:",""+mBannerView.getMeasuredHeight());
                Log.e("getScrollBarSize:",""+mBannerView.getScrollBarSize());

                // Inflated with no parent, so nothing appears on screen until onBannerLoaded
                // attaches the overlay.
                mBannerViewGroup = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.activity_banner, null);

                Button btn_close = mBannerViewGroup.findViewById(R.id.close_banner_btn);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DestroyBannerAd();
                        // Handler binds to the UI thread's looper here, so showBannerAD runs there
                        // bannerRestartTime ms later.
                        new Handler().postDelayed(()-> showBannerAD(),bannerRestartTime);

                    }
                });



                mBannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        isLoaded = true;

                        // addContentView layers the overlay over the whole existing content.
                        // Because this happens only on a successful load, a failed load leaves
                        // nothing on screen.
                        mActivity.addContentView(mBannerViewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        bannerAdContainer = mBannerViewGroup.findViewById(R.id.fl_container);
                        bannerAdContainer.addView(mBannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        // Each failure schedules a full rebuild bannerRestartTime ms later, with no
                        // cap on retries.
                        new Handler().postDelayed(()-> showBannerAD(),bannerRestartTime);
                    }



                    @Override
                    public void onBannerClicked(ATAdInfo atAdInfo) {
                        // A click removes the banner and schedules a fresh one after
                        // bannerRestartTime ms.
                        DestroyBannerAd();
                        new Handler().postDelayed(()-> showBannerAD(),bannerRestartTime);
                    }



                    @Override
                    public void onBannerShow(ATAdInfo atAdInfo) {

                    }

                    @Override
                    public void onBannerClose(ATAdInfo atAdInfo) {
                        // Unlike a close-button tap or a click, an SDK close removes the banner
                        // without scheduling another one.
                        DestroyBannerAd();

                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {

                    }
                });


                // Loading starts only after the listener is set, so no load callback is missed.
                mBannerView.loadAd();

            }
        });



    }

    ATBannerView mBannerView;

    public void DestroyBannerAd() {


        bannerAdContainer.removeView(mBannerView);

        // After this block the static fields are null, and the next showBannerAD inflates a new
        // overlay and banner.
        if (mBannerViewGroup != null) {
            mBannerViewGroup.setVisibility(View.GONE);

            ((ViewGroup) mBannerViewGroup.getParent()).removeView(mBannerViewGroup);

            // Dropping both references lets a later showBannerAD rebuild them instead of reusing a
            // detached view.
            mBannerViewGroup = null;
            mBannerView = null;


        }

    }
}
