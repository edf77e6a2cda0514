/*
 * Makes sure the APK expansion file is present before the host activity continues. When the
 * configuration needs expansion files and none is found for the installed version, it starts the
 * downloader service with a pending intent that reopens the same activity, and creates a client
 * stub; otherwise it reports completion at once. The stub connects in onResume and disconnects in
 * onPause, and once connected it hands its messenger to the service so that state and progress
 * callbacks arrive here. Those callbacks update the label and progress bar, and STATE_COMPLETED
 * reports completion to the listener captured in onAttach.
 */
package com.renratia.activity.tasks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.os.Messenger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IStub
import com.renratia.Logging
import com.renratia.R
import com.renratia.TocaConfiguration
import com.renratia.licensing.RenraTiaDownloaderService
import com.renratia.view.TBProgressBar
import java.io.File
import kotterknife.bindView

class ExpansionFragment : Fragment(), IDownloaderClient {

    private val logTag: String = ExpansionFragment::class.java.simpleName
    private val EXP_PATH = "/Android/obb/"
    /**
     * Set in onAttach and cleared in onDetach; onComplete calls it with a safe call, so a
     * completion that arrives while detached is dropped.
     */
    private var mListener: OnFragmentResultListener? = null
    /**
     * Stays null unless a download was started, so the resume, pause and service-connected
     * handlers all do nothing without it.
     */
    private var mDownloaderClientStub: IStub? = null
    /**
     * These views are found lazily in the fragment's view, so they may only be read after
     * onCreateView has inflated the downloader layout.
     */
    private val downloadingTextView: TextView by bindView(R.id.downloadingTextView)
    private val downloadingProgress: TBProgressBar by bindView(R.id.downloadingProgress)

