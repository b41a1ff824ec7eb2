/*
 * Lists one day's time slots as "from - to" rows, puts morning, day and evening headers above
 * them, and highlights the slot the user tapped. reloadData clears the header tracking and the
 * selection, then swaps in a new list. onBindViewHolder assigns headers as rows are bound and
 * writes a "time_header" key into the slot JSON, so a row keeps its header when it is bound again.
 * A tap stores the slot, reports it to the owning fragment through setSelectedTime, and redraws
 * every row so only one slot stays highlighted.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

/**
 * currFragment supplies the layout inflater, resources, header strings and the setSelectedTime
 * callback for every bind and tap.
 */
class TimesAdapter(currFragment: SelectVisitDateFragment) :
    RecyclerView.Adapter<TimesAdapter.ViewHolder>() {
    private var times = mutableListOf<JSONObject>()
    /**
     * Maps each period key to the text of the slot that received that period's header; an empty
     * string means no header has been given yet. The keys exist only after reloadData, so
     * reloadData must run before binding or no headers are assigned.
     */
    private val dayTimes = hashMapOf<String, String>()
    /**
     * An empty JSONObject means nothing is selected. Rows are matched by their "from - to" text,
     * so two slots with the same text would both highlight.
     */
    private var selectedSlot = JSONObject()
    private var parentFragment: SelectVisitDateFragment? = currFragment
    var serviceCode = ""

    /**
     * Keeps a reference to the caller's list rather than a copy, so the "time_header" keys written
     * during binding end up in the caller's objects.
     */
    fun reloadData(data: MutableList<JSONObject>) {
        dayTimes["morning"] = ""
        dayTimes["day"] = ""
        dayTimes["evening"] = ""
        selectedSlot = JSONObject()

        times = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parentFragment!!.requireActivity().layoutInflater.inflate(
                R.layout.item_time,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timeItem = times[position]

        if (position == 0) {
            holder.header.visibility = View.VISIBLE
        } else {
            holder.header.visibility = View.GONE
        }

        // Both the label and the selection key; for example from "09:00" and to "09:30" give
        // "09:00 - 09:30".
        var time = JsonParser.getString(timeItem, "from") + " - " + JsonParser.getString(timeItem, "to")
        holder.time.text = time

        // Today's date is only a shared prefix, so that getTime compares slots by time of day.
        val currentDateTime = AppManager.getInstance().getCurrTime()
        val dateString =
            AppManager.getInstance().getDateString(
                currentDateTime,
                "yyyy-MM-dd",
                parentFragment!!.resources.configuration
            )

        // The first slot of each part of the day gets a section header
        if (dayTimes["morning"] == "") {
            // Morning means a start before 12:00. For example "11:45" is morning, while "12:00"
            // falls into day, which runs from 12:00 up to but not including 17:00. Evening starts
            // at 17:00.
            if (AppManager.getInstance().getTime("$dateString ${JsonParser.getString(timeItem, "from")}:00") < AppManager.getInstance().getTime(
                    "$dateString 12:00:00"
                )
            ) {

                dayTimes["morning"] = time
                // Headers depend on bind order: the first row bound in each period since
                // reloadData gets the header. The key is stored on the slot object itself, which
                // is also timeItem.
                times[position].put(
                    "time_header",
                    parentFragment!!.requireContext().getString(R.string.morning)
                )
            }
        }

        if (dayTimes["day"] == "") {
            if (AppManager.getInstance().getTime("$dateString ${JsonParser.getString(timeItem, "from")}:00") >= AppManager.getInstance().getTime(
                    "$dateString 12:00:00"
                )
                && AppManager.getInstance().getTime("$dateString ${JsonParser.getString(timeItem, "from")}:00") < AppManager.getInstance().getTime(
                    "$dateString 17:00:00"
                )
            ) {

                dayTimes["day"] = time
                times[position].put(
                    "time_header",
                    parentFragment!!.requireContext().getString(R.string.day)
                )
            }
        }

        if (dayTimes["evening"] == "") {
            if (AppManager.getInstance().getTime("$dateString ${JsonParser.getString(timeItem, "from")}:00") >= AppManager.getInstance().getTime(
                    "$dateString 17:00:00"
                )
            ) {

                dayTimes["evening"] = time
                times[position].put(
                    "time_header",
                    parentFragment!!.requireContext().getString(R.string.evening)
                )
            }
        }

        // This stored key decides the final visibility, so a recycled holder shows a header only
        // if its current slot carries one.
        val timeHeader = JsonParser.getString(times[position], "time_header")
        if (timeHeader != null && timeHeader.isNotEmpty()) {
            holder.header.visibility = View.VISIBLE
            holder.header.text = JsonParser.getString(times[position], "time_header")
        } else {
            holder.header.visibility = View.GONE
        }

        if (time == JsonParser.getString(selectedSlot, "from") + " - " + JsonParser.getString(
                selectedSlot,
                "to"
            )
        ) {

            holder.timeSlot.background = AppCompatResources.getDrawable(
                ArmedApplication.context!!,
                R.drawable.date_blue
            )
            holder.time.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.white
                )
            )
        } else {
            holder.timeSlot.background = AppCompatResources.getDrawable(
                ArmedApplication.context!!,
                R.drawable.time_light_gray
            )
            holder.time.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.dark_gray
                )
            )
        }

        // The listener captures this row's slot. notifyDataSetChanged rebinds all rows so that the
        // previously selected row goes back to gray.
        holder.time.setOnClickListener {
            selectedSlot = timeItem
            parentFragment!!.setSelectedTime(timeItem)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return times.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var header: TextView = itemView.findViewById(R.id.header)
        var time: TextView = itemView.findViewById(R.id.time)
        var timeSlot: ConstraintLayout = itemView.findViewById(R.id.time_slot)
    }
}
