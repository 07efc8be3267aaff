/*
 * Static helpers that build an AlertDialog and show it at once; a null title or message is shown
 * as an empty string.
 */
package com.privifen.thinkboard.thinkboardplayer.model

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.privifen.thinkboard.thinkboardplayer.R

class TBDialogManager {
    companion object {
        @JvmStatic
        fun dialogYESNO(context: Context, title: String?, msg: String?, clickListener: DialogInterface.OnClickListener? = null) {
            AlertDialog.Builder(context)
                .setTitle(title?: "")
                .setMessage(msg?: "")
                .setPositiveButton(context.getString(R.string.diag_btn_yes), clickListener)
                .setNegativeButton(context.getString(R.string.diag_btn_no), clickListener)
                .show()
        }

        @JvmStatic
        fun dialogOKOnly(context: Context, title: String?, msg: String?, clickListener: DialogInterface.OnClickListener? = null) {
            AlertDialog.Builder(context)
                .setTitle(title?: "")
                .setMessage(msg?: "")
                .setPositiveButton(context.getString(R.string.diag_btn_ok), clickListener)
                .show()
        }

        @JvmStatic
        fun dialogPosiCancel(context: Context, title: String?, msg: String?, pbtn: String?, clickListener: DialogInterface.OnClickListener? = null ) {
            AlertDialog.Builder(context)
                .setTitle(title?: "")
                .setMessage(msg?: "")
                .setPositiveButton(pbtn?: "", clickListener )
                .setNegativeButton(context.getString(R.string.diag_btn_cancel), null)
                .show()
        }
    }
}
