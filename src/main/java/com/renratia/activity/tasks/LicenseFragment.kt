/*
 * Decides at startup whether the app may run: it asks the Google Play licensing library when a
 * license key is configured, otherwise loads a partner license manager named in the app's manifest
 * meta-data, and otherwise completes at once. onAttach captures the host as
 * OnFragmentResultListener, onCreate registers the coroutine scope, and onActivityCreated picks
 * the path. On the Google path, mLicenseCheckerCallback either calls onComplete or shows dialogs
 * that retry, open the store or finish the activity. onDestroyView reads both lazy flags again, so
 * it tears down the same backend that was started.
 */
package com.renratia.activity.tasks

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.Policy
import com.google.android.vending.licensing.ResponseData
import com.renratia.Logging
import com.renratia.R
import com.renratia.TocaConfiguration
import com.renratia.concurrency.LifecycleScope
import com.renratia.extensions.alertYesOrNo
import com.renratia.licensing.PartnerLicenseManager
import com.renratia.licensing.RenraTiaPolicy
import com.renratia.utils.loadInstance

import kotlinx.coroutines.launch

/**
 * The `LicenseFragment` checks whether the user has a proper license, either through Google Play licensing or
 * through a partner license manager, depending on what the client application has been configured for.
 */
class LicenseFragment : Fragment() {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onComplete reports nothing while it
     * is null.
     */
    private var mListener: OnFragmentResultListener? = null
    /**
     * Set only on the partner path of onActivityCreated, from the class name in meta-data, and
     * released in onDestroyView.
     */
    private var mPartnerLicenseManager: PartnerLicenseManager? = null
    /**
     * Coroutine scope bound to the fragment lifecycle in onCreate; toggleLoadIcon launches its
     * view updates here.
     */
    private val scope = LifecycleScope()

    internal val mLicenseChecker: LicenseChecker by lazy {
        Logging.log(TAG, "LicenseChecker lazy called")
        LicenseChecker(
            lifecycleActivity!!.applicationContext,
            RenraTiaPolicy(
                lifecycleActivity,
                AESObfuscator(
                    SALT,
                    lifecycleActivity!!.packageName,
                    Settings.Secure.getString(lifecycleActivity!!.contentResolver, Settings.Secure.ANDROID_ID)
                )
            ),
            TocaConfiguration.GOOGLE_PLAY_LICENSE_KEY
        )
    }

    /**
     * Computed once; a null or empty license key turns the Google path off, and onDestroyView
     * relies on the same cached answer.
     */
    private val shouldCheckGoogleLicense: Boolean by lazy {
        !TocaConfiguration.GOOGLE_PLAY_LICENSE_KEY.isNullOrEmpty()
    }

