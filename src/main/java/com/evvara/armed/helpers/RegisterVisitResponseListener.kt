/*
 * Handles the server reply to a visit registration made from MainActivity. onResponse first closes
 * the popup in every case, then branches on the status flag. A result with both service_id and
 * service_price means payment is needed, so a wallet sheet opens with the price, hospital, visit
 * id and start date. Any other successful result shows the success screen and runs
 * RegisterVisitDelayTask on a background thread. A false status shows the server's errorMessage in
 * a dialog that cannot be dismissed except by its button.
 */
package com.evvara.armed.helpers

import android.content.Context
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.CardsWalletsFragment
import com.evvara.armed.fragments.VisitCreationSuccessFragment
import kotlin.concurrent.thread

class RegisterVisitResponseListener(private val activity: MainActivity, private val params: HashMap<String, String>, private val visitMode: String, private val message: String, private val context: Context) : VolleyRequestHelper.VolleyListener {
    override fun onResponse(response: String) {
        activity.closePopupFragment()
        val result = JsonParser.createObject(response)
        if (JsonParser.getBoolean(result, "status")) {
            val resultObj = JsonParser.getObject(result, "result")
            if (JsonParser.hasKey(resultObj, "service_id") && JsonParser.hasKey(resultObj, "service_price")) {
                // service_price must be an integer string; a value such as "12.5" makes toInt
                // throw NumberFormatException, which nothing here catches.
                val price = JsonParser.getString(resultObj, "service_price").toInt()
                val serviceId = JsonParser.getString(resultObj, "service_id")
                // params must contain hospitalID or !! throws; a missing startDate is simply
                // passed on as null.
                val hospitalId= params["hospitalID"]!!
                val visitId= JsonParser.getString(resultObj, "id")
                val scheduledDate= params["startDate"]
                val walletFragment = CardsWalletsFragment.newInstance(price, serviceId, hospitalId, visitId, visitMode, scheduledDate, true, true, message)
                activity.pushBottomSheetFragment(walletFragment, CardsWalletsFragment.TAG)
            } else {
                val successFragment = VisitCreationSuccessFragment.newInstance()
                activity.pushFullScreenFragment(successFragment)
                thread {
                    RegisterVisitDelayTask(activity).invoke()
                }
            }
        } else {
            val error = JsonParser.getObject(result, "error")
            MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(JsonParser.getString(error, "errorMessage"))
                .setNeutralButton(context.getString(R.string.dialog_ok)) { _, _ ->
                }
                .show()
        }
    }

    /**
     * Transport errors are left to VolleyRequestHelper, which shows them; the popup stays open for
     * another try.
     */
    override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
    }

}
