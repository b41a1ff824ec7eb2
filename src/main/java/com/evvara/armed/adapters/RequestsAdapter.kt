/*
 * Shows request records, given as JSON objects, as RecyclerView rows. Each row holds a
 * description, a date title, an optional response, a coloured status label and an optional block
 * of error messages built from boolean flags. Text and colours come from the owning fragment and
 * the application context. reloadData replaces the whole list. Each bind sets the visibility and
 * text of every optional view in both branches, so a recycled row never shows the previous
 * request's response or errors.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.fragments.RequestsFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

class RequestsAdapter(currFragment: RequestsFragment) : RecyclerView.Adapter<RequestsAdapter.ViewHolder>() {
    /**
     * Row positions index this list, and reloadData replaces it with a copy of the given data.
     */
    public var requests = ArrayList<JSONObject>()
    private var parentFragment: RequestsFragment? = currFragment

    override fun getItemCount() = requests.size

    fun reloadData(requestsData: List<JSONObject>){
        requests = ArrayList(requestsData)
        // Every row is redrawn because the old and new lists are not compared.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val inflater = parentFragment!!.requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.item_request, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = requests[position]
        val requestStatus = JsonParser.getString(request, "report_status")
        val description = JsonParser.getString(request, "description")
        val requestDateTime = JsonParser.getString(request,"action_date_time_title")
        val response = JsonParser.getString(request,"response_text")

        // Error flags, listed one per line in the sub info text
        val isInpatient = JsonParser.getBoolean(request, "is_inpatient")
        val isAfterJan1 = JsonParser.getBoolean(request,"is_after_jan1")
        val wrongVisit = JsonParser.getBoolean(request,"wrong_visit")
        val wrongVisitType = JsonParser.getBoolean(request,"wrong_visit_type")
        val wrongPayment = JsonParser.getBoolean(request,"wrong_payment")
        // The sub info line appears only when at least one flag is true; otherwise it is hidden
        // completely.
        if (wrongVisit || isAfterJan1 || isInpatient || wrongVisitType || wrongPayment) {
            holder.requestSubInfo.visibility = View.VISIBLE
            // Messages are appended in a fixed order, and a newline is added only when text
            // already exists, so there is never a leading blank line. For example, if only
            // isAfterJan1 and wrongPayment are true, the result is the is_after_jan1 string, a
            // newline, then the wrong_payment string.
            var errorText = ""
            if (wrongVisit) {
                // wrongVisit comes first, so its message can be assigned directly without a
                // separator.
                errorText = parentFragment!!.requireActivity().getString(R.string.wrong_visit)
            }
            if (isAfterJan1) {
                errorText += (if(errorText != "") "\n" else "") + parentFragment!!.requireActivity().getString(R.string.is_after_jan1)
            }
            if (isInpatient) {
                errorText += (if(errorText != "") "\n" else "") + parentFragment!!.requireActivity().getString(R.string.is_inpatients)
            }
            if (wrongVisitType) {
                errorText += (if(errorText != "") "\n" else "") + parentFragment!!.requireActivity().getString(R.string.wrong_visit_type)
            }
            if (wrongPayment) {
                // The same separator rule applies, with the condition written the other way round.
                errorText += (if(errorText == "") "" else "\n") + parentFragment!!.requireActivity().getString(R.string.wrong_payment)
            }
            holder.requestSubInfo.text = errorText
        } else {
            holder.requestSubInfo.visibility = View.GONE
        }

        // Any status other than exactly "pending", including an empty one, is shown as finished.
        val pending = requestStatus == "pending"
        holder.requestInfo.text = description
        holder.requestDate.text = requestDateTime
        if (response.isNotEmpty()) {
            holder.response.visibility = View.VISIBLE
            holder.response.text = response
        } else {
            holder.response.visibility = View.GONE
            // The text is cleared along with hiding the view, so no earlier response remains on a
            // recycled row.
            holder.response.text = ""
        }
        // A pending request shows the report_visit_accepted string in yellow on light yellow. Any
        // other status shows report_visit_finished in green on light green.
        holder.requestStatus.text = parentFragment!!.requireActivity().getString((if (pending) R.string.report_visit_accepted else R.string.report_visit_finished))
        holder.requestStatus.setTextColor(ContextCompat.getColor(ArmedApplication.context!!,(if (pending) R.color.yellow1 else R.color.green)))
        holder.requestStatus.setBackgroundColor(ContextCompat.getColor(parentFragment!!.requireContext(), (if (pending) R.color.yellow_light else R.color.green_light1)))
    }

    /**
     * Each inflated row looks up its five text views once, and every bind reuses them.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var requestInfo : TextView = view.findViewById(R.id.request_info)
        var requestSubInfo : TextView = view.findViewById(R.id.request_sub_info)
        var requestDate : TextView = view.findViewById(R.id.request_date)
        var requestStatus : TextView = view.findViewById(R.id.request_status)
        var response : TextView = view.findViewById(R.id.response)
    }
}
