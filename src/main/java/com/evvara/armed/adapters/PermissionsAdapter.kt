/*
 * Shows the data-access permissions of a list that PermissionsFragment hands to reloadData, one
 * item_permission row each, and sends switch changes back to that fragment. onBindViewHolder reads
 * every field through JsonParser.getString and maps the status string to a text, a colour and a
 * background. It loads the doctor photo with Picasso, sets up the approve switch, and links to the
 * history screen. The fragment is used for four things: the layout inflater, the activity for
 * strings and navigation, the confirmation of a status change, and the reload after a change
 * succeeds. The adapter itself only redraws a single row when a change does not go through.
 */
package com.evvara.armed.adapters

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.databinding.ItemPermissionBinding
import com.evvara.armed.fragments.PermissionsFragment
import com.evvara.armed.fragments.PermissionsHistoryFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

/**
 * Lists the data-access permissions given to doctors. Each row shows the doctor, the hospital and
 * the status, a switch to approve or deny the permission, and a link to its history.
 */
class PermissionsAdapter(currFragment: PermissionsFragment) : RecyclerView.Adapter<PermissionsAdapter.ViewHolder>() {
    /**
     * Replaced as a whole by reloadData, and entries may be null. It is a public var, so a caller
     * that assigns it directly must notify the adapter itself.
     */
    var permissions = ArrayList<JSONObject?>()
    /**
     * The activity is reached through requireActivity, which throws if a row is created or bound
     * while this fragment is detached.
     */
    private var parentFragment: PermissionsFragment = currFragment

    /**
     * Keeps the row's view binding, which onBindViewHolder reuses each time a recycled row is
     * bound again.
     */
    inner class ViewHolder(val binding: ItemPermissionBinding) : RecyclerView.ViewHolder(binding.root)

    // Replaces the list with the given permissions
    fun reloadData(permissionsData: ArrayList<JSONObject?>) {
        // Copies the list so later changes to the caller's list do not reach the adapter.
        permissions = ArrayList(permissionsData)
        /**
         * Rebinds every visible row, because the new list may differ in length and order from the
         * old one.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment.requireActivity().layoutInflater
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies its
        // layout params.
        return ViewHolder(ItemPermissionBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry is shown as an empty row rather than failing the whole list.
        val permission = permissions[position] ?: JSONObject()
        val binding = holder.binding
        // Kept in a local so the switch and history listeners set below use the id of the
        // permission bound now.
        val permissionId = JsonParser.getString(permission, "permission_id")

        // Same name and hospital format as the history rows: "Name Surname" and
        // "Hospital (Specialty)", the specialty only when present.
        binding.doctorFullName.text = JsonParser.getString(permission, "doctor_name") + " " + JsonParser.getString(permission, "doctor_last_name")
        val spec = JsonParser.getString(permission, "doctor_spec")
        // For example, hospital_name "City" with doctor_spec "Cardiology" gives "City
        // (Cardiology)", and with an empty doctor_spec it gives "City".
        binding.hospitalInfo.text = JsonParser.getString(permission, "hospital_name") + (if (spec.isNotEmpty()) " (${spec})" else "")

        // An empty URL cancels any pending Picasso load and sets the default icon directly, so a
        // recycled row never keeps another doctor's picture.
        val profilePicture = JsonParser.getString(permission, "profile_picture")
        if (profilePicture != "") {
            // into ties the request to this ImageView, so a later load into the same recycled view
            // takes its place.
            Picasso.get().load(profilePicture).into(binding.doctorImage, object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception?) {
                    // The load can fail after the fragment has detached, so the fallback icon is
                    // set only while it still has a context.
                    if (parentFragment.context == null) return
                    binding.doctorImage.setImageResource(R.drawable.user_icon)
                }
            })
        } else {
            Picasso.get().cancelRequest(binding.doctorImage)
            binding.doctorImage.setImageResource(R.drawable.user_icon)
        }

        // Any status other than approved, denied or expired, including an empty one, is shown as
        // waiting.
        val status = JsonParser.getString(permission, "status")
        val statusText: Int
        val statusColor: Int
        val statusBackground: Int
        when (status) {
            "approved" -> {
                statusText = R.string.approved_status
                statusColor = R.color.green
                statusBackground = R.color.green_light1
            }
            "denied" -> {
                statusText = R.string.denied_status
                statusColor = R.color.red
                statusBackground = R.color.light_red
            }
            "expired" -> {
                statusText = R.string.expired_status
                statusColor = R.color.mid_gray
                statusBackground = R.color.light_gray
            }
            else -> {
                statusText = R.string.waiting_status
                statusColor = R.color.yellow1
                statusBackground = R.color.yellow_light
            }
        }
        // The text comes from the fragment's activity and the colours from
        // ArmedApplication.context. Both must be available when binding, or requireActivity throws
        // or the !! fails.
        binding.status.text = parentFragment.requireActivity().getString(statusText)
        binding.status.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, statusColor))
        binding.status.setBackgroundColor(ContextCompat.getColor(ArmedApplication.context!!, statusBackground))

        // The old listener is removed before the state is set, so binding a row never sends a
        // request. An expired permission can no longer be changed.
        binding.changePermissionStatus.setOnCheckedChangeListener(null)
        binding.changePermissionStatus.isChecked = status == "approved"
        binding.changePermissionStatus.isEnabled = status != "expired"
        // Each flip passes the new checked state and this row's permission id to the fragment,
        // which answers through the callback. A result of 1 counts as success here; any other
        // value redraws the row.
        binding.changePermissionStatus.setOnCheckedChangeListener { _, isChecked ->
            parentFragment.showPermissionStatusChange(isChecked, permissionId) { result ->
                // On failure or dismissal the row is bound again from its unchanged JSON, which
                // puts the switch back. On success the fragment reloads the whole list.
                if (result != 1) {
                    // Read when the callback runs, because the row may have moved while the
                    // confirmation was open. NO_POSITION means the holder is no longer bound, so
                    // nothing is redrawn.
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(currentPosition)
                    }
                }
            }
        }

        // Opens the history filtered to this permission.
        binding.history.setOnClickListener {
            (parentFragment.requireActivity() as MainActivity).pushFullScreenFragment(PermissionsHistoryFragment.newInstance(permissionId), true)
        }
    }

    //Returns number of rows
    override fun getItemCount(): Int {
        // Null entries count too, because each is shown as an empty row.
        return permissions.size
    }
}
