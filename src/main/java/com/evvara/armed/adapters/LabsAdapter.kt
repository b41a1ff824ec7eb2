/*
 * Shows lab records as list rows, each with its date, a title in the app language and a status
 * icon, and highlights the row whose org_index matches the selected index. reloadData fills
 * allVaccinations, and onBindViewHolder reads each JSON record from it. Tapping a row opens a
 * dialog that either opens the record's document or makes the record the main item. The main item
 * can be the plain one or, when showEuCertificate is 1, the EU one. Choosing a main item saves
 * "<index>_AM" or "<index>_EU" through AppManager, moves the highlight and tells LabsFragment.
 */
package com.evvara.armed.adapters

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.LabsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject
import java.util.ArrayList

// Adapter for the list of lab records (vaccinations, tests, health issues)
class LabsAdapter(currFragment: LabsFragment) : RecyclerView.Adapter<LabsAdapter.ViewHolder>() {

    private val parentFragment: LabsFragment = currFragment
    /**
     * Starts at 0, so a record with org_index 0 is highlighted until setSelectedIdem or a dialog
     * choice changes this.
     */
    private var selectedItemIndex: Int = 0
    private var itemType: String? = null
    var allVaccinations: MutableList<JSONObject> = ArrayList()
    /**
     * Only the value 1 enables the EU flag icon and the two extra EU dialog options; any other
     * value hides both.
     */
    var showEuCertificate: Int = 0

    /**
     * Only stores the selection and does not redraw, so rows show the new highlight only after
     * reloadData or another notify call.
     */
    fun setSelectedIdem(selectedIndex: Int, type: String?) {
        selectedItemIndex = selectedIndex
        itemType = type
    }

