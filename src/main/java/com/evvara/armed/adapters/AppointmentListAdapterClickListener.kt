package com.evvara.armed.adapters

import android.view.View
import com.evvara.armed.fragments.PaymentInfo
import org.json.JSONObject

/**
 * Holds the values for one row's cancel or check-in button so the click can be forwarded to the
 * adapter's shared handler.
 */
class AppointmentListAdapterClickListener(val adapter: AppointmentListAdapter, val paymentInfo: PaymentInfo, val dialogTitle: String, val timeInterval: Long, val appointment: JSONObject, val position: Int): View.OnClickListener{
     override fun onClick(v: View) {
         adapter.onItemClick(paymentInfo, dialogTitle, timeInterval, appointment, position)
    }
}
