/*
 * Shows permission-history JSON entries from PermissionsHistoryFragment as RecyclerView rows, each
 * with a doctor's name, hospital with specialty, and entry date. reloadData swaps in a copy of the
 * list and redraws; the fragment's activity supplies the inflater.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.fragments.PermissionsHistoryFragment
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

class PermissionHistoryAdapter(currFragment: PermissionsHistoryFragment) : RecyclerView.Adapter<PermissionHistoryAdapter.ViewHolder>() {
    var permissions: ArrayList<JSONObject> = ArrayList<JSONObject>()
    private var parentFragment: PermissionsHistoryFragment


    init {
        parentFragment = currFragment
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var doctorName: TextView
        var permissionInfo: TextView
        var date: TextView

        init {
            doctorName = view.findViewById(R.id.doctor_name)
            permissionInfo = view.findViewById(R.id.permission_info)
            date = view.findViewById(R.id.date)
        }
    }

    // Replaces the list with the given permissions
    fun reloadData(permissionsData: List<JSONObject>) {
        // The copy keeps later changes to the caller's list from reaching the rows until the next
        // reload.
        permissions = ArrayList(permissionsData)
        notifyDataSetChanged()
    }

    //Creates a new row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment.requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.item_permission_history, null)
        return ViewHolder(view)
    }
    //Creates data for row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = permissions[position]
        // First and last name are joined by one space even when either part is empty.
        holder.doctorName.text = JsonParser.getString(notification, "doctor_name") + " " + JsonParser.getString(notification, "doctor_last_name")
        val spec = JsonParser.getString(notification, "doctor_spec")
        // The specialty appears in parentheses only when non-empty: hospital "City" with spec
        // "Cardiology" reads "City (Cardiology)", and with no spec just "City".
        holder.permissionInfo.text = JsonParser.getString(notification, "hospital_name") + (if (spec.isNotEmpty()) " (${spec})" else "")
        // The date string is shown exactly as received, with no formatting.
        holder.date.text = JsonParser.getString(notification, "enter_date")
    }

    //Returns number of rows
    override fun getItemCount(): Int {
        return permissions.size
    }

}
