/*
 * Saves the chosen rating on the doctor JSON and clears the adapter's pending flag, whatever
 * result arrives.
 */
package com.evvara.armed.adapters

import org.json.JSONObject

class AppointmentRatingCallback(val doctor: JSONObject, val rating: Float, val adapter: AppointmentListAdapter) :
    (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        doctor.put("rating", rating)
        adapter.visitActionPending = false
    }
}
