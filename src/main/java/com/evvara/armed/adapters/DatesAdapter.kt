/*
 * Shows each visit date as a cell with weekday, day of month and an optional month label, and lets
 * the user pick one. The fragment supplies the date strings and any preselected date through
 * reloadData. onBindViewHolder derives each cell's text and colours from its string via
 * AppManager. A tap stores the date in selectedDate, asks the fragment for that day's hours and
 * redraws every cell so the highlight moves.
 */
package com.evvara.armed.adapters

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.R
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatesAdapter(currFragment: SelectVisitDateFragment) : RecyclerView.Adapter<DatesAdapter.ViewHolder>() {

    /**
     * Set once in init and force-unwrapped everywhere after, so the adapter must not outlive the
     * fragment's attachment to an activity.
     */
    private var parentFragment: SelectVisitDateFragment? = null
    private var dates: List<String> = mutableListOf()
    private var lastMonth = ""

    /**
     * Empty means nothing is selected; each cell compares its own date string against this to
     * choose its highlight.
     */
    private var selectedDate = ""

    init {
        this.parentFragment = currFragment
    }

    /**
     * Replaces the list and the selection together, so calling it without a second argument clears
     * any earlier choice before the full redraw.
     */
    fun reloadData(data: List<String>, selected: String = "") {
        selectedDate = selected
        this.dates = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var dateDayOfWeek: TextView = itemView.findViewById(R.id.date_day_of_week)
        var dateDayOfMonth: TextView = itemView.findViewById(R.id.date_day_of_month)
        var month: TextView = itemView.findViewById(R.id.month)
        var date: ConstraintLayout = itemView.findViewById(R.id.date)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment!!.requireActivity().layoutInflater
        val layout = R.layout.item_date
        val view: View = inflater.inflate(layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val date = dates[position]
        // Midnight is appended so AppManager can parse a plain date; the result becomes epoch
        // seconds, times 1000 for the millisecond Date below.
        val dateTime = AppManager.getInstance().getTime("$date 00:00:00")
        val currDate = AppManager.getInstance().getCurrTime()

        var currLang = AppManager.getInstance().language
        // The stored "am" language is mapped to "hy", the ISO 639 code for Armenian, so the month
        // and weekday names come out in that language.
        if(currLang == "am"){
            currLang = "hy"
        }

        val dateObj = Date(AppManager.getInstance().getEpochSecond(dateTime)*1000)
        // Matches only when the list holds dates in year-month-day form, since today is formatted
        // with that pattern before the comparison.
        val isToday = AppManager.getInstance().getDateString(currDate, "uuuu-MM-dd", parentFragment!!.resources.configuration) == date
        val dateDay = if(isToday){
            parentFragment!!.requireActivity().getString(R.string.today)
        }else{
            SimpleDateFormat("EEE", Locale(currLang)).format(dateObj).uppercase(Locale.ROOT)
        }
        val dateMonth = SimpleDateFormat("MMM", Locale(currLang)).format(dateObj).uppercase(Locale.ROOT)

        // Locale.US keeps the digits comparable with "01". A list starting on the 15th labels its
        // first cell and then the cell for the 1st of the next month; the first label gets the
        // larger 40px top margin.
        if(SimpleDateFormat("dd", Locale.US).format(dateObj) == "01" || position == 0){
            lastMonth = dateMonth
            holder.month.visibility = View.VISIBLE
            holder.month.text = dateMonth
            if(position == 0){
                holder.month.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    setMargins(0, 40, 0, 12)
                }
            }else{
                holder.month.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    setMargins(0, 12, 0, 12)
                }
            }
        }else{
            // Recycled holders may still show a label from an earlier position, so it is hidden
            // explicitly.
            holder.month.visibility = View.GONE
        }

        val dateDate = AppManager.getInstance().getDateString(dateTime, "dd", parentFragment!!.resources.configuration)

        // Plain white for ordinary days, medium blue for today when unselected, full blue for the
        // selected date, including today.
        if(selectedDate != date && !isToday){
            holder.date.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.date_white)
            holder.dateDayOfWeek.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
            holder.dateDayOfMonth.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
        }else{
            // today when not selected gets a lighter highlight than the selected date
            if(selectedDate != date){
                holder.date.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.date_med_blue)
            }else{
                holder.date.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.date_blue)
            }
            holder.dateDayOfWeek.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            holder.dateDayOfMonth.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
        }

        holder.dateDayOfWeek.text = dateDay
        holder.dateDayOfMonth.text = dateDate

        // Each listener captures its own date string; the full refresh is what removes the
        // highlight from the previously selected cell.
        holder.date.setOnClickListener {
            selectedDate = date
            parentFragment!!.setAvailableHours(selectedDate)
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return dates.size
    }
}
