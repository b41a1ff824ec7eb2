package com.evvara.armed.adapters

import android.view.View
import com.evvara.armed.fragments.PaymentInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Holds the values for one list row so the click can be forwarded to the adapter's shared static
 * handler.
 */
class AppointmentListAdapterClickListener(val adapter: AppointmentListAdapter, val paymentInfo: PaymentInfo, val ref: Ref.ObjectRef<JSONObject>, val id: Long, val doctor: JSONObject, val position: Int): View.OnClickListener{
     override fun onClick(v: View) {
         AppointmentListAdapter.onItemClick(adapter, paymentInfo, ref, id, doctor, position, v)
    }
}
