/*
 * Fetches the extra data needed to rate a doctor and hands its "url" to the optional callback. An
 * empty string signals failure. A failed status also shows the server's "errorMessage" in a
 * dialog. Transport errors pass the empty string silently.
 */
package com.evvara.armed.helpers

import android.app.Activity
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R

class RateDoctorExtradataListener(private val listener : ((String) -> Unit)?, private val activity: Activity) : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {
        val responseData = JsonParser.createObject(response)
        val success = JsonParser.getBoolean(responseData, "status")
        if (success) {
            val result = JsonParser.getObject(responseData, "result")
            if(listener != null) {
                // A successful status with no "url" in the result still reaches the callback
                // through JsonParser.getString.
                listener.invoke(JsonParser.getString(result, "url"))
            }
        } else {
            if(listener != null) {
                listener.invoke("")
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

    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {
        if(listener != null) {
            listener.invoke("")
        }
    }

}
