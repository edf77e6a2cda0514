/*
 * Starts the activity, takes the newest dialog as an AlertDialog, and prints its title and
 * message, read through its Robolectric shadow, and its neutral button's label.
 */
package com.telsara.boot

import android.app.AlertDialog
import android.content.DialogInterface
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: launches FakerActivity under Robolectric and prints what the first
 * screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        Robolectric.buildActivity(FakerActivity::class.java).setup()
        // Throws when start-up showed no dialog or one that is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val shadow = org.robolectric.Shadows.shadowOf(dialog)
        println("Title:   ${shadow.title}")
        println("Message: ${shadow.message}")
        println("Button:  ${dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text}")
    }
}
