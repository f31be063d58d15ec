/*
 * Shows and hides a blocking progress dialog. showProgress shows a spinner and a message in a
 * dialog that cannot be cancelled and returns it, or returns null if building or showing throws.
 * dismissProgress accepts that result and ignores null or hidden dialogs.
 */
package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pritanor.android.logger.SMTLogger

/**
 * The loading dialog of the inbox screen.
 */
object SMTViewUtils {
    fun showProgress(context: Context, message: String): AlertDialog? = try {
        val content = LinearLayout(context).apply {
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = message })
        }
        AlertDialog.Builder(context).setView(content).setCancelable(false).show()
    } catch (t: Throwable) {
        SMTLogger.printStackTrace(t)
        null
    }

    fun dismissProgress(dialog: AlertDialog?) {
        if (dialog?.isShowing == true) dialog.dismiss()
    }
}
