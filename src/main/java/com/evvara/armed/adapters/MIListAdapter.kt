/*
 * Shows medical institutions, each held as a JSONObject, for a DoctorsFragment and reports the
 * tapped one back to it. The fragment pushes data through reloadData, which replaces the whole
 * list and redraws every row. onBindViewHolder then builds each row's label and logo from the
 * object's fields and the fragment's current visitMode. A tap on a row calls the fragment's
 * miSeleced.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser

import java.util.ArrayList

import org.json.JSONObject

class MIListAdapter(currFragment: DoctorsFragment) : RecyclerView.Adapter<MIListAdapter.ViewHolder>() {
    /**
     * Rows the adapter shows; reloadData swaps in a new copy instead of editing this list, so
     * later changes to the caller's list do not reach the adapter.
     */
    private var hospitals = ArrayList<JSONObject>()
    /**
     * Id of the last tapped row, set just before miSeleced is called; it holds the composed id,
     * with the service id included, not the raw "id" field.
     */
    private var selectedMI: String = ""
    var parentFragment: DoctorsFragment
    init {
        this.parentFragment = currFragment
    }
    fun reloadData(hospitalsData: List<JSONObject>) {
        this.hospitals = ArrayList(hospitalsData)
        this.notifyDataSetChanged()
    }
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var miLayout: RelativeLayout
        var name: TextView
        var logo: ImageView
        init {
            miLayout = view.findViewById(R.id.mi_layout)
            name = view.findViewById(R.id.name)
            logo = view.findViewById(R.id.logo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = parentFragment.requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.item_mi, null)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return hospitals.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hospital = hospitals[position]

        var id = JsonParser.getString(hospital, "id")
        var name = JsonParser.getString(hospital, "name")
        val serviceName = JsonParser.getString(hospital, "service_name")
        val servicePrice = JsonParser.getString(hospital, "service_price")
        val serviceId = JsonParser.getString(hospital, "service_id")
        if (parentFragment.visitMode != "telehealth") {
            // Outside telehealth each institution entry is tied to a service
            if (serviceName.isNotEmpty()) {
                // The service id is appended as text, so id "12" with service_id "7" becomes
                // "127"; the click handler only checks whether this composed value is empty.
                id += serviceId
            }
            if (serviceName.isNotEmpty()) {
                // Example: name "Clinic", service "X-ray" and price "5000" give "Clinic X-ray -
                // 5000" followed by the R.string.amd text; without a price only " X-ray" is added.
                name += " $serviceName"
                if (servicePrice.isNotEmpty()) {
                    name += " - $servicePrice ${parentFragment.getString(R.string.amd)}"
                }
            }
        }
        val logo = JsonParser.getString(hospital, "logo")
        // A remote logo is fetched only when the field is non-empty and the app reports a network
        // connection; the image view is made visible only after Picasso succeeds.
        if (logo != null && logo.isNotEmpty() && ArmedApplication.Variables.isNetworkConnected) {
            Picasso.get().load(logo).into(holder.logo, object : Callback {
                override fun onSuccess() {
                    holder.logo.visibility = View.VISIBLE
                }

                override fun onError(e: Exception?) {
                    // When the fragment no longer has a context, the failed load leaves the view
                    // as it is.
                    if (parentFragment.context != null) {
                        holder.logo.visibility = View.GONE
                    }
                }
            })
        } else {
            // Holders are recycled, so a load started for an earlier row could finish later and
            // put that row's logo into this one; cancelling stops it.
            Picasso.get().cancelRequest(holder.logo)
            if (parentFragment.context != null) {
                holder.logo.visibility = View.GONE
            }
        }
        holder.name.text = name
        holder.miLayout.setOnClickListener {
            // When the composed id is empty, the fragment receives an empty JSONObject instead of
            // the row's data.
            selectedMI = id
            parentFragment.miSeleced(
                if (selectedMI == "") {
                    JSONObject()
                } else {
                    hospital
                }
            )
        }
    }
}
