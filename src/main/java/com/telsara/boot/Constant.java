/*
 * Holds message tag strings, grouped under JNI_MSG, for interstitial, short interstitial, privacy
 * and reward video triggers.
 */
package com.telsara.boot;

public class Constant {



    public static class JNI_MSG {
        public static String MSG_TRIGGER_TAG_INTERAD_SHORT = "msg_trigger_interads_short";
        public static String MSG_TRIGGER_TAG_INTERAD = "msg_trigger_interads";
        public static String MSG_TRIGGER_TAG_PRIVACY = "msg_trigger_privacy";
        public static String MSG_TRIGGER_TAG_REWARDVIDEOAD = "msg_trigger_reward_video_ads";
    }
}
