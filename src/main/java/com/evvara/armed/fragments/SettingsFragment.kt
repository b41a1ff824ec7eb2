/*
 * Settings screen that fills a profile header from the "UserInfo" preferences and opens the other
 * account screens through MainActivity. initView runs from both onAttach and onCreateView and does
 * its work only once both the context and the view exist. It sets the name, ID, photo and language
 * flag and attaches a click handler to each row. Logout asks for confirmation first, and the
 * privacy and contact rows hand off to other apps through intents.
 */
package com.evvara.armed.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.LocaleHelper
import java.util.Locale

class SettingsFragment : Fragment() {

    private var currContext: Context? = null
    private var currentView: View? = null
    private var fullName: TextView? = null
    private var idCard: TextView? = null
    private var profileImage: ShapeableImageView? = null
    private var permissionsLayout: ConstraintLayout? = null
    private var privacyLayout: ConstraintLayout? = null
    private var relatedPersonsLayout: ConstraintLayout? = null
    private var personalInfoLayout: ConstraintLayout? = null
    private var logoutLayout: ConstraintLayout? = null
    private var securityLayout: ConstraintLayout? = null
    private var requestsLayout: ConstraintLayout? = null
    private var contactLayout: ConstraintLayout? = null
    private var languageLayout: ConstraintLayout? = null
    private var currentLanguage: ImageView ?= null

    companion object {
        fun newInstance() = SettingsFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_settings, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        if(currContext == null || currentView == null) {
            return
        }
        val activity = activity as MainActivity

        fullName = currentView!!.findViewById(R.id.full_name)
        idCard = currentView!!.findViewById(R.id.id_card)
        profileImage = currentView!!.findViewById(R.id.profile_image)
        currentLanguage = currentView!!.findViewById(R.id.current_language)
        languageLayout = currentView!!.findViewById(R.id.language_layout)
        relatedPersonsLayout = currentView!!.findViewById(R.id.related_persons_layout)
        personalInfoLayout = currentView!!.findViewById(R.id.personal_info_layout)
        permissionsLayout = currentView!!.findViewById(R.id.permissions_layout)
        privacyLayout = currentView!!.findViewById(R.id.privacy_layout)
        logoutLayout = currentView!!.findViewById(R.id.logout_layout)
        securityLayout = currentView!!.findViewById(R.id.security_layout)
        requestsLayout = currentView!!.findViewById(R.id.requests_layout)
        contactLayout = currentView!!.findViewById(R.id.contact_layout)

        // All profile values come from the private UserInfo preferences, with empty strings as the
        // defaults.
        val sharedPref = currContext?.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

        val localizedFirstNameAM = sharedPref?.getString("firstName","")
        val localizedLastNameAM = sharedPref?.getString("lastName","")
        // First and last name are shown on two lines; the localized pair is used when the app
        // language upper-cases to "AM", and the English pair otherwise.
        val localizedFullNameAM = localizedFirstNameAM + "\n" + localizedLastNameAM

        val localizedFirstNameEN = sharedPref?.getString("firstNameEn","")
        val localizedLastNameEN = sharedPref?.getString("lastNameEn","")
        val localizedFullNameEN = localizedFirstNameEN + "\n" + localizedLastNameEN

        val localizedFullName = if(AppManager.getInstance().language.uppercase(Locale.ROOT) == "AM") localizedFullNameAM else localizedFullNameEN
        fullName!!.text = localizedFullName
        idCard!!.text = sharedPref?.getString("socialCard","")

        // The related-persons row is hidden when the stored is_credit_card_registred_login flag is
        // "1".
        if(sharedPref?.getString("is_credit_card_registred_login","") == "1") {
            relatedPersonsLayout!!.visibility = View.GONE
        }

        val profileImageURL = sharedPref?.getString("profilePicture","")
        // The photo is fetched only when the URL is non-empty and the network is marked as
        // connected. Otherwise, or when Picasso fails, AppManager sets the default picture; the
        // context check skips that after detach.
        if(!profileImageURL.isNullOrEmpty() && ArmedApplication.Variables.isNetworkConnected) {
            Picasso.get().load(profileImageURL).into(profileImage, object: Callback {
                override fun onSuccess() {
                }
                override fun onError(e:Exception) {
                    if(context != null) {
                        AppManager.getInstance().setProfilePicture(currContext!!, profileImage!!)
                    }
                }
            })
        }
        else {
            if(context != null) {
                AppManager.getInstance().setProfilePicture(currContext!!, profileImage!!)
            }
        }

        // A saved "en" or "ru" selects that flag; any other non-blank saved value, and any app
        // language other than "ru" or "en", falls back to hy.
        val lang = LocaleHelper.getPersistedLocale(ArmedApplication.context!!)
        // Without a saved locale the app language decides the flag
        val flagName: Int =  when (if (lang.isNullOrBlank()) "" else lang) {
            "" -> {
                if(AppManager.getInstance().language == "am") {
                    R.drawable.hy
                } else {
                    when (AppManager.getInstance().language) {
                        "ru" -> R.drawable.ru
                        "en" -> R.drawable.en
                        else -> R.drawable.hy
                    }
                }
            }
            "en" -> R.drawable.en
            "ru" -> R.drawable.ru
            else -> R.drawable.hy
        }
        val drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, flagName)
        currentLanguage!!.setImageDrawable(drawable)


