/*
 * Holds two event types, one per activity callback. Each carries only part of that callback's
 * arguments.
 */
package com.renratia.events

/**
 * Results that the host activity receives and posts on EventBus for the task fragments.
 */
object Events {

    class OnRequestPermissionsResultEvent(val permissionNames: Array<String>, val grantResults: IntArray)

    /**
     * Only the request code travels, so subscribers must look up the current permission state
     * themselves.
     */
    class OnActivityResultEvent(val requestCode: Int)
}
