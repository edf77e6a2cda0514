/*
 * Defines the hand-off between task fragments and their host. Each fragment reports completion
 * with one of the FragmentResult subtypes, and the host picks the next task by the subtype's class
 * alone, because the subtypes carry no data. The lifecycleActivity extension gives fragments a
 * nullable view of their activity.
 */
package com.renratia.activity.tasks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The host of the start-up task fragments, told when each one completes.
 */
interface OnFragmentResultListener {
    fun onFragmentComplete(result: FragmentResult)
}

/**
 * What a task fragment reports when it completes.
 */
sealed class FragmentResult

class PermissionsComplete : FragmentResult()

class ExpansionComplete : FragmentResult()

class LicenseComplete : FragmentResult()

/**
 * The activity that the fragment is attached to, or null while it is detached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
