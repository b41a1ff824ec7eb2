/*
 * Sends the app's HTTP calls to the mobile server through one shared Volley queue and turns each
 * outcome into loading-screen changes, alert dialogs, screen switches and listener callbacks.
 * sendRequest builds the URL from the language and method name, adds common client fields to the
 * caller's params, and drops a call whose URL is already marked in flight in the shared
 * activeCalls map. The anonymous StringRequest supplies headers and the body, switching to a
 * hand-built multipart body when a photo-upload key is present. Good responses are stored per
 * method, so a later network failure can replay the last one. initVolley must run before any
 * sendRequest, since it creates the queue that every request is added to.
 */
package com.evvara.armed.helpers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.LruCache

import com.android.volley.AuthFailureError
import com.android.volley.Cache
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.StringRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.ServerBusyActivity
import com.evvara.armed.activities.StartActivity

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class VolleyRequestHelper {
    /**
     * Multipart delimiters: each part starts with divider + boundary + ending, and the body closes
     * with divider + boundary + divider + ending.
     */
    private val divider = "--"
    private val ending = "\r\n"
    /**
     * Fixed when the helper is built. Because getInstance hands out one shared helper, every
     * multipart request from it uses the same boundary text.
     */
    private val boundary = "imageRequest" + System.currentTimeMillis()

    /**
     * Callers get results only through listener. A call whose URL is already in flight is dropped
     * without any callback. flags is read only for "keepProcessing", which keeps the loading
     * screen up after a successful response.
     */
    fun sendRequest(method: Int, methodName: String?, params: MutableMap<String, String>?, tag: String?, context: Context, rootID: Int, flags: JSONObject = JSONObject(), listener: VolleyListener?) {
        val lang = AppManager.getInstance().language
        // The server base comes from the "armed.server" system property, with a fixed default. The
        // language is appended unencoded, and the method name is appended with encoding, giving a
        // URL such as the base followed by "/en/mobile/" and the method name.
        val url = Uri.parse(System.getProperty("armed.server", "https://mobile.service.example")).buildUpon().
            appendEncodedPath(lang).appendEncodedPath("mobile").appendPath(methodName)
        // The caller's map is changed in place, so these fields stay in it after the call. With
        // null params nothing is added and getParams returns null, so the plain body carries no
        // fields.
        if (params != null) {
            params["language"] = AppManager.getInstance().language
            params["clientType"] = "fb-android"
            params["version"] = ArmedApplication.context!!.packageManager.getPackageInfo(ArmedApplication.context!!.packageName, 0).versionName
            params["pushId"] = AppManager.getInstance().getUserFbToken(context)
            params["device"] = Build.MANUFACTURER + " " + Build.MODEL
            params["country"] = "US"
            params["androidVersion"] = Build.VERSION.SDK_INT.toString()
            params["login"] = AppManager.getInstance().login
        }
        // "add_log" calls show no loading screen and clear the log text, so a log upload does not
        // log itself.
        if (methodName != "add_log") {
            AppManager.getInstance().showFullScreenLoading(context, rootID, flags)
            val time = SimpleDateFormat("yyyy-M-dd hh:mm:ss", Locale.US).format(Date())
            // Starts the per-call log text with the time, method and params; the success path
            // appends the parsed response to it.
            AppManager.getInstance().restCallLogInfo = "\n[$time]**********REQUEST INFO LOG************\n$methodName\n************\n$params\n************\n"
        } else {
            AppManager.getInstance().restCallLogInfo = ""
        }
        val urlString = url.build().toString()
        try {

            // Session timeout: for example, if the last request was at second 1000 and this one is
            // at 1950, the gap of 950 exceeds 900, so signing is reset and the app restarts. The
            // request below is still sent, and any exception in this check is ignored.
            val time = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime())
            if(AppManager.getInstance().lastRequestTime > 0 && time - AppManager.getInstance().lastRequestTime > 900) {
                AppManager.getInstance().secureSigned = false
                val activUpdate = getActivity(context)
                if(activUpdate != null) {
                    AppManager.getInstance().restartApp(activUpdate)
                }
            }
        } catch (ignored: Exception) {}
        // Updated after the check so the next call measures its gap from this one.
        AppManager.getInstance().lastRequestTime = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime())
        // De-duplication is keyed by the full URL only, so two calls to the same method with
        // different params still count as one. Both listeners below reset the flag to false so the
        // method can be called again.
        if ((AppManager.getInstance().activeCalls[urlString] == null) || (AppManager.getInstance().activeCalls[urlString] == false)) {
            AppManager.getInstance().activeCalls[urlString] = true
            // Only the first matching branch acts. A 401, 402, 500 or 501 in the body's "status"
            // never reaches the listener; all other responses go to the listener or to the
            // fallback error dialog.
            val stringRequest: StringRequest = object : StringRequest(method, urlString,
                    Listener { response ->
                        if(!flags.has("keepProcessing") || !flags.getBoolean("keepProcessing")) {
                            // The loading screen stays up only when flags holds "keepProcessing"
                            // set to true.
                            AppManager.getInstance().removeFullScreenLoadingFragment(context)
                        }
                        AppManager.getInstance().activeCalls[urlString] = false
                        // Log uploads stop here, before any status handling, dialogs or listener
                        // delivery.
                        if (methodName == "add_log") return@Listener
                        // A response that is not JSON is parsed here by JsonParser; how it handles
                        // that case is not visible in this file.
                        var responseObject = JsonParser.createObject(response)
                        if (methodName != "add_log") {
                            AppManager.getInstance().restCallLogInfo += responseObject
                        }
                        // A new long token replaces the one in memory and is also saved under
                        // "longToken" in the "UserInfo" preferences. getHeaders sends it as the
                        // Bearer token on later requests.
                        if(responseObject.has("long_token")) {
                            try {
                                AppManager.getInstance().longToken = JsonParser.getString(responseObject, "long_token")
                                val preferences = ArmedApplication.context!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                                val editor = preferences.edit()
                                editor.putString("longToken", JsonParser.getString(responseObject, "long_token"))
                                editor.apply()
                                editor.commit()
                            } catch (ignored: Exception) {}
                        }
                        // 401, 500 and 501 each show a blocking dialog with the code appended to
                        // the retry text. A 402 matches here too but shows nothing and stops.
                        if (JsonParser.getInt(responseObject, "status") == 401 || JsonParser.getInt(responseObject, "status") == 402) {
                            if (JsonParser.getInt(responseObject, "status") == 401) {
                                // Dialogs are shown only while the hosting Activity is alive;
                                // context must unwrap to an Activity through getActivity.
                                if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                    MaterialAlertDialogBuilder(context)
                                        .setCancelable(false)
                                        .setTitle(context.getString(R.string.connection_error))
                                        .setMessage(context.getString(R.string.please_try_again) + " " + 401)
                                        .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                        .show()
                                }
                            }
                        } else if (JsonParser.getInt(responseObject, "status") == 500) {
                            if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                MaterialAlertDialogBuilder(context)
                                    .setCancelable(false)
                                    .setTitle(context.getString(R.string.connection_error))
                                    .setMessage(context.getString(R.string.please_try_again) + " " + 500)
                                    .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                    .show()
                            }
                        } else if (JsonParser.getInt(responseObject, "status") == 501) {
                            if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                MaterialAlertDialogBuilder(context)
                                    .setCancelable(false)
                                    .setTitle(context.getString(R.string.connection_error))
                                    .setMessage(context.getString(R.string.please_try_again) + " " + 501)
                                    .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                    .show()
                            }
                        } else {
                            // Without a listener, a response with a non-empty error code and
                            // message gets a dialog titled with the message and "#" plus the code,
                            // then handling stops. With a listener, the same response is passed on
                            // below instead.
                            if (listener == null && !responseObject.isNull("error") && !JsonParser.getObject(responseObject, "error").isNull("errorCode")) {
                                val errorCode = JsonParser.getObject(responseObject, "error").getString("errorCode")
                                if (errorCode != null && errorCode.isNotEmpty()) {
                                    val errorMessage = JsonParser.getObject(responseObject, "error").getString("errorMessage")
                                    if (errorMessage != null && errorMessage.isNotEmpty()) {
                                        var errMessage = JsonParser.getString(JsonParser.getObject(responseObject, "error"), "errorMessage")
                                        if (errMessage.isEmpty()) errMessage = context.getString(R.string.connection_error)
                                        if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                            MaterialAlertDialogBuilder(context)
                                                .setCancelable(false)
                                                .setTitle(errMessage + " #" + JsonParser.getString(JsonParser.getObject(responseObject, "error"), "errorCode"))
                                                .setMessage(context.getString(R.string.please_try_again))
                                                .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                                .show()
                                        }
                                        return@Listener
                                    }
                                }
                            }
                            // Even after "Not Logged In" sends the user to StartActivity with the
                            // task cleared, the response is still stored and handed to the
                            // listener.
                            if (listener != null) {
                                val controlObject = JsonParser.createObject(response)
                                if(controlObject.has("error")) {
                                    if(JsonParser.getObject(controlObject, "error").has("errorMessage")) {
                                        if(JsonParser.getString(JsonParser.getObject(controlObject, "error"), "errorMessage") == "Not Logged In") {
                                            AppManager.getInstance().pushActivityClearTask(ArmedApplication.context!!, StartActivity::class.java)
                                        }
                                    }
                                }
                                // Stores the raw response under the method name; the error
                                // listener replays it when a later call to the same method fails.
                                AppManager.getInstance().addRestResponse(context, methodName!!, response)
                                // A false "status" marks a failed call in the error log, but the
                                // listener still receives the response.
                                if (!JsonParser.getBoolean(responseObject, "status")) {
                                    AppManager.getInstance().registerRestErrorLog(context)
                                }
                                listener.onResponse(response)
                            }
                        }
                    },
                    ErrorListener { error ->
                            AppManager.getInstance().removeFullScreenLoadingFragment(context)
                        AppManager.getInstance().activeCalls[urlString] = false
                        // A failed log upload is dropped silently, with no fallback, dialog or
                        // callback.
                        if (methodName == "add_log") return@ErrorListener
                        // When an earlier response for this method exists, a listener gets it
                        // first as if successful, then `onErrorResponse` with `NO_RESULT`. No
                        // dialog is shown in this case.
                        val res = AppManager.getInstance().getRestResponse(context, methodName!!)
                        if (!res.isNullOrEmpty()) {
                            AppManager.getInstance().registerRestErrorLog(context)
                            listener?.onResponse(res)
                            listener?.onErrorResponse(error, NO_RESULT, "")
                            return@ErrorListener
                        }
                        // A connection failure with a listener sends it NO_RESULT, logs the error
                        // and shows a retry dialog. Without a listener nothing is shown.
                        if (error is NoConnectionError) {
                            if (listener != null) {
                                listener.onErrorResponse(error, NO_RESULT, "")
                                AppManager.getInstance().registerRestErrorLog(context)
                                try {
                                    if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                        MaterialAlertDialogBuilder(context)
                                            .setCancelable(false)
                                            .setTitle(context.getString(R.string.connection_error))
                                            .setMessage(context.getString(R.string.please_try_again))
                                            .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                            .show()
                                    }
                                } catch (e: Exception) {
                                    //ignore
                                }
                            }
                            return@ErrorListener
                        }
                        // No HTTP response reached the app. The listener gets NO_RESULT and the
                        // dialog text ends in "#e" to tell this case apart from a status code.
                        if (error.networkResponse == null) {
                            if (listener != null) {
                                listener.onErrorResponse(error, NO_RESULT, "")
                                if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                    MaterialAlertDialogBuilder(context)
                                        .setCancelable(false)
                                        .setTitle(context.getString(R.string.connection_error))
                                        .setMessage(context.getString(R.string.please_try_again) + " #e")
                                        .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                        .show()
                                }
                            }
                            return@ErrorListener
                        }
                        // An HTTP error status goes to the listener with its code before any
                        // dialog. Exceptions from the listener or the dialog are swallowed here.
                        if (listener != null) {
                            try {
                                listener.onErrorResponse(error, error.networkResponse.statusCode,"")
                                AppManager.getInstance().registerRestErrorLog(context)
                                // A server that can't take requests has its own screen, with a retry.
                                if (error.networkResponse.statusCode == 503) {
                                    AppManager.getInstance().pushActivityClearTask(ArmedApplication.context!!, ServerBusyActivity::class.java)
                                    return@ErrorListener
                                }
                                // Any other status, for example 404, shows the retry text followed
                                // by "404".
                                if (!getActivity(context)!!.isFinishing && !getActivity(context)!!.isDestroyed) {
                                    MaterialAlertDialogBuilder(context)
                                        .setCancelable(false)
                                        .setTitle(context.getString(R.string.connection_error))
                                        .setMessage(context.getString(R.string.please_try_again) + " " + error.networkResponse.statusCode)
                                        .setNeutralButton(context.getString(R.string.dialog_ok)) { _: DialogInterface?, _: Int -> }
                                        .show()
                                }
                            } catch (e: Exception) {}
                        }
                    }
            ) {

                // Volley form-encodes this map into the plain body that super.getBody builds,
                // using paramsEncoding.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String>? {
                    return params
                }

                @Throws(AuthFailureError::class)
                override fun getBody(): ByteArray? {
                    // Any "_photos_upload" key switches to multipart here, even with an empty
                    // value; getHeaders checks for a non-empty value instead.
                    var hasPhotoUpload = false
                    for (key in params.orEmpty().keys) {
                        when {
                            key == "_photos_upload" -> {
                                hasPhotoUpload = true
                            }
                        }
                    }
                    // Without that key, the body is the plain form-encoded one from Volley.
                    if (!hasPhotoUpload) return super.getBody()
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val dataOutputStream = DataOutputStream(byteArrayOutputStream)
                    try {
                        // Every param except "_photos_upload" becomes a text part, so the marker
                        // key itself is never sent.
                        val postParams: MutableMap<String, String> = HashMap()
                        for (key in params!!.keys) {
                            when {
                                key != "_photos_upload" -> {
                                    postParams[key] = params!![key].toString()
                                }
                            }
                        }
                        if (postParams.isNotEmpty()) {
                            processParams(dataOutputStream, postParams, paramsEncoding)
                        }
                        // Photos are read from AppManager at the moment Volley asks for the body,
                        // not when sendRequest was called.
                        val data: MutableMap<String, FileDataPart>? = byteData
                        if (data != null && data.isNotEmpty()) {
                            processData(dataOutputStream, data)
                        }
                        // Closing delimiter. A multipart body looks like "--", the boundary, CRLF,
                        // headers, a blank line and a value for each part, then "--", the boundary
                        // and "--" with CRLF at the end.
                        dataOutputStream.writeBytes(divider + boundary + divider + ending)
                        return byteArrayOutputStream.toByteArray()
                    } catch (e: IOException) {
                        // If writing fails, the request falls back to the plain form-encoded body.
                        e.printStackTrace()
                    }
                    return super.getBody()
                }

                override fun getBodyContentType(): String {
                    // Always names the multipart boundary, including for requests that send the
                    // plain form body.
                    return "multipart/form-data;boundary=$boundary"
                }

                // Compresses each usable camera photo to JPEG at quality 100 and keys it by its
                // index in cameraPhotos. With photos at 0 and 2 usable and 1 empty, the keys are
                // "files0" and "files2".
                @get:Throws(AuthFailureError::class)
                val byteData: MutableMap<String, FileDataPart>
                    get() {
                        val params: MutableMap<String, FileDataPart> = HashMap()
                        val photos = AppManager.getInstance().cameraPhotos
                        val photosSize = photos.size
                        (0 until photosSize).forEach {
                            // Photos that are empty or flagged uneditble are skipped, so they are
                            // not uploaded again.
                            if (!photos[it].isEmpty && !photos[it].uneditble) {
                                val photo = photos[it].getPhoto()
                                val dataFile = ByteArrayOutputStream()
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, dataFile)
                                val data = dataFile.toByteArray()
                                params["files$it"] = FileDataPart("image", data, "JPEG")
                            }
                        }
                        return params
                    }

                // Each field is written as a boundary line, a `Content-Disposition` header, a
                // blank line, then the value in `encoding` (the request's params encoding, UTF-8).
                private fun processParams(dataOutputStream: DataOutputStream, data: Map<String, String>, encoding: String) {
                    try {
                        for ((key, value) in data) {
                            dataOutputStream.writeBytes(divider + boundary + ending)
                            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"$key\"$ending")
                            dataOutputStream.writeBytes(ending)
                            dataOutputStream.write((value + ending).toByteArray(charset(encoding)))
                        }
                    } catch (uee: UnsupportedEncodingException) {
                        // Rethrown unchecked, so it escapes getBody's IOException handler instead
                        // of falling back to the plain body.
                        throw RuntimeException("Unsupported encoding not supported: " + encoding + " with error: " + uee.message, uee)
                    }
                }

                // Each file part names its map key as the field and the FileDataPart's fileName as
                // the filename. A Content-Type line is added only when the part's type is not
                // blank.
                private fun processData(dataOutputStream: DataOutputStream, data: Map<String, FileDataPart>?) {
                    if (data != null) {
                        for ((fileName, value) in data) {
                            dataOutputStream.writeBytes(divider + boundary + ending)
                            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"$fileName\"; filename=\"" + value.fileName + "\"" + ending)
                            if (value.type.trim { it <= ' ' }.isNotEmpty()) {
                                dataOutputStream.writeBytes("Content-Type: " + value.type + ending)
                            }
                            dataOutputStream.writeBytes(ending)
                            // Copies the bytes in chunks of at most 1 MiB. A 2.5 MiB image goes
                            // through as 1 MiB, 1 MiB and 0.5 MiB, after which available() is 0,
                            // read returns 0 and the loop ends.
                            val fileInputStream = ByteArrayInputStream((value.data)!!)
                            var bytesAvailable = fileInputStream.available()
                            val maxBufferSize = 1024 * 1024
                            var bufferSize = Math.min(bytesAvailable, maxBufferSize)
                            val buffer = ByteArray(bufferSize)
                            var count = fileInputStream.read(buffer, 0, bufferSize)
                            while (count > 0) {
                                dataOutputStream.write(buffer, 0, bufferSize)
                                bytesAvailable = fileInputStream.available()
                                bufferSize = Math.min(bytesAvailable, maxBufferSize)
                                count = fileInputStream.read(buffer, 0, bufferSize)
                            }
                            // Ends the part's data with CRLF so the next boundary line starts on
                            // its own line.
                            dataOutputStream.writeBytes(ending)
                        }
                    }
                }

                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    var usePhoto = false
                    for (key in params.orEmpty().keys) {
                        if (key == "_photos_upload") {
                            val data = params!![key]
                            if (!data.isNullOrEmpty()) {
                                usePhoto = true
                            }
                        }
                    }
                    val headers: MutableMap<String, String> = HashMap()
                    // Every request carries the stored long token, which the success path may have
                    // just replaced.
                    headers["Authorization"] = "Bearer ${AppManager.getInstance().longToken}"
                    if(!usePhoto) { // multipart uploads rely on getBodyContentType instead
                        headers["Content-Type"] = "application/x-www-form-urlencoded"
                    }
                    return headers
                }
            }
            // A 3-minute timeout per attempt, with Volley's default retry count and backoff,
            // leaves time for slow multipart photo uploads.
            stringRequest.retryPolicy = DefaultRetryPolicy(
                180000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // The tag lets callers cancel their pending requests through the queue by tag.
            stringRequest.tag = tag
            stringRequest.setShouldCache(false)
            // The queue comes from initVolley and must exist before this point.
            mRequestQueue!!.add(stringRequest)
        }
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. A chain that ends without
     * one, such as the application context, gives null.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is ContextWrapper) {
            return if (context is Activity) {
                context
            } else {
                getActivity(context.baseContext)
            }
        }
        return null
    }

    /**
     * Callbacks arrive on Volley's delivery thread, which is the main thread by default.
     * onErrorResponse gets either the HTTP status or NO_RESULT, always with an empty response
     * string.
     */
    interface VolleyListener {
        fun onResponse(response: String)
        fun onErrorResponse(error: VolleyError, statusCode: Int, response: String)
    }

    companion object {
        /**
         * Status passed to onErrorResponse when there is no HTTP status to report.
         */
        private const val NO_RESULT = 0
        // the loader built in initVolley is kept in the backing field; the getter hands out emptyImageLoader
        var imageLoader: ImageLoader? = null
            get() = emptyImageLoader
            private set
        private var instance: VolleyRequestHelper? = null
        private var hurlStack: BaseHttpStack? = null
        var mRequestQueue: RequestQueue? = null
            private set
        private val emptyImageLoader: ImageLoader? = null

        /**
         * Synchronized so that concurrent first calls create only one helper, and with it one
         * multipart boundary.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): VolleyRequestHelper {
            if (instance == null) {
                instance = VolleyRequestHelper()
            }
            return instance as VolleyRequestHelper
        }

        fun initVolley(context: Context) {
            // A 50 MiB disk cache in the app's cache directory; sendRequest's calls turn caching
            // off, so only other users of the queue can fill it.
            val cache: Cache = DiskBasedCache(context.cacheDir, 1024 * 1024 * 50)
            val network = BasicNetwork(HurlStack())
            mRequestQueue = RequestQueue(cache, network)
            imageLoader = ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
                // Without an overridden sizeOf, the LruCache counts entries, so it keeps up to 50
                // bitmaps and evicts the least recently used.
                private val localCache = LruCache<String, Bitmap>(50)
                override fun getBitmap(url: String): Bitmap? {
                    return localCache[url]
                }

                override fun putBitmap(url: String, bitmap: Bitmap) {
                    localCache.put(url, bitmap)
                }
            })
            // Starts the queue's dispatcher threads; requests added before this call wait until it
            // runs.
            mRequestQueue!!.start()
        }
    }
}
