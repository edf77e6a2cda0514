/*
 * Public, non-final static strings that hold the ad app credentials and placement IDs. The ad
 * helpers read them each time they create an ad object: BANNER_ID in MigaBad, InterstitialAd_ID
 * and InterShortAd_ID in MigaInterAd, and RewardVieosAd_ID in MigaRewardAd.
 */
package com.telsara.boot;

public class Contants {
    public static String APP_ID = "YOUR_APP_ID";

    public static String APP_KEY = "YOUR_APP_KEY";

    public static String BANNER_ID = "YOUR_BANNER_PLACEMENT_ID";

    public static String InterstitialAd_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    public static String InterShortAd_ID = "YOUR_INTERSTITIAL_SHORT_PLACEMENT_ID";

    public static String RewardVieosAd_ID = "YOUR_REWARD_VIDEO_PLACEMENT_ID";

    public static String SPLASH_ID = "YOUR_SPLASH_PLACEMENT_ID";

    public static String CwID = "1";

    public static int banner_position = 12;

    public static String banner_position_value = "TOP";
}
