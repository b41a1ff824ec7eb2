/*
 * Opens a non-empty URL in a viewing app through the adapter's parent fragment context, and does
 * nothing when that context is null.
 */
package com.evvara.armed.adapters

import android.content.Intent
import android.net.Uri

class OpenUrlCallback(val adapter: AppointmentListAdapter) : (String?) -> Unit{
    override fun invoke(p1: String?) {
        if (p1!!.length > 0) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(p1))
            adapter?.parentFragment?.context?.startActivity(intent)
        }
    }
}
