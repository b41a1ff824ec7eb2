package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.databinding.ItemReferralHospitalBinding
import com.evvara.armed.databinding.ItemReferralMonthBinding
import com.evvara.armed.fragments.GovernmentReferralFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

/**
 * Any item_type other than "month", including a missing one, is drawn as a hospital row.
 */
private const val VIEW_TYPE_MONTH = 0
private const val VIEW_TYPE_HOSPITAL = 1

/**
 * Lists the hospitals a referral can be sent to, grouped under month headers. The rows come as one
 * flat list whose "item_type" is "month" or "hospital"; one hospital row at a time can be selected.
 */
class ReferralHospitalsAdapter(currFragment: GovernmentReferralFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<JSONObject>()
    private var parentFragment: GovernmentReferralFragment = currFragment
    /**
     * -1 means no hospital row is selected.
     */
    private var selectedID = -1

    inner class MonthViewHolder(val binding: ItemReferralMonthBinding) : RecyclerView.ViewHolder(binding.root)

    inner class HospitalViewHolder(val binding: ItemReferralHospitalBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the rows and selects the first hospital (an old index would point at another row):
     * the fragment sends the selected one without checking that one was tapped.
     */
    fun reloadData(data: ArrayList<JSONObject>) {
        items = ArrayList(data)
        /**
         * For example, month, hospital, hospital gives 1; an empty list, or one with only months,
         * gives -1.
         */
        selectedID = items.indexOfFirst { JsonParser.getString(it, "item_type") == "hospital" }
        notifyDataSetChanged()
    }

    /**
     * The index of the selected hospital in the list given to reloadData, or -1 when it has no
     * hospital rows.
     */
    fun getSelectedID(): Int {
        return selectedID
    }

    override fun getItemViewType(position: Int): Int {
        return if (JsonParser.getString(items[position], "item_type") == "month") VIEW_TYPE_MONTH else VIEW_TYPE_HOSPITAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parentFragment.requireActivity().layoutInflater
        return if (viewType == VIEW_TYPE_MONTH) {
            MonthViewHolder(ItemReferralMonthBinding.inflate(inflater, parent, false))
        } else {
            HospitalViewHolder(ItemReferralHospitalBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Month rows only show the date; they get no click listener, so they can never be
        // selected.
        if (holder is MonthViewHolder) {
            holder.binding.date.text = JsonParser.getString(item, "date")
            return
        }
        val binding = (holder as HospitalViewHolder).binding
        binding.hospitalName.text = JsonParser.getString(item, "name")
        val address = JsonParser.getString(item, "address")
        binding.hospitalAddress.text = address
        // An empty address collapses its line instead of leaving a blank gap.
        binding.hospitalAddress.visibility = if (address.isNotEmpty()) View.VISIBLE else View.GONE

        // The background is set on both branches, so a recycled row never keeps the selection
        // stroke of another position.
        if (position == selectedID) {
            binding.hospitalLayout.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner_stroke)
        } else {
            // Mutated first, so the white tint does not reach other users of rounded_corner.
            val backgroundDrawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)!!.mutate()
            DrawableCompat.setTint(DrawableCompat.wrap(backgroundDrawable), ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            binding.hospitalLayout.background = backgroundDrawable
        }

        // A tap moves the selection here; only the old and the new row are redrawn.
        binding.hospitalLayout.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            // Tapping the row that is already selected does nothing, so exactly one row stays
            // selected.
            if (currentPosition == RecyclerView.NO_POSITION || currentPosition == selectedID) return@setOnClickListener
            val previous = selectedID
            selectedID = currentPosition
            // After a reload without hospitals the previous value is -1, and there is no old row
            // to redraw.
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(currentPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
