/*
 * Feeds JSON items to a filterable list, showing each item's "text" field in the view given by
 * resourceId. At construction a snapshot of the items is copied into suggestions, and the filter
 * hands back that snapshot whatever text was typed, so every filter pass refills the adapter with
 * the original entries. getItem and getCount read the items list, and convertResultToString turns
 * a chosen item back into its "text" value.
 */
package com.evvara.armed.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.evvara.armed.R
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

class SpecsListAdapter(private val context: Context, private val resourceId: Int, items: ArrayList<JSONObject>) : ArrayAdapter<JSONObject>(context, resourceId, items) {

    private var items: List<JSONObject> = items
    private var tempItems: List<JSONObject> = emptyList()
    private val suggestions: MutableList<JSONObject> = ArrayList()

    init {
        // Copied up front, so suggestions keeps the original entries even after publishResults
        // clears and refills the adapter.
        tempItems = ArrayList(items)
        suggestions.addAll(tempItems)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        try {

            if (convertView == null) {
                // Requires an Activity context; any exception here is caught and printed, and the
                // final `!!` then throws if no view was created.
                val layoutInflater: LayoutInflater =  (context as Activity).layoutInflater
                convertView = layoutInflater.inflate(resourceId, parent, false)
            }
            val item = getItem(position)
            val specNameTextView: TextView = convertView!!.findViewById(R.id.list_item)
            specNameTextView.text = JsonParser.getString(item, "text")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return convertView!!
    }

    override fun getItem(position: Int): JSONObject {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Ids are just positions, so they are not stable when the list is refilled.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getFilter(): Filter {
        return specFilter
    }

    // Always publishes the full suggestion list, regardless of the typed text
    private val specFilter: Filter = object : Filter() {
                override fun convertResultToString(resultValue: Any): CharSequence {
                    return JsonParser.getString(resultValue as JSONObject, "text").toString()
                }

                // The constraint is ignored; the results hold the suggestions list itself with its
                // size as the count.
                override fun performFiltering(charSequence: CharSequence?): FilterResults {
                    val filterResults = FilterResults()
                    filterResults.values = suggestions
                    filterResults.count = suggestions.size
                    return filterResults
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // A non-empty result clears the adapter and adds each suggestion back in
                    // order, e.g. 4 suggestions give 4 rows; an empty or null result only clears
                    // it.
                    if (results != null && results.count > 0) {
                        clear()
                        for (specItem in (results.values as List<JSONObject>)) {
                            add(specItem)
                        }
                        notifyDataSetChanged()
                    } else {
                        clear()
                        notifyDataSetChanged()
                    }
                }
            }
}
