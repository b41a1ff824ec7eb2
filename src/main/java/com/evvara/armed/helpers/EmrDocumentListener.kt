/*
 * Shows an EMR document returned as HTML in the "result" field. On a true status with non-blank
 * HTML, it marks the document id as seen in the "Documents" shared preferences. It then reveals
 * MainActivity's web view panel with the given title and loads the HTML base64-encoded. Any other
 * reply shows the server's "errorMessage" in a dialog.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.os.Build
import android.view.View
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import java.util.Base64

class EmrDocumentListener(private val context : Context, private val appManager : AppManager, private val uid : String, private val activity: MainActivity, private val title : String) : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {
        val responseData = JsonParser.createObject(response)
        val emrData = JsonParser.getString(responseData, "result")
        val success = JsonParser.getBoolean(responseData, "status")
        // A successful status with blank HTML still falls through to the error dialog.
        if (success && emrData.isNotBlank()) {
            val documentDB = context.getSharedPreferences("Documents", Context.MODE_PRIVATE)
            val editor = documentDB.edit()
            // Flag the id carried in the token's context
            val token = appManager.decodeToken(uid)
            // An empty decoded token or a missing context id skips the flag but still shows the
            // document.
            if (token.isNotEmpty()) {
                val tokenData = JsonParser.createObject(token)
                val contextData = JsonParser.getObject(tokenData, "context")
                val id = JsonParser.getString(contextData, "id")
                if (id.isNotEmpty()) {
                    editor.putBoolean(id, true)
                    editor.apply()
                    editor.commit()
                }
            }
            // The non-null assertions throw if the activity's web view widgets are not yet bound.
            activity.webViewLayout!!.visibility = View.VISIBLE
            activity.webViewTitle!!.text = title
            activity.webView!!.visibility = View.VISIBLE
            // java.util.Base64 exists only from API 26 (O). Older devices use android.util.Base64,
            // where flag 0 means DEFAULT.
            val contents = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val base64 = Base64.getEncoder()
                base64.encodeToString(emrData.toByteArray(Charsets.UTF_8))
            } else {
                android.util.Base64.encodeToString(emrData.toByteArray(Charsets.UTF_8), 0)
            }
            // Passing the page as base64 stops characters such as '#' or '%' in the HTML from
            // being read as URL syntax.
            activity.webView!!.loadData(contents, "text/html; charset=utf-8", "base64")
            activity.closeWebView!!.setOnClickListener {
                // Closing hides only the outer layout; the web view itself stays VISIBLE for the
                // next document.
                activity.webViewLayout!!.visibility = View.GONE
            }
        } else {
            val errorData = JsonParser.getObject(responseData, "error")
            MaterialAlertDialogBuilder(activity)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(JsonParser.getString(errorData, "errorMessage"))
                .setNeutralButton(context.getString(R.string.dialog_ok)) {
                        _, _ ->
                }.show()
        }
    }

    /**
     * Transport errors are ignored, so nothing is shown and the panel stays as it was.
     */
    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {

    }

}
