package com.evvara.armed.helpers

import com.android.volley.VolleyError

/**
 * Receives the outcome of a request and discards both the response and the error.
 */
class RegisterRestErrorLogListener : VolleyRequestHelper.VolleyListener {

    override fun onResponse(response : String) {

    }

    override fun onErrorResponse(error : VolleyError, statusCode : Int, message : String) {

    }

}
