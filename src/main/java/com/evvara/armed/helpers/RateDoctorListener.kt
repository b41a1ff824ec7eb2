/*
 * Handles the reply to a doctor rating. It shows a "rate_done" confirmation dialog on success and
 * the server's "errorMessage" on a failed status. The optional callback gets 1 for any parsed
 * response. On a failed status it then also gets 0.
 */
package com.evvara.armed.helpers

import android.app.Activity
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R

class RateDoctorListener(private val listener : ((Int) -> Unit)?, private val activity: Activity) : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {
        if(listener != null) {
            // This runs before the status is checked, so a failed reply reaches the callback as 1
            // followed by 0.
            listener.invoke(1)
        }
        val responseData = JsonParser.createObject(response)
        val success = JsonParser.getBoolean(responseData, "status")
        if (success) {
            MaterialAlertDialogBuilder(activity)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(activity.getString(R.string.rate_done))
                .setNeutralButton(activity.getString(R.string.dialog_ok)) {
                        _, _ ->
                }.show()
        } else {
            if(listener != null) {
                listener.invoke(0)
            }
            val errorData = JsonParser.getObject(responseData, "error")
            MaterialAlertDialogBuilder(activity)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(JsonParser.getString(errorData, "errorMessage"))
                .setNeutralButton(activity.getString(R.string.dialog_ok)) {
                        _, _ ->
                }.show()
        }
    }

    /**
     * Transport errors send only 0, with no dialog.
     */
    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {
        if(listener != null) {
            listener.invoke(0)
        }
    }

}