    companion object {
        val TAG: String = ExpansionFragment::class.java.simpleName

        /**
         * Creates a new instance of this fragment with empty arguments.
         */
        fun newInstance() =
            ExpansionFragment().apply {
                // No arguments are read, so the bundle stays empty.
                arguments = Bundle().apply { }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logging.log(logTag, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        // The download path runs only when expansion files are configured and the expected file is
        // missing; every other case completes immediately.
        if (TocaConfiguration.USES_APK_EXPANSION && !expansionFileExists()) {
            try {
                val typeface = Typeface.createFromAsset(
                    lifecycleActivity!!.assets,
                    "fonts/vag_rounded_bold.ttf"
                )
                downloadingTextView.typeface = typeface
                // OR-ing keeps the paint's existing flags and adds subpixel and linear text
                // rendering for the custom font.
                downloadingTextView.paint.flags =
                    downloadingTextView.paint.flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG
                downloadingTextView.paint.isAntiAlias = true
            } catch (e: RuntimeException) {
                // It's fine if custom font loading fails, we just won't use a custom font
                Logging.logErrorWithException(
                    logTag,
                    "Failed to load custom font",
                    e
                )
            }

            // Downloading expansion
            try {
                val currentIntent = lifecycleActivity!!.intent
                // The relaunch intent targets the host activity's own class and copies its action
                // and categories, so tapping the download notification reopens the app the way it
                // was launched; CLEAR_TOP reuses an existing instance instead of stacking a new
                // one.
                val launchIntent = Intent(lifecycleActivity, lifecycleActivity!!.javaClass)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                launchIntent.action = currentIntent.action
                val categories = currentIntent.categories
                if (categories != null) {
                    for (category in categories) {
                        launchIntent.addCategory(category)
                    }
                }
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // keeps its identity but takes this intent's extras.
                val pendingIntent =
                    PendingIntent.getActivity(
                        lifecycleActivity,
                        0,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                // The library compares the delivered files with what the service expects and
                // returns NO_DOWNLOAD_REQUIRED when nothing needs fetching.
                val startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    lifecycleActivity,
                    pendingIntent,
                    RenraTiaDownloaderService::class.java
                )
                if (DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED != startResult) {
                    // The stub is the client side of the messenger link; it only becomes active
                    // when onResume calls connect.
                    mDownloaderClientStub =
                        DownloaderClientMarshaller.CreateStub(this, RenraTiaDownloaderService::class.java)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Logging.logErrorWithException(
                    logTag,
                    "Name not found exception while launching intent for download",
                    e
                )
            }

        } else {
            Logging.log(
                logTag,
                "ExpansionFragment should not check for expansion file, removing ExpansionFragment"
            )
            // Completion here happens during onActivityCreated, before any download state is
            // observed.
            onComplete()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.downloader, container, false)
    }

    override fun onResume() {
        Logging.log(logTag, "onResume()")
        if (null != mDownloaderClientStub) {
            // Connecting binds to the download service, which later leads to onServiceConnected.
            mDownloaderClientStub!!.connect(lifecycleActivity)
        }
        super.onResume()
    }

    override fun onPause() {
        Logging.log(logTag, "onPause()")
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub!!.disconnect(lifecycleActivity)
        }
        super.onPause()
    }

    override fun onAttach(context: Context) {
        Logging.log(logTag, "onAttache()")
        super.onAttach(context)
        // The host must implement the listener; any other context fails fast here, so a missing
        // callback cannot go unnoticed later.
        if (context is OnFragmentResultListener) {
            Logging.log(logTag, "Adding context as OnFragmentResultListener")
            mListener = context
        } else {
            throw RuntimeException(
                context.toString()
                    + " must implement OnFragmentResultListener"
            )
        }
    }

    override fun onDetach() {
        Logging.log(logTag, "onDetach()")
        super.onDetach()
        mListener = null
    }

    private fun onComplete() {
        mListener?.onFragmentComplete(ExpansionComplete())
    }

    /**
     * Returns false when external storage is not mounted, when there is no activity, or when the
     * package lookup or name building throws; only an existing file gives true.
     */
    private fun expansionFileExists(): Boolean {
        var result = false
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (lifecycleActivity == null) {
                return false
            }
            // For a package named com.example.app this is the external storage root followed by
            // /Android/obb/com.example.app.
            val expPath =
                Environment.getExternalStorageDirectory().toString() + EXP_PATH +
                        lifecycleActivity!!.packageName
            val file = File(expPath)

            try {
                // The true argument asks for the main expansion file rather than a patch, named
                // for the installed version code, so a new version code needs a new file.
                val fileName = Helpers.getExpansionAPKFileName(
                    lifecycleActivity,
                    true,
                    lifecycleActivity!!.packageManager.getPackageInfo(lifecycleActivity!!.packageName, 0).versionCode
                )
                result = File(file, fileName).exists()
            } catch (e: Exception) {
                Logging.logErrorWithException(
                    logTag,
                    "Exception while looking for expansion file",
                    e
                )
            }

        }
        return result
    }

    /**
     * Runs after connect succeeds; without the stub there is nothing to register, so the messenger
     * is ignored.
     */
    override fun onServiceConnected(m: Messenger) {
        Logging.log(logTag, "onServiceConnected")
        if (null != mDownloaderClientStub) {
            val downloadService = DownloaderServiceMarshaller.CreateProxy(m)
            // Passing our messenger to the service proxy lets the service send state and progress
            // callbacks back to this fragment.
            downloadService.onClientUpdated(mDownloaderClientStub!!.messenger)
        }
    }

    override fun onDownloadStateChanged(newState: Int) {
        Logging.log(logTag, "onDownloadStateChanged($newState)")
        // The label is updated only while an activity is attached; the text comes from the
        // library's string resource for the state.
        if (null != lifecycleActivity) {
            downloadingTextView.setText(Helpers.getDownloaderStringResourceIDFromState(newState))
        }
        // Only STATE_COMPLETED changes behaviour; paused and failed states are logged but leave
        // the fragment showing and do not report back to the listener.
        when (newState) {
            IDownloaderClient.STATE_IDLE -> Logging.log(logTag, "STATE_IDLE")
            IDownloaderClient.STATE_FETCHING_URL -> Logging.log(logTag, "STATE_FETCHING_URL")
            IDownloaderClient.STATE_CONNECTING -> Logging.log(logTag, "STATE_CONNECTING")
            IDownloaderClient.STATE_DOWNLOADING -> Logging.log(logTag, "STATE_DOWNLOADING")
            IDownloaderClient.STATE_COMPLETED -> {
                Logging.log(logTag, "STATE_COMPLETED")
                // The bar is set to 100 because the last progress callback may have reported less
                // than the full total.
                downloadingProgress.progress = 100
                onComplete()
            }
            IDownloaderClient.STATE_PAUSED_BY_REQUEST -> Logging.log(logTag, "STATE_PAUSED_BY_REQUEST")
            IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION -> Logging.log(
                logTag,
                "STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION"
            )
            IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION -> Logging.log(
                logTag,
                "STATE_PAUSED_NEED_CELLULAR_PERMISSION"
            )
            IDownloaderClient.STATE_PAUSED_ROAMING -> Logging.log(logTag, "STATE_PAUSED_ROAMING")
            IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE -> Logging.log(logTag, "STATE_PAUSED_SDCARD_UNAVAILABLE")
            IDownloaderClient.STATE_FAILED_UNLICENSED -> Logging.log(logTag, "STATE_FAILED_UNLICENSED")
            IDownloaderClient.STATE_FAILED_FETCHING_URL -> Logging.log(logTag, "STATE_FAILED_FETCHING_URL")
            IDownloaderClient.STATE_FAILED_CANCELED -> Logging.log(logTag, "STATE_FAILED_CANCELED")
            IDownloaderClient.STATE_FAILED -> Logging.log(logTag, "STATE_FAILED")
        }
    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        // Progress becomes a fraction of the total: 30 of 120 bytes gives 0.25, and 0.25 times 100
        // truncates to 25; 0.999 gives 99, not 100. If both values are zero the result is NaN,
        // which toInt turns into 0.
        val progressPercent = progress.mOverallProgress.toFloat() / progress.mOverallTotal.toFloat()
        val progressInt = (progressPercent * 100).toInt()
        downloadingProgress.progress = progressInt
    }
}
