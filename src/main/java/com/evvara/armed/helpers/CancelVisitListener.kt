/*
 * Handles the server reply to a visit cancellation. It parses the JSON body and reads its boolean
 * "status". The optional callback gets 1 on success and 0 on a failed status or a transport error.
 * When showMessage is set, a dialog the user cannot dismiss without pressing OK shows either the
 * confirmation text or the server's "errorMessage".
 */
package com.evvara.armed.helpers

import android.content.Context
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R

class CancelVisitListener(private val listener : ((Int) -> Unit)?, private val showMessage : Boolean, private val context: Context) : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {
        val responseData = JsonParser.createObject(response)
        val success = JsonParser.getBoolean(responseData, "status")
        if (success) {
            if(listener != null) {
                // The callback fires before any dialog is built, so callers react even when
                // showMessage is false.
                listener.invoke(1)
            }
            if(showMessage) {
                MaterialAlertDialogBuilder(context)
                    .setCancelable(false)
                    .setTitle("Armed")
                    .setMessage(context.getString(R.string.book_cancel_confirmed))
                    .setNeutralButton(context.getString(R.string.dialog_ok)) {
                            _, _ ->
                    }.show()
            }
        } else {
            if(listener != null) {
                listener.invoke(0)
            }
            if(showMessage) {
                // The "error" object is read only when a message will be shown; otherwise it is
                // never read.
                val errorData = JsonParser.getObject(responseData, "error")
                MaterialAlertDialogBuilder(context)
                    .setCancelable(false)
                    .setTitle("Armed")
                    .setMessage(JsonParser.getString(errorData, "errorMessage"))
                    .setNeutralButton(context.getString(R.string.dialog_ok)) {
                        _, _ ->
                    }.show()
            }
        }
    }

    /**
     * Transport failures report 0 but never show a dialog, even when showMessage is true.
     */
    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {
        if(listener != null) {
            listener.invoke(0)
        }
    }

}