    fun reloadData(vaccinationsData: List<JSONObject>) {
        // The list is copied into a new ArrayList, then every row is rebound.
        allVaccinations = ArrayList(vaccinationsData)
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once per holder; onBindViewHolder dereferences all four with !!, so
     * item_lab must contain every one of these ids.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var labLayout: RelativeLayout? = view.findViewById(R.id.lab_layout)
        var itemTitle: TextView? = view.findViewById(R.id.item_title)
        var itemDate: TextView? = view.findViewById(R.id.item_date)
        var itemIcon: ImageView? = view.findViewById(R.id.item_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment.requireActivity().layoutInflater
        val mainView = inflater.inflate(R.layout.item_lab, null)
        return ViewHolder(mainView)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows follow list position, but selection is matched on the record's org_index, not on
        // position.
        val currItem = allVaccinations[position]

        holder.itemDate!!.text = JsonParser.getString(currItem, "date")
        val itemType: String = JsonParser.getString(currItem, "type")
        val itemIndex: Int = JsonParser.getInt(currItem, "org_index")

        // A positive test never gets the EU flag
        var isTestPositive = false

        // The match ignores whether the stored choice was AM or EU. For example, with
        // selectedItemIndex 3, the row whose org_index is 3 gets a blue background and white text,
        // and the others get white with dark gray text.
        if (itemIndex == selectedItemIndex) {
            holder.labLayout!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ArmedApplication.context!!,
                        R.color.blue
                    )
                )
            holder.itemTitle!!.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.white
                )
            )
            holder.itemDate!!.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.white
                )
            )
        } else {
            holder.labLayout!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ArmedApplication.context!!,
                        R.color.white
                    )
                )
            holder.itemTitle!!.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.dark_gray
                )
            )
            holder.itemDate!!.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.dark_gray
                )
            )
        }

        // "hy" is mapped to "am" before uppercasing, so the title key becomes "title_AM"; "en"
        // would give "title_EN".
        var currLang = AppManager.getInstance().language
        if (currLang.equals("hy")) {
            currLang = "am"
        }

        holder.itemTitle!!.text =
            JsonParser.getString(currItem, "title_" + currLang.uppercase())
        // The tint follows the selection only for green check icons; white on the blue row keeps
        // them visible.
        when (itemType) {
            "vaccine" -> {
                holder.itemIcon!!.setImageResource(R.drawable.checkbox_circle)
                if (itemIndex == selectedItemIndex) {
                    holder.itemIcon!!.setColorFilter(
                        ContextCompat.getColor(
                            parentFragment.requireContext(),
                            R.color.white
                        ), PorterDuff.Mode.SRC_IN
                    )
                } else {
                    holder.itemIcon!!.setColorFilter(
                        ContextCompat.getColor(
                            parentFragment.requireContext(),
                            R.color.green
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }
            "test" -> {
                val testResult: String = JsonParser.getString(currItem, "test_result")
                // Any result other than exactly "negative", including an empty string, shows a red
                // cross, and it stays red even on the selected row.
                if (testResult != "negative") {
                    holder.itemIcon!!.setImageResource(R.drawable.cross_circle)
                    holder.itemIcon!!.setColorFilter(
                        ContextCompat.getColor(
                            parentFragment.requireContext(),
                            R.color.light_red
                        ), PorterDuff.Mode.SRC_IN
                    )
                    isTestPositive = true
                } else {
                    holder.itemIcon!!.setImageResource(R.drawable.checkbox_circle)
                    if (itemIndex == selectedItemIndex) {
                        holder.itemIcon!!.setColorFilter(
                            ContextCompat.getColor(
                                parentFragment.requireContext(),
                                R.color.white
                            ), PorterDuff.Mode.SRC_IN
                        )
                    } else {
                        holder.itemIcon!!.setColorFilter(
                            ContextCompat.getColor(
                                parentFragment.requireContext(),
                                R.color.green
                            ), PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
            "hissue" -> {
                holder.itemIcon!!.setImageResource(R.drawable.checkbox_circle)
                if (itemIndex == selectedItemIndex) {
                    holder.itemIcon!!.setColorFilter(
                        ContextCompat.getColor(
                            parentFragment.requireContext(),
                            R.color.white
                        ), PorterDuff.Mode.SRC_IN
                    )
                } else {
                    holder.itemIcon!!.setColorFilter(
                        ContextCompat.getColor(
                            parentFragment.requireContext(),
                            R.color.green
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        // Runs after the type switch so the flag replaces whatever icon was set; the filter is
        // cleared so the flag keeps its own colors. It needs is_date_exp_EU to be exactly "0".
        if (showEuCertificate == 1 && !isTestPositive) {
            val isExpired: String = JsonParser.getString(currItem, "is_date_exp_EU")
            if (isExpired == "0") {
                holder.itemIcon!!.setImageResource(R.drawable.eu_flag)
                holder.itemIcon!!.setColorFilter(null)
            }
        }

        // The listener captures this binding's record; rebinding the holder replaces it with the
        // new record's listener.
        holder.labLayout!!.setOnClickListener {
            showMultipleOptions(currItem)
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun showMultipleOptions(currItem: JSONObject) {
        // Builds two options, or four when the EU conditions hold. The when indexes below depend
        // on this order, so the EU entries must stay after the two base ones.
        val list: MutableList<CharSequence> = ArrayList()

        val itemIsExpired: String = JsonParser.getString(currItem, "is_date_exp_EU")
        var isTestCovid = false
        if (JsonParser.getString(currItem, "type") == "test") {
            // Same rule as isTestPositive in binding: any test whose result is not exactly
            // "negative" blocks the EU options.
            isTestCovid = JsonParser.getString(currItem, "test_result") != "negative"
        }

        list.add(parentFragment.requireContext().getString(R.string.download_document))
        list.add(parentFragment.requireContext().getString(R.string.show_as_main))

        if (showEuCertificate == 1 && itemIsExpired == "0" && !isTestCovid) {
            list.add(
                parentFragment.requireContext()
                    .getString(R.string.download_document) + " - EU"
            )
            list.add(
                parentFragment.requireContext()
                    .getString(R.string.show_as_main) + " - EU"
            )
        }

        //Convert options list to array
        val options: Array<CharSequence> = list.toTypedArray()

        //Create new material dialog
        MaterialAlertDialogBuilder(parentFragment.requireContext())
            .setCancelable(false)
            .setNegativeButton(parentFragment.requireContext().getString(R.string.cancel)) { _, _ ->

            }
            .setSingleChoiceItems(options, -1) { dialog, which ->
                when (which) {
                    // Index 0 opens the record's am_download_url through the hosting MainActivity.
                    0 -> {
                        val pdfUrl: String =
                            JsonParser.getString(currItem, "am_download_url")
                        (parentFragment.activity as MainActivity).openPDF(pdfUrl)
                    }
                    1 -> {
                        // For org_index 5 this stores "5_AM". It then updates the local selection,
                        // rebinds all rows so the highlight moves, and finally passes the same
                        // index and "AM" to the fragment.
                        val newIndex: Int = JsonParser.getInt(currItem, "org_index")
                        AppManager.getInstance().setCovidSelectedItemInfo(
                            parentFragment.requireContext(),
                            "${newIndex}_AM"
                        )
                        selectedItemIndex = newIndex
                        itemType = "AM"

                        notifyDataSetChanged()

                        parentFragment.changeMainItem(selectedItemIndex, "AM")
                    }
                    // Indexes 2 and 3 can only be chosen when the EU options were added above.
                    2 -> {
                        val pdfUrl: String =
                            JsonParser.getString(currItem, "eu_download_url")
                        (parentFragment.activity as MainActivity).openPDF(pdfUrl)
                    }
                    3 -> {
                        // Same steps as index 1, but the stored value ends in "_EU", for example
                        // "5_EU", and "EU" is passed to the fragment.
                        val newIndex: Int = JsonParser.getInt(currItem, "org_index")
                        AppManager.getInstance().setCovidSelectedItemInfo(
                            parentFragment.requireContext(),
                            "${newIndex}_EU"
                        )
                        selectedItemIndex = newIndex
                        itemType = "EU"

                        notifyDataSetChanged()

                        parentFragment.changeMainItem(selectedItemIndex, "EU")
                    }
                }
                // The dialog cannot be cancelled by tapping outside it, so it closes only here
                // after a choice or through the Cancel button.
                dialog.dismiss()
            }.show()
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows, and onBindViewHolder is not called for it.
        return allVaccinations.size
    }
}