    /**
     * True only when the application meta-data holds a non-empty value under
     * PARTNER_LICENSING_METADATA. Any exception, including a missing package or a null meta-data
     * bundle, is logged and treated as false.
     */
    private val shouldCheckPartnerLicense: Boolean by lazy {
        try {
            val ai = lifecycleActivity!!.packageManager.getApplicationInfo(lifecycleActivity!!.packageName,
                PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            !bundle.getString(PARTNER_LICENSING_METADATA).isNullOrEmpty()
        } catch (e: Exception) {
            Logging.logErrorWithException(TAG, "Failed to load meta-data, NameNotFound: ${e.message}", e)
            false
        }
    }

    private val PARTNER_LICENSING_METADATA = "com.renratia.licensing.classname"

    /**
     * Reason code from the last dontAllow call, read later by the dialog buttons to choose between
     * retrying and opening the store.
     */
    internal var mPolicyResponse: Int = 0

    /**
     * Google licensing wins when both backends are configured; the load icon is shown before the
     * asynchronous check starts, and the callback hides it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logging.log(TAG, "onActivityCreated()")
        super.onActivityCreated(savedInstanceState)
        if (shouldCheckGoogleLicense) {
            Logging.log(TAG, "Will check google license")
            toggleLoadIcon(true)
            mLicenseChecker.checkAccess(mLicenseCheckerCallback)
        } else {
            if (shouldCheckPartnerLicense) {
                // If the package manager, meta-data bundle or class name is missing, the chain
                // yields null and a RuntimeException is thrown.
                lifecycleActivity?.packageManager?.let { pm ->
                    pm.getApplicationInfo(lifecycleActivity!!.packageName,
                        PackageManager.GET_META_DATA)?.let { ai ->
                        ai.metaData?.let { b ->
                            b.getString(PARTNER_LICENSING_METADATA)?.let { s ->
                                Logging.log(TAG, "Trying to load Partner License Manager for class: $s")
                                // loadInstance turns the class name from meta-data into a
                                // PartnerLicenseManager instance.
                                mPartnerLicenseManager = s.loadInstance(PartnerLicenseManager::class.java)
                            }
                        }
                    }
                }
                    ?: throw RuntimeException("Failed to initialize partner licensing")
            } else {
                // With neither backend configured, the host is told at once that licensing is
                // done.
                Logging.log(TAG, "Should not check google or partner licenses, calling oncomplete")
                onComplete()
            }
        }
    }

    override fun onDestroyView() {
        Logging.log(TAG, "onDestroyView()")
        // Picks the backend to tear down from the same cached flags that onActivityCreated used.
        if (shouldCheckGoogleLicense) {
            Logging.log(TAG, "onDestroyView. Killing LicenseChecker")
            mLicenseChecker.onDestroy()
        } else if (shouldCheckPartnerLicense) {
            lifecycleActivity?.let {
                mPartnerLicenseManager?.onDestroy(it)
            }
        }
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logging.log(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(scope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Logging.log(TAG, "onCreateView()")
        return inflater.inflate(R.layout.fragment_license, container, false)
    }

    override fun onAttach(context: Context) {
        Logging.log(TAG, "onAttach()")
        super.onAttach(context)
        // The host must implement OnFragmentResultListener; any other host fails fast with a
        // RuntimeException.
        if (context is OnFragmentResultListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        Logging.log(TAG, "onDetach()")
        super.onDetach()
        mListener = null
    }

    /**
     * Sends a LicenseComplete result to the host; if the fragment is detached, the result is
     * dropped.
     */
    internal fun onComplete() {
        Logging.log(TAG, "onComplete()")
        mListener?.onFragmentComplete(LicenseComplete())
    }

    /**
     * Looks up loading_layout in the activity rather than in this fragment's view, and does
     * nothing if the activity or the view is missing; the visibility change runs inside scope.
     */
    internal fun toggleLoadIcon(show: Boolean) {
        lifecycleActivity?.findViewById<LinearLayout>(R.id.loading_layout)?.let { v ->
            scope.launch {
                v.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Receives the license checker's verdict: allow finishes the flow, while dontAllow and
     * applicationError hide the load icon and choose between a retry, a store redirect, a dialog
     * or finishing.
     */
    val mLicenseCheckerCallback = object : LicenseCheckerCallback {
        override fun allow(reason: Int) {
            Logging.log(TAG, "licenseCheckerCallback.allow($reason)")
            onComplete()
            toggleLoadIcon(false)
        }

        override fun dontAllow(reason: Int, data: ResponseData) {
            Logging.log(TAG, "licenseCheckerCallback.dontAllow($reason)")
            toggleLoadIcon(false)
            // Stored so the dialog buttons below see the reason that opened them.
            mPolicyResponse = reason
            // "LU" carries the Play Store link for acquiring the license
            var licenseUrl: String? = null
            data.decodedExtra?.let {
                licenseUrl = it["LU"]
            }
            // When IS_GOOGLE_PLAY_PASS_APP is set and the response carries a license link, an
            // unlicensed user goes straight to that link in the store app and the activity
            // finishes, with no dialog.
            if (mPolicyResponse == Policy.NOT_LICENSED && licenseUrl != null && TocaConfiguration.IS_GOOGLE_PLAY_PASS_APP) {
                lifecycleActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(licenseUrl))
                    .setPackage("com.android.vending"))
                lifecycleActivity?.let {
                    if (!it.isFinishing) {
                        it.finish()
                    }
                }
            } else if (mPolicyResponse == Policy.NOT_LICENSED) {
                lifecycleActivity?.let {
                    // The positive button retries or opens the store listing for this package; the
                    // negative button finishes the activity unless it is already finishing.
                    alertYesOrNo(it,
                        getString(R.string.unlicensed_title),
                        getString(R.string.unlicensed_message),
                        getString(R.string.unlicensed_positive),
                        {
                            // Reads mPolicyResponse when the button is pressed, not when the
                            // dialog opened.
                            when (mPolicyResponse) {
                                Policy.RETRY -> mLicenseChecker.checkAccess(this)
                                Policy.NOT_LICENSED -> {
                                    Logging.log(TAG,
                                        "User unlicensed, will send user to Google Play...")
                                    val marketIntent =
                                        Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://market.android.com/details?id=" +
                                                lifecycleActivity?.packageName))
                                    startActivity(marketIntent)
                                }
                            }
                        },
                        getString(R.string.unlicensed_negative),
                        { if (lifecycleActivity != null && !lifecycleActivity!!.isFinishing) lifecycleActivity!!.finish() }
                    )
                }
            } else if (mPolicyResponse == Policy.RETRY) {
                // A RETRY reason reruns the check silently with this same callback; any other
                // reason only hides the icon.
                mLicenseChecker.checkAccess(this)
            }
        }

        // Always shows the unlicensed dialog. Its positive button acts on the reason kept from an
        // earlier dontAllow and does nothing for any value other than RETRY or NOT_LICENSED.
        override fun applicationError(errorCode: Int) {
            Logging.log(TAG, "licenseCheckerCallback.applicationError($errorCode)")
            toggleLoadIcon(false)
            lifecycleActivity?.let {
                alertYesOrNo(it,
                    getString(R.string.unlicensed_title),
                    getString(R.string.unlicensed_message),
                    getString(R.string.unlicensed_positive),
                    {
                        when (mPolicyResponse) {
                            Policy.RETRY -> mLicenseChecker.checkAccess(this)
                            Policy.NOT_LICENSED -> {
                                Logging.log(TAG,
                                    "User unlicensed, will send user to Google Play...")
                                val marketIntent =
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://market.android.com/details?id=" +
                                            lifecycleActivity?.packageName))
                                startActivity(marketIntent)
                            }
                        }
                    },
                    getString(R.string.unlicensed_negative),
                    { if (lifecycleActivity != null && !lifecycleActivity!!.isFinishing) lifecycleActivity!!.finish() }
                )
            }

        }
    }

    companion object {

        // Placeholder salt for the license response obfuscator
        @JvmStatic
        private val SALT = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20)

        @JvmField
        internal val TAG = LicenseFragment::class.java.simpleName

        /**
         * Attaches an empty arguments bundle; no options are passed.
         */
        fun newInstance(): LicenseFragment {
            return LicenseFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
