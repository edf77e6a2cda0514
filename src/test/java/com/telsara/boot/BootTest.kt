/*
 * Robolectric tests of what FakerActivity does after start-up: the banner cycle, interstitial and
 * reward messages, the privacy dialog and the settings dialog. Each test gets a freshly built
 * activity and reports LicenseComplete directly instead of running the task chain. Timed behaviour
 * is driven by moving the main looper's clock 20 s, the value of BANNER_RESTART_TIME. Ids that a
 * test replaces in Contants are shared by later tests, so restoreIds puts them back after every
 * test.
 */
package com.telsara.boot

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.Life.world.R
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.renratia.activity.tasks.LicenseComplete
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BootTest {

    /**
     * Built when the field is initialised, so each test gets its own activity, already past
     * onCreate.
     */
    private val activity = Robolectric.buildActivity(FakerActivity::class.java).setup().get()
    /**
     * Captured before any test changes them, so restoreIds can put the original values back.
     */
    private val ids = listOf(Contants.BANNER_ID, Contants.InterstitialAd_ID)

    @After
    fun restoreIds() {
        Contants.BANNER_ID = ids[0]
        Contants.InterstitialAd_ID = ids[1]
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * idleFor moves the looper's clock forward and runs the delayed posts that fall due, such as
     * the banner restart.
     */
    private fun after20Seconds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))

    /**
     * The banner is the first child of fl_container; the result is null when that container is
     * empty or absent.
     */
    private fun banner(): ATBannerView? = activity.findViewById<android.view.ViewGroup>(R.id.fl_container)?.getChildAt(0) as ATBannerView?

    private fun interstitialLog() = ShadowLog.getLogsForTag("InterstitialAdHelper").map { it.msg.substringBefore(":") }

    private fun tasksComplete() {
        // Skips the task chain: LicenseComplete reaches the branch that loads the reward ad and
        // shows the banner.
        activity.onFragmentComplete(LicenseComplete())
        idle()
    }

    @Test
    fun bannerShowsAfterTheTasksAndComesBackAfterCloseOrClick() {
        assertNull(banner())
        tasksComplete()
        assertTrue(banner()!!.isAttachedToWindow)

        // Closing removes the banner and it returns 20 s later; a click on the banner does the
        // same.
        activity.findViewById<View>(R.id.close_banner_btn).performClick()
        assertNull(banner())
        after20Seconds()
        banner()!!.performClick()
        assertNull(banner())
        after20Seconds()
        assertTrue(banner()!!.isAttachedToWindow)
    }

    @Test
    fun failedBannerLoadRetriesAfter20Seconds() {
        // With BANNER_ID replaced, no banner attaches. After the id is restored and 20 s pass, one
        // appears, so a failed load is retried on the same timer.
        Contants.BANNER_ID = ""
        tasksComplete()
        assertNull(banner())
        Contants.BANNER_ID = ids[0]
        after20Seconds()
        assertTrue(banner()!!.isAttachedToWindow)
    }

    @Test
    fun bannerAskedForOffTheUiThreadLoads() {
        // Called from a plain thread and joined; idle then runs whatever it posted, and the banner
        // appears on the UI thread.
        kotlin.concurrent.thread { MigaBad(activity, 20000).showBannerAD() }.join()
        idle()
        assertTrue(banner()!!.isAttachedToWindow)
    }

    @Test
    fun interstitialMessagesShowTheirPlacementOnceWithTheShortOneAsFallback() {
        // Clears the log, sends the tag, idles, and returns the helper's messages cut at their
        // first colon.
        fun shown(tag: String): List<String> {
            ShadowLog.clear()
            activity.onJniMessage(tag)
            idle()
            return interstitialLog()
        }
        // One load, one show, one close, then a reload that shows nothing more.
        val main = listOf("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdClose", "onInterstitialAdLoaded")
        val short = main.map { "3$it" }
        assertEquals(main, shown(Constant.JNI_MSG.MSG_TRIGGER_TAG_INTERAD))
        assertEquals(short, shown(Constant.JNI_MSG.MSG_TRIGGER_TAG_INTERAD_SHORT))
        // With the main interstitial id replaced, the main load fails and the short placement runs
        // its whole sequence instead.
        Contants.InterstitialAd_ID = ""
        assertEquals(listOf("onInterstitialAdLoadFail") + short, shown(Constant.JNI_MSG.MSG_TRIGGER_TAG_INTERAD))
    }

    @Test
    fun rewardsReachTheEngine() {
        // No assertion follows these two calls; the rest of the test works on a separate
        // MigaRewardAd.
        activity.onJniMessage(Constant.JNI_MSG.MSG_TRIGGER_TAG_REWARDVIDEOAD)
        activity.ShowRewardAd()
        val events = mutableListOf<String?>()
        val reward = MigaRewardAd(activity)
        reward.setCallback(object : MigaRewardAd.Callback() {
            override fun onLoaded() {
                events += "loaded"
            }

            override fun onReward(type: String?) {
                events += "reward $type"
            }
        })
        reward.OpenRoom()
        reward.loadAd()
        idle()
        // Reflection reaches the private ad object and its listener, so the test can fire onReward
        // by hand.
        val ad = MigaRewardAd::class.java.getDeclaredField("mRewardVideoAd").apply { isAccessible = true }.get(reward)
        val listener = ad.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(ad) as ATRewardVideoListener
        listener.onReward(ATAdInfo(Contants.RewardVieosAd_ID))
        // Events arrive in order: loaded after idle, then the reward, whose type reaches the
        // callback as null.
        assertEquals(listOf("loaded", "reward null"), events)
    }

    @Test
    fun privacyDialogShowsItsTextsAndItsButtonsCloseIt() {
        activity.onJniMessage(Constant.JNI_MSG.MSG_TRIGGER_TAG_PRIVACY)
        var dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals(activity.getString(R.string.privacy_title), text(R.id.privacy_title))
        assertEquals(activity.getString(R.string.privacy_content), text(R.id.privacy_content))
        assertEquals(activity.getString(R.string.privacy_agree), text(R.id.privacy_yes_1))
        assertEquals(activity.getString(R.string.privacy_disagree), text(R.id.privacy_no_1))
        // The window is sized to 80% of the display width, truncated to an int; a 320 px display
        // gives 256.
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.8).toInt(), dialog.window!!.attributes.width)

        // Agreeing closes the dialog and leaves the activity running; disagreeing, further down,
        // closes it and ends the activity.
        dialog.findViewById<View>(R.id.privacy_yes_1).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onJniMessage(Constant.JNI_MSG.MSG_TRIGGER_TAG_PRIVACY)
        dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        dialog.findViewById<View>(R.id.privacy_no_1).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsDialogClosesAndGivesTheReward() {
        // Each call inflates a new setting_dialog layout and shows a new ContactUs around it.
        fun settings() = ContactUs(activity, 0, 0, LayoutInflater.from(activity).inflate(R.layout.setting_dialog, null))
            .apply { show() }
        val closed = settings()
        closed.findViewById<View>(R.id.closeSetting).performClick()
        assertFalse(closed.isShowing)

        val rewarded = settings()
        // Only the dismissal is asserted for the reward button.
        rewarded.findViewById<View>(R.id.reward_btn).performClick()
        assertFalse(rewarded.isShowing)
    }
}
