/*
 * Backs an auto-complete country field with a list of Country entries, each shown and inserted as
 * "code/name". The filter keeps the full list in tempItems and on each query collects matching
 * countries into suggestions. publishResults then replaces the adapter contents with those
 * matches. getItem and getCount read the items list passed to the constructor.
 */
package com.evvara.armed.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.evvara.armed.R
import com.evvara.armed.fragments.Country

import java.util.Locale

class CountriesAdapter(private val context: Context, private val resourceId: Int, items: List<Country>) : ArrayAdapter<Country>(context, resourceId, items) {
    /**
     * Read by getItem and getCount to decide what a position refers to and how many rows exist.
     */
    private var items: List<Country> = items
    private val suggestions: MutableList<Country> = mutableListOf()
    /**
     * Unchanging copy of the full country list that every filter pass searches.
     */
    private var tempItems: List<Country> = listOf()

    init {
        tempItems = ArrayList(items)
        this.suggestions.addAll(tempItems)
        notifyDataSetChanged()
    }

    /**
     * Reuses convertView when given; otherwise inflates resourceId, which requires the context to
     * be an Activity.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mutConvertView = convertView
        try {
            if (mutConvertView == null) {
                val layoutInflater = (context as Activity).layoutInflater
                mutConvertView = layoutInflater.inflate(resourceId, parent, false)!!
            }
            val country = getItem(position)
            val listItem = mutConvertView.findViewById<TextView>(R.id.list_item)
            listItem.text = "${country.code}/${country.name}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mutConvertView!!
    }

    override fun getItem(position: Int): Country {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getFilter(): Filter {
        return countryFilter
    }

    /**
     * Converting a chosen result back to "code/name" makes the text field show the same string as
     * the dropdown row.
     */
    private val countryFilter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            return (resultValue as Country).let { country ->
                "${country.code}/${country.name}"
            }
        }

        // Runs off the main thread and refills the shared suggestions list, returning a copy so
        // publishing does not depend on later changes to it.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var filterResults = FilterResults()
            suggestions.clear()
            if (constraint != null) {
                for (country in tempItems) {
                    // Case-insensitive substring match on the name only, so typing a country code
                    // finds nothing unless the name contains it; e.g. "land" matches "Finland".
                    if (country.name.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))) {
                        suggestions.add(country)
                    }
                }
                filterResults.values = ArrayList(suggestions)
                filterResults.count = suggestions.size
            } else {
                // A null constraint yields the whole list.
                suggestions.addAll(tempItems)
                filterResults.values = ArrayList(suggestions)
                filterResults.count = suggestions.size
            }
            return filterResults
        }

        // With zero matches the adapter is cleared, so the dropdown shows no entries.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results != null && results.count > 0) {
                clear()
                val resultValues = results.values as MutableList<*>
                for (element in resultValues) {
                    val country = element as Country
                    add(country)
                }
                notifyDataSetChanged()
            } else {
                clear()
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Row ids are the positions themselves, so they are not stable when the filtered contents
     * change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong();
    }
}
