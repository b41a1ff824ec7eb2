/*
 * Shows priced services from JSON objects in a RecyclerView, lets the user toggle each one into a
 * selection keyed by its "id", and keeps a running price total. Data arrives through addData or
 * reloadData, and onBindViewHolder fills each row, draws the recommended and other-services
 * headers, hides recommended rows while that section is collapsed, and wires the tap handlers. A
 * tap updates selectedServices and serviceSum, passes both to the owning ServicesFragment through
 * setSelectedServices, then rebinds every row so checks, backgrounds and arrows match the shared
 * state. isRecommendedExpand is one flag shared by all rows.
 */
package com.evvara.armed.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.evvara.armed.R
import com.evvara.armed.fragments.ServicesFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

class ServicesAdapter(currFragment: ServicesFragment) : RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {
    var services: ArrayList<JSONObject> = ArrayList()
    /**
     * Sum of the "price" of every entry in selectedServices, starting at 0 and changed only by
     * adding or subtracting one price per toggle.
     */
    var serviceSum: Int = 0
    /**
     * Selected service objects keyed by their "id" string; a present key means that row is drawn
     * as checked.
     */
    var selectedServices: MutableMap<String, JSONObject> = mutableMapOf()
    private var parentFragment: ServicesFragment
    /**
     * Whether rows marked "is_recommended" are shown; it starts expanded and is flipped by the
     * header of the row carrying show_recommended_section.
     */
    var isRecommendedExpand: Boolean = true

    init {
        parentFragment = currFragment
    }

    /**
     * Appends after the current end and reports only the new range; e.g. 5 rows plus 3 new ones
     * inserts positions 5 to 7.
     */
    fun addData(data: List<JSONObject>) {
        val currSize: Int = services.size
        services.addAll(data)
        notifyItemRangeInserted(currSize, data.size)
    }

    /**
     * Replaces the list with a copy of the input and redraws everything; selectedServices and
     * serviceSum are left as they were.
     */
    fun reloadData(servicesData: List<JSONObject>) {
        services = ArrayList<JSONObject>(servicesData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServicesAdapter.ServiceViewHolder {

        val layoutInflater: LayoutInflater = parentFragment.requireActivity().layoutInflater
        // Inflated with a null parent, so the inflater does not apply layout params from the item
        // root to a parent.
        val view = layoutInflater.inflate(R.layout.item_service, null)

        return ServiceViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 gets type 0 and every other position type 1; onCreateViewHolder inflates
        // item_service for either type.
        if(position == 0) return 0 else return 1
    }

    inner class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var service: ConstraintLayout
        var serviceName: TextView
        var servicePrice: TextView
        var serviceCheck: MaterialCheckBox
        var recommendedExpand: ConstraintLayout
        var recommendedLabel: TextView
        var recommendedArrow: ImageView
        var recommendedExpandLine: View
        init {
            service = view.findViewById(R.id.service_item_layout)
            serviceName = view.findViewById(R.id.service_name)
            servicePrice = view.findViewById(R.id.service_price)
            serviceCheck = view.findViewById(R.id.service_check)
            recommendedExpand = view.findViewById(R.id.recommended_expand)
            recommendedLabel = view.findViewById(R.id.recommended_label)
            recommendedArrow = view.findViewById(R.id.recommended_arrow)
            recommendedExpandLine = view.findViewById(R.id.recommended_expand_line)
        }
    }

    override fun onBindViewHolder(holder: ServicesAdapter.ServiceViewHolder, position: Int) {

        val serviceDataItem: JSONObject = services[position]
        val serviceName: String = JsonParser.getString(serviceDataItem, "name").toString()
        // The label is the raw "price" value followed by the short currency string.
        val servicePrice: String = JsonParser.getString(serviceDataItem, "price").toString() + parentFragment.getString(R.string.amd_short)

        holder.serviceName.text = serviceName
        holder.servicePrice.text = servicePrice
        val id: String = JsonParser.getString(serviceDataItem, "id")

        //MAIN SERVICES
        if ((JsonParser.hasKey(serviceDataItem, "show_recommended_section") && JsonParser.getString(serviceDataItem, "show_recommended_section") == "1") || (JsonParser.hasKey(serviceDataItem, "other_services") && JsonParser.getString(serviceDataItem, "other_services") == "1")) {
            holder.recommendedExpand.visibility = View.VISIBLE
            if (JsonParser.hasKey(serviceDataItem, "other_services") && JsonParser.getString(serviceDataItem, "other_services") == "1") {
                holder.recommendedLabel.text = parentFragment.getString(R.string.other_services)
                holder.recommendedArrow.visibility = View.GONE
            } else {
                holder.recommendedLabel.text = parentFragment.getString(R.string.recommended)
                // The arrow mirrors the shared flag: up while expanded, down while collapsed.
                holder.recommendedArrow.setImageResource(if(isRecommendedExpand)R.drawable.arrow_up else R.drawable.arrow_down)
                holder.recommendedArrow.visibility = View.VISIBLE
                // Flipping the flag and rebinding all rows reruns the is_recommended visibility
                // check below for every item.
                holder.recommendedExpand.setOnClickListener {
                    if(isRecommendedExpand) {
                        isRecommendedExpand = false
                        holder.recommendedArrow.setImageResource(R.drawable.arrow_down)
                    } else {
                        isRecommendedExpand = true
                        holder.recommendedArrow.setImageResource(R.drawable.arrow_up)
                    }
                    notifyDataSetChanged()
                }
            }
        } else {
            holder.recommendedExpand.visibility = View.GONE
            holder.recommendedArrow.visibility = View.GONE
        }

        //RECOMMENDED SERVICES
        if (JsonParser.getString(serviceDataItem, "is_recommended") == "1") {
            holder.service.visibility = if (isRecommendedExpand) View.VISIBLE else View.GONE
        } else {
            holder.service.visibility = View.VISIBLE
        }
        // An item with end_recommended_section "1" shows the divider line that closes the
        // recommended block.
        if (JsonParser.getString(serviceDataItem, "end_recommended_section") == "1") {
            holder.recommendedExpandLine.visibility = View.VISIBLE
        } else {
            holder.recommendedExpandLine.visibility = View.GONE
        }


        //ON CARD'S CLICK LISTENER
        holder.service.setOnClickListener {
            // The service in minPriceService cannot be toggled, so taps on it change
            // nothing.
            if (id != JsonParser.getString(parentFragment.minPriceService, "id")) {
                // A present key means deselect, subtracting its price and removing it; otherwise
                // the item is stored and its price added. E.g. sum 0, tapping a 500 service gives
                // 500, tapping it again gives 0.
                if (selectedServices[id] != null) {
                    serviceSum -= JsonParser.getInt(selectedServices[id]!!, "price")
                    selectedServices.remove(id)
                } else {
                    selectedServices[id] = serviceDataItem
                    serviceSum += JsonParser.getInt(selectedServices[id]!!, "price")
                }
                // The fragment receives this same map instance and the new total after each
                // change, then every row rebinds to redraw its check state.
                parentFragment.setSelectedServices(selectedServices, serviceSum)
                notifyDataSetChanged()
            }
        }

        //CHECKED FOR THE CARD
        if (!selectedServices.isEmpty() && selectedServices[id] != null) {
            holder.serviceCheck.isChecked = true
            holder.service.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner_stroke)!!
        } else {
            holder.serviceCheck.isChecked = false
            val backgroundDrawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)
            val wrappedDrawable = DrawableCompat.wrap(backgroundDrawable as Drawable)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            holder.service.background = backgroundDrawable
        }
    }

    override fun getItemCount(): Int {
        return services.size
    }
}
