/*
 * Builds dialogs that the back key and outside taps cannot dismiss, so the user has to press a
 * button. Both public builders go through one private helper, which builds and shows the dialog
 * inside runOnUiThread. Each button runs the lambda that the caller passed in.
 */
package com.renratia.extensions

import android.app.Activity
import android.app.AlertDialog

/**
 * Shows a dialog with a positive and a negative button. It may be called off the main thread.
 */
fun alertYesOrNo(
    activity: Activity,
    title: String,
    message: String,
    positive: String,
    onPositive: () -> Unit,
    negative: String,
    onNegative: () -> Unit
) = activity.alert(title, message) {
    setPositiveButton(positive) { _, _ -> onPositive() }
    setNegativeButton(negative) { _, _ -> onNegative() }
}

/**
 * Shows a dialog with one neutral button. It may be called off the main thread.
 */
fun Activity.alertNeutral(title: String, message: String, button: String, onConfirm: () -> Unit) =
    alert(title, message) { setNeutralButton(button) { _, _ -> onConfirm() } }

/**
 * runOnUiThread runs the block at once on the UI thread and posts it from any other thread, so the
 * dialog may appear only after this call returns.
 */
private fun Activity.alert(title: String, message: String, buttons: AlertDialog.Builder.() -> Unit) =
    runOnUiThread {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false).apply(buttons).show()
    }
