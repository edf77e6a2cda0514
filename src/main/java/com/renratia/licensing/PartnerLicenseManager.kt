/*
 * Has a single hook, onDestroy, which receives the activity being torn down.
 */
package com.renratia.licensing

import android.app.Activity

/**
 * A partner's licence check, loaded by the class name that the app's meta-data gives.
 */
interface PartnerLicenseManager {
    fun onDestroy(activity: Activity)
}
