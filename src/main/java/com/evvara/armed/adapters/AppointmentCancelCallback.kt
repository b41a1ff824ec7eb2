/*
 * Handles the result of cancelling one row's visit. It always clears the adapter's pending flag.
 * On result 1 it removes the row, or reloads visits through the parent fragment when the visit
 * cannot be cancelled.
 */
package com.evvara.armed.adapters

import com.evvara.armed.fragments.PaymentInfo

class AppointmentCancelCallback(val adapter:AppointmentListAdapter,val paymentInfo: PaymentInfo,val position: Int) : (Int?) -> Unit{
    override fun invoke(p1: Int?) {
        adapter.visitActionPending = false
        if (p1 != null && p1 == 1) {
            if (paymentInfo.canCancelVisit) {
                adapter.appointmentArray.removeAt(position)
                adapter.notifyDataSetChanged()
            }
            else {
                if (adapter.parentAppointmentsFragment != null) adapter.parentAppointmentsFragment?.getVisits(0)
            }
        }
    }
}
