/*
 * Handles the server reply to a visit check-in. The optional callback gets 1 when "status" is true
 * and 0 otherwise. On a failed status the server's "errorMessage" is always shown in a dialog that
 * needs OK to close.
 */
package com.evvara.armed.helpers

import android.content.Context
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R

class CheckInVisitListener(private val listener : ((Int) -> Unit)?, private val context : Context) : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {
        val responseData = JsonParser.createObject(response)
        val success = JsonParser.getBoolean(responseData, "status")
        if (success) {
            if(listener != null) {
                listener.invoke(1)
            }
        } else {
            if(listener != null) {
                listener.invoke(0)
            }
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

    /**
     * Transport errors only notify the callback with 0; no dialog is shown here.
     */
    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {
        if(listener != null) {
            listener.invoke(0)
        }
    }

}
