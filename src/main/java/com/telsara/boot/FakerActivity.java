/*
 * Drives start-up as a chain of task fragments, each shown full-screen in android.R.id.content.
 * onCreate shows the first one, and every completion comes back through onFragmentComplete, which
 * picks the next fragment by the result's class. Permission and activity results that reach this
 * activity are posted on EventBus, so the current task fragment can react to them. Engine messages
 * enter through onJniMessage, and a static reference keeps the latest instance for callers that
 * have none.
 */
package com.telsara.boot;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Life.world.R;
import com.renratia.activity.tasks.ExpansionComplete;
import com.renratia.activity.tasks.ExpansionFragment;
import com.renratia.activity.tasks.FragmentResult;
import com.renratia.activity.tasks.LicenseFragment;
import com.renratia.activity.tasks.OnFragmentResultListener;
import com.renratia.activity.tasks.PermissionsComplete;
import com.renratia.activity.tasks.PermissionsFragment;
import com.renratia.events.Events;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher. It runs the start-up tasks one after another (permissions, expansion download,
 * licence check), then loads the reward ad and shows the banner, and does what the engine's
 * messages ask for.
 */
public class FakerActivity extends FragmentActivity implements OnFragmentResultListener {
    /**
     * The delay handed to MigaBad, in milliseconds. BootTest expects the banner back 20 s after a
     * close or a click, and a failed load retried after the same 20 s.
     */
    private static final int BANNER_RESTART_TIME = 20000;

    /**
     * Assigned only in onCreate and never cleared, so getSingleton returns null only before the
     * first onCreate.
     */
    private static FakerActivity singleton;

    private MigaRewardAd rewardAd;
    private MigaInterAd interAd;

    static {
        // The engine's native library, which implements MigaRewardAd.GiveReward.
        System.loadLibrary("engine");
    }

    public static FakerActivity getSingleton() {
        return singleton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleton = this;
        rewardAd = new MigaRewardAd(this);
        interAd = new MigaInterAd(this);
        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // task itself, and adding PermissionsFragment again would restart the chain.
        if (savedInstanceState == null) {
            showTask(PermissionsFragment.Companion.newInstance());
        }
    }

    private void showTask(Fragment task) {
        // replace keeps exactly one task in the content view, which is where TasksTest looks it
        // up. commit is asynchronous, so the new task appears on a later main-looper pass.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, task).commit();
    }

    @Override
    public void onFragmentComplete(FragmentResult result) {
        // The order is permissions, then expansion, then anything else. LicenseComplete, like any
        // other subtype, falls into the last branch.
        if (result instanceof PermissionsComplete) {
            showTask(ExpansionFragment.Companion.newInstance());
        } else if (result instanceof ExpansionComplete) {
            showTask(LicenseFragment.Companion.newInstance());
        } else {
            // Ads start only after the final task; BootTest sees no banner before LicenseComplete.
            // Each call builds a new MigaBad.
            rewardAd.loadAd();
            new MigaBad(this, BANNER_RESTART_TIME).showBannerAD();
        }
    }

    /**
     * Public, so BootTest can call it directly; the reward tag in onJniMessage also comes here.
     */
    public void ShowRewardAd() {
        rewardAd.showAd();
    }

    /**
     * Does what a message tag of the engine (Constant.JNI_MSG) asks for, on the UI thread.
     */
    public void onJniMessage(String tag) {
        // The whole dispatch is posted to the UI thread, so callers may be on any thread. A tag
        // that matches none of the four constants does nothing, and so does null, because equals
        // is called on the constant.
        runOnUiThread(() -> {
            if (Constant.JNI_MSG.MSG_TRIGGER_TAG_INTERAD.equals(tag)) {
                showInterstitial(false);
            } else if (Constant.JNI_MSG.MSG_TRIGGER_TAG_INTERAD_SHORT.equals(tag)) {
                showInterstitial(true);
            } else if (Constant.JNI_MSG.MSG_TRIGGER_TAG_PRIVACY.equals(tag)) {
                showPrivacyDialog();
            } else if (Constant.JNI_MSG.MSG_TRIGGER_TAG_REWARDVIDEOAD.equals(tag)) {
                ShowRewardAd();
            }
        });
    }

    /**
     * Shows the interstitial once it has loaded. The callback is cleared when it fires, so the
     * reload after a close does not show again.
     */
    private void showInterstitial(boolean shortPlacement) {
        interAd.setCallback(new MigaInterAd.Callback() {
            @Override
            public void onLoaded() {
                interAd.setCallback(null);
                interAd.showAd();
            }
        });
        // BootTest expects the short placement's log lines with a 3 prefix, and expects its
        // sequence to follow when the main load fails.
        if (shortPlacement) {
            interAd.LoadToponAd();
        } else {
            interAd.loadAd();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this, getString(R.string.privacy_title),
                new SpannableStringBuilder(getString(R.string.privacy_content)), getString(R.string.privacy_agree),
                new SpannableStringBuilder(getString(R.string.privacy_disagree)));
        dialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doCofirm() {
                // Agreeing only closes the dialog; the activity keeps running.
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                // Declining closes the dialog and ends the activity, which BootTest checks with
                // isFinishing.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, so FragmentActivity can route results of fragment-made requests before
        // the event goes out.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Posted for every request code. TasksTest sends code 123, which was never issued, and the
        // step still reacts.
        EventBus.getDefault().post(new Events.OnRequestPermissionsResultEvent(permissions, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TasksTest comes back from the app settings with RESULT_OK and null data, and expects the
        // permission step to check again and move on.
        EventBus.getDefault().post(new Events.OnActivityResultEvent(requestCode));
    }
}