        // Logout runs only from the positive button of the confirmation; the negative button just
        // closes the dialog.
        logoutLayout!!.setOnClickListener{
            MaterialAlertDialogBuilder(currContext!!)
                .setTitle(getString(R.string.are_you_sure))
                .setNegativeButton(getString(R.string.cancel_no)) { _, _ ->

                }
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    AppManager.getInstance().logOutConfirmed(requireActivity(), R.id.main_activity_root)
                }
                .show()
        }

        privacyLayout!!.setOnClickListener{
            try {
                // The app's language code replaces the $lang$ placeholder in the address; any
                // failure to open the page, such as a missing browser, is ignored.
                val armedURL = "http://corporate.example/\$lang\$/privacy-policy".replace("\$lang\$", AppManager.getInstance().language, false)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(armedURL)))
            }
            catch (_: Exception){

            }
        }

        // The permissions row is shown and made clickable only when the validation status is "1".
        if(AppManager.getInstance().getValidationStatus(currContext!!) == "1") {
            permissionsLayout!!.visibility = View.VISIBLE
            permissionsLayout!!.setOnClickListener {
                (getActivity() as MainActivity).pushFullScreenFragment(
                    PermissionsFragment.newInstance()
                )
            }
        }

        relatedPersonsLayout!!.setOnClickListener {
            (getActivity() as MainActivity).pushFullScreenFragment(RelatedPersonsFragment.newInstance())
        }

        personalInfoLayout!!.setOnClickListener {
            (getActivity() as MainActivity).pushFullScreenFragment(PersonalInfoFragment.newInstance())
        }

        // The language row opens a bottom sheet under ChangeLanguageFragment.TAG, while the other
        // rows open full-screen fragments.
        languageLayout!!.setOnClickListener {
            (getActivity() as MainActivity).pushBottomSheetFragment(ChangeLanguageFragment.newInstance() as BottomSheetDialogFragment, ChangeLanguageFragment.TAG)
        }

        securityLayout!!.setOnClickListener {
            (getActivity() as MainActivity).pushFullScreenFragment(SecurityFragment.newInstance())
        }

        requestsLayout!!.setOnClickListener {
            (getActivity() as MainActivity).pushFullScreenFragment(RequestsFragment.newInstance())
        }

        contactLayout!!.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call
            // itself, so no call permission is involved; a missing dialer is ignored.
            val phone_intent = Intent(Intent.ACTION_DIAL)
            phone_intent.data = Uri.parse("tel:" + "+15550100000")
            try {
                startActivity(phone_intent)
            }
            catch (_: ActivityNotFoundException) {

            }
        }

    }

}
