/*
 * Robolectric tests of the start-up chain, run from a launched FakerActivity. They check which
 * task fragment fills android.R.id.content and what the latest AlertDialog says at each step.
 * start() maps the downloader service binding, optionally grants storage and writes a main
 * expansion file, then builds the activity. Fragment changes and dialogs are posted, so most steps
 * idle the main looper before asserting. Licence outcomes are driven by calling the
 * LicenseFragment's checker callback directly.
 */
package com.renratia.activity.tasks

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.Life.world.R
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.licensing.Policy
import com.google.android.vending.licensing.ResponseData
import com.renratia.licensing.RenraTiaDownloaderService
import com.renratia.view.TBProgressBar
import com.telsara.boot.FakerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TasksTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both storage permissions, in the order the tests expect them to be requested together.
     */
    private val storage = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * One service instance serves both the binding in start() and onStartCommand in the download
     * test, so both reach the same object.
     */
    private val service = Robolectric.buildService(RenraTiaDownloaderService::class.java).create().get()

    private fun start(granted: Boolean = false, expansionFile: Boolean = false): FakerActivity {
        // Maps the service's component to its binder, so a bindService call for
        // RenraTiaDownloaderService receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RenraTiaDownloaderService::class.java), service.onBind(null))
        if (granted) shadowOf(app).grantPermissions(*storage)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        if (expansionFile) {
            // The file is named after main, version 1 and the package, under Android/obb. With it
            // present, the expansion step finishes without a download.
            File(Environment.getExternalStorageDirectory(), "Android/obb/com.Life.world/main.1.com.Life.world.obb")
                .apply { parentFile!!.mkdirs() }.writeText("expansion")
        }
        // setup() runs create, start, postCreate, resume and visible, so the first task and its
        // dialog are already there when start() returns.
        return Robolectric.buildActivity(FakerActivity::class.java).setup().get()
    }

    /**
     * Runs everything queued on the main looper, such as fragment commits, runOnUiThread blocks
     * and handler posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the most recent dialog shown in the test, so a check right after a step assumes that
     * step showed one.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun click(button: Int) {
        // The click may queue work, such as a permission request or a fragment change, so the
        // looper is idled after it.
        dialog().getButton(button).performClick()
        idle()
    }

    /**
     * Finds the current task where FakerActivity.showTask puts it.
     */
    private fun task(activity: FakerActivity) = activity.supportFragmentManager.findFragmentById(android.R.id.content)

    private fun assertDialog(title: Int, message: String, button: Int, buttonText: Int) {
        assertEquals(app.getString(title), shadowOf(dialog()).title)
        assertEquals(message, shadowOf(dialog()).message)
        assertEquals(app.getString(buttonText), dialog().getButton(button).text)
    }

    /**
     * The first dialog explains the storage request before the system prompt, with a single Next
     * button.
     */
    @Test
    fun startShowsThePermissionExplanation() {
        val activity = start()
        assertTrue(task(activity) is PermissionsFragment)
        assertDialog(R.string.permissions_title, "Game stores its game files on your device. Please allow access to storage on the next screen.",
            DialogInterface.BUTTON_NEUTRAL, R.string.permissions_next)
    }

    /**
     * Both permissions go out in one request. A result of 0 for both (PERMISSION_GRANTED) then
     * moves on to the expansion step.
     */
    @Test
    fun permissionsAreRequestedInOneBatchAndGrantingCompletesTheStep() {
        val activity = start()
        click(DialogInterface.BUTTON_NEUTRAL)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        // The shadow app grants them too, so any later permission check agrees with the result
        // arrays.
        shadowOf(app).grantPermissions(*storage)
        activity.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(0, 0))
        idle()
        assertTrue(task(activity) is ExpansionFragment)
    }

    /**
     * The rationale flag decides what follows a denial (-1, PERMISSION_DENIED). When it is set,
     * the same Next dialog asks again. When it is cleared, the dialog sends the user to the app's
     * details settings.
     */
    @Test
    fun deniedPermissionsAreAskedAgainOrSentToTheAppSettings() {
        val activity = start()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(storage[0], true)
        activity.onRequestPermissionsResult(123, storage, intArrayOf(-1, -1))
        assertEquals(app.getString(R.string.permissions_next), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).text)

        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(storage[0], false)
        activity.onRequestPermissionsResult(123, storage, intArrayOf(-1, -1))
        assertDialog(R.string.permissions_title, "Game cannot start without access to storage. Please allow it in the app settings.",
            DialogInterface.BUTTON_NEUTRAL, R.string.permissions_app_settings)
        click(DialogInterface.BUTTON_NEUTRAL)
        // Started for result, so the return from settings arrives through onActivityResult and the
        // bus.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:com.Life.world", settings.intent.dataString)

        // Granted before the return, because the step reads the actual permission state, not the
        // result code.
        shadowOf(app).grantPermissions(*storage)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(task(activity) is ExpansionFragment)
    }

    /**
     * With permissions granted and the file present, the first two steps finish during start() on
     * their own.
     */
    @Test
    fun grantedPermissionsAndAnExpansionFileLeadToTheLicenceCheck() {
        val activity = start(granted = true, expansionFile = true)
        assertTrue(task(activity) is LicenseFragment)
    }

    /**
     * Without the file, the expansion step starts this test's service and shows the downloader's
     * state text, first idle and then unlicensed failure, while staying on ExpansionFragment.
     */
    @Test
    fun missingExpansionFileIsDownloadedThroughTheDownloaderService() {
        val activity = start(granted = true)
        val fragment = task(activity) as ExpansionFragment
        val text = activity.findViewById<TextView>(R.id.downloadingTextView)
        assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_idle), text.text)

        val started = shadowOf(app).nextStartedService
        assertEquals(RenraTiaDownloaderService::class.java.name, started.component!!.className)
        // Runs the service by hand with start id 1, since Robolectric only records the start.
        service.onStartCommand(started, 0, 1)
        idle()
        assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed), text.text)
        assertTrue(task(activity) is ExpansionFragment)

        val bar = activity.findViewById<TBProgressBar>(R.id.downloadingProgress)
        // The bar shows 25 for 25,000,000 out of 100,000,000 bytes, which is 25%.
        fragment.onDownloadProgress(DownloadProgressInfo(100_000_000, 25_000_000))
        assertEquals(25, bar.progress)
        // Completion fills the bar to 100 at once, and the next task arrives only after idle.
        fragment.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED)
        assertEquals(100, bar.progress)
        idle()
        assertTrue(task(activity) is LicenseFragment)
    }

    /**
     * No LICENSED response is stored, so the check ends unlicensed: the loading layout is hidden
     * and the dialog offers the store or an exit.
     */
    @Test
    fun refusedLicenceShowsTheUnlicensedDialog() {
        val activity = start(granted = true, expansionFile = true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_layout).visibility)
        assertDialog(R.string.unlicensed_title, app.getString(R.string.unlicensed_message),
            DialogInterface.BUTTON_POSITIVE, R.string.unlicensed_positive)
        assertEquals(app.getString(R.string.unlicensed_negative), dialog().getButton(DialogInterface.BUTTON_NEGATIVE).text)

        // The positive button opens the store page for this package with ACTION_VIEW.
        click(DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://market.android.com/details?id=com.Life.world", store.dataString)

        (task(activity) as LicenseFragment).mLicenseCheckerCallback.dontAllow(Policy.NOT_LICENSED, ResponseData())
        // After a second NOT_LICENSED answer, the negative button of the new dialog ends the
        // activity.
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun retryStartsANewCheck() {
        val activity = start(granted = true, expansionFile = true)
        // Clears the dialog left by start(), so the null check below sees only what RETRY shows
        // directly.
        ShadowAlertDialog.reset()
        (task(activity) as LicenseFragment).mLicenseCheckerCallback.dontAllow(Policy.RETRY, ResponseData())
        // RETRY shows nothing right away; the unlicensed dialog appears only after the looper
        // runs.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        idle()
        assertEquals(app.getString(R.string.unlicensed_title), shadowOf(dialog()).title)
    }

    /**
     * The LicenseFragment is swapped in with commitNow, and its checker is torn down, so the
     * loading layout stays up until applicationError arrives.
     */
    @Test
    fun applicationErrorShowsTheDialogWhosePositiveWaitsForAResponse() {
        val activity = start()
        val fragment = LicenseFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // The server's answer is dropped, so the check stays open and no response is stored.
        fragment.mLicenseChecker.onDestroy()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_layout).visibility)
        // Error code 1 hides the loading layout and shows the unlicensed dialog.
        fragment.mLicenseCheckerCallback.applicationError(1)
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(app.getString(R.string.unlicensed_title), shadowOf(dialog()).title)
        click(DialogInterface.BUTTON_POSITIVE)
        // Here the positive button opens no store page, unlike the NOT_LICENSED case.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
