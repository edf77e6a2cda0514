/*
 * A centered dialog that wraps a layout passed in by the caller. That layout must hold views with
 * the ids closeSetting and reward_btn, which are looked up by name at runtime, as is the theme
 * SettingDialogTheme. The close view dismisses the dialog. The reward view asks the FakerActivity
 * singleton to show a reward ad and then dismisses the dialog.
 */
package com.telsara.boot;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ContactUs extends Dialog {
    private MigaRewardAd rewardedVideoAdHelper;

    private Activity mActivity;

    public ContactUs(Activity context, int width, int height, View layout) {

        super(context, context.getResources().getIdentifier("SettingDialogTheme", "style", context.getPackageName()));
        setContentView(layout);
        mActivity = context;


        // getIdentifier returns 0 for a name the package lacks. findViewById then gives null and
        // setOnClickListener throws, so the layout must define both ids.
        View closeButton = findViewById(context.getResources().getIdentifier("closeSetting", "id", context.getPackageName()));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSetting();
            }
        });

        View RewardBtn = findViewById(context.getResources().getIdentifier("reward_btn", "id", context.getPackageName()));
        RewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardButton();
            }
        });


        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    public void closeSetting() {
        dismiss();
    }


    /**
     * The ad request runs before dismiss, so the reward ad is started while the dialog is still on
     * screen.
     */
    public void RewardButton() {
        FakerActivity.getSingleton().ShowRewardAd();
        closeSetting();
    }

}
