/*
 * Shows related person records, given as JSON objects, in a RecyclerView, one row per person, and
 * lets the user switch the app to a chosen person. Each row shows a profile picture loaded by
 * Picasso, or a default icon when there is no URL or loading fails, along with the full name and a
 * day/month/year birth date. The owning fragment supplies the inflater, resources and context.
 * reloadData replaces the whole list and redraws every row. Tapping a row's switch button saves
 * that person as the user and restarts at StartActivity with a cleared task.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.fragments.RelatedPersonsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import java.time.ZonedDateTime
import org.json.JSONObject

class RelatedPersonsAdapter(currFragment: RelatedPersonsFragment) : RecyclerView.Adapter<RelatedPersonsAdapter.ViewHolder>() {
    /**
     * Row positions index this list; reloadData assigns a new list instead of changing this one in
     * place.
     */
    public var persons = ArrayList<JSONObject>()
    private var parentFragment: RelatedPersonsFragment? = currFragment

    override fun getItemCount() = persons.size

    fun reloadData(personsData: List<JSONObject>){
        // The incoming list is copied, so later changes by the caller don't alter the rows shown;
        // every row is redrawn because no per-item changes are tracked.
        persons = ArrayList(personsData)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val inflater = parentFragment!!.requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.item_related_person, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = persons[position]
        val profileImageURL = JsonParser.getString(person,"profile_picture")

        // An empty URL cancels any pending Picasso load and sets the default icon directly, so a
        // recycled row never keeps another person's picture.
        if(profileImageURL != "") {
            Picasso.get().load(profileImageURL).into(holder.profileImage, object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception) {
                    // The error callback can arrive after the fragment has detached, so the
                    // fallback icon is only set while a context still exists.
                    if((parentFragment == null) || (parentFragment!!.context == null)) return
                    holder.profileImage.setImageResource(R.drawable.user_icon)
                }
            })
        } else {
            Picasso.get().cancelRequest(holder.profileImage)
            if((parentFragment != null) && (parentFragment!!.context != null)) {
                holder.profileImage.setImageResource(R.drawable.user_icon)
            }
        }

        val firstName = JsonParser.getString(person, "first_0032name")
        val lastName = JsonParser.getString(person, "last_0032name")
        // For example, "Ana" and "Li" give "Ana Li".
        val fullName = "$firstName $lastName"
        holder.profileName.text = fullName

        val birthDate = JsonParser.getString(person, "date_0032of_0032birth")
        // getTime is given a date with a midnight time appended; for example, "1990-05-12" would
        // become "1990-05-12 00:00:00".
        val date: String = birthDate + " 00:00:00"
        val time: ZonedDateTime = AppManager.getInstance().getTime(date)
        AppManager.getInstance().getDateString(time,"dd/MM/yyyy" , parentFragment!!.resources.configuration)
        holder.profileDateOfBirth.text = AppManager.getInstance().getDateString(time,"dd/MM/yyyy" , parentFragment!!.resources.configuration)

        // The listener captures this bind's person, and each rebind replaces it, so a recycled row
        // never switches to the previous person.
        holder.switchPerson.setOnClickListener {
            AppManager.getInstance().saveUserInfo(parentFragment!!.requireContext(), person)
            AppManager.getInstance().setPrivacyPolicy(parentFragment!!.requireContext(), false)
            // The user info and the privacy flag are written before the task is cleared and
            // StartActivity is launched.
            AppManager.getInstance().pushActivityClearTask(ArmedApplication.context!!, StartActivity::class.java)
        }
    }

    /**
     * Each inflated row looks up its four views once, and every bind reuses them.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var profileImage :  ShapeableImageView = view.findViewById(R.id.profile_image)
        var profileName : TextView = view.findViewById(R.id.profile_name)
        var profileDateOfBirth : TextView = view.findViewById(R.id.profile_date_of_birth)
        var switchPerson : Button = view.findViewById(R.id.switch_person)
    }
}
