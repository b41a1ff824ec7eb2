package unnamed

import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.databinding.ItemServiceOptionBinding
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

/**
 * Horizontal chooser of the services a doctor offers; the selected service decides which days and
 * hours the parent fragment shows.
 */
class ServicesOptionsAdapter(currFragment: SelectVisitDateFragment) :
    RecyclerView.Adapter<ServicesOptionsAdapter.ViewHolder>() {
    private var services = mutableListOf<JSONObject>()
    private var parentFragment: SelectVisitDateFragment? = currFragment
    // Starts at 0 like the fragment's own selected index, so the first service shows as chosen.
    private var selectedIndex = 0

    /**
     * Keeps the selection when it still fits the new list, otherwise goes back to the first
     * service.
     */
    fun reloadData(data: MutableList<JSONObject>) {
        // The caller's list is kept, not copied, so changes made to it later show up on the next
        // redraw.
        services = data
        // For example, index 3 with a new list of 2 services goes back to 0. An empty list also
        // gives 0, with no rows to show it.
        if (selectedIndex >= services.size) selectedIndex = 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment!!.requireActivity().layoutInflater
        return ViewHolder(ItemServiceOptionBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val service = services[position]
        // A service without a title is shown as a consultation, as on the hours list.
        val title = JsonParser.getString(service, "title")
        holder.binding.serviceOptionLabel.text =
            if (title.isBlank()) parentFragment!!.requireActivity().getString(R.string.consultation) else title

        // Colours and background are set on both branches, because holders are recycled.
        if (position == selectedIndex) {
            holder.binding.serviceOptionConstrayn.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.date_blue)
            holder.binding.serviceOptionLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
        } else {
            holder.binding.serviceOptionConstrayn.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.time_light_gray)
            holder.binding.serviceOptionLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }

        // The fragment is told first so the dates match the new service; the full redraw then
        // moves the highlight.
        holder.binding.serviceOptionLayout.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            // A tap on a row that is being removed is ignored.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedIndex = currentPosition
            parentFragment!!.changeSelectedService(currentPosition)
            // The old index is not kept, so every row is redrawn rather than just the old and the
            // new one.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return services.size
    }

    inner class ViewHolder(val binding: ItemServiceOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
