/*
 * Shows the settings screen: the customer's name and photo, the current app language, and the
 * saved home and work locations, all read from Prefs. Clicks on password, language, terms and
 * location controls go through one onClick dispatcher, while the profile card has its own
 * listener. The language toggle writes the new value to Prefs, tells SharedViewModel, and restarts
 * the app at MapsActivity. The location buttons open SetLocationActivity, and onResume reloads
 * both location labels from Prefs, so values saved there appear when the user comes back to this
 * screen.
 */
package com.teltatia.ridemecustomer.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.ui.TermsAndConditionsActivity
import com.teltatia.ridemecustomer.ui.changepassowrd.ChangePasswordActivity
import com.teltatia.ridemecustomer.ui.setLocation.SetLocationActivity
import com.teltatia.ridemecustomer.util.GlideApp
import com.teltatia.ridemecustomer.util.capitalizeWords
import com.teltatia.ridemecustomer.util.launchActivity
import com.teltatia.ridemecustomer.util.loadImageFrom
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Intent extra key that tells SetLocationActivity which location to edit; this fragment sends
 * either "HOME_LOCATION" or "WORK_LOCATION" under it.
 */
const val SET_LOCATION = "SET_LOCATION"

class SettingsFragment : ScopedFragment(), View.OnClickListener,
    KodeinAware {

    override val kodein by closestKodein()

    private val prefs: Prefs by instance()
    private val sharedVMFactory: SharedVMFactory by instance()

    /**
     * Built on first access and scoped to this fragment, using the factory supplied by Kodein.
     */
    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory).get(SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs the inflated view, because showSelectedLanguage looks up its views through
        // requireView().
        showSelectedLanguage()

        val ivCustomer: CircleImageView = view.findViewById(R.id.iv_customer)
        val versionTextView: AppCompatTextView = view.findViewById(R.id.tv_app_version_fragment_settings)
        versionTextView.text = "2.0"
        // A second Prefs built from the context, separate from the injected prefs; it fills the
        // name, photo and location labels below, and is null when there is no context.
        val localPref = context?.let { Prefs(it) }
        val usernameView: AppCompatTextView = requireView().findViewById(R.id.tv_username_settings)
        usernameView.text = localPref?.customerName?.capitalizeWords()
        val imageUrl = localPref?.customerImage
        // Glide is called only for a non-empty URL; with a null or empty one the image view keeps
        // whatever the layout gives it.
        if (!imageUrl.isNullOrEmpty()) {
            context?.let {
                GlideApp.with(it)
                    .load(imageUrl)
                    .dontAnimate()
                    .into(ivCustomer)
            }
        }

        val parentLayout: ConstraintLayout = requireView().findViewById(R.id.change_password_parent)
        parentLayout.setOnClickListener(this)
        val languageButton: MaterialButton = requireView().findViewById(R.id.btn_change_language)
        languageButton.setOnClickListener(this)
        requireView().findViewById<MaterialCardView>(R.id.card_terms_conditions)
            .setOnClickListener(this)
        // This card is handled by its own lambda rather than by onClick, and it assumes the host
        // activity is a NavigationActivity.
        requireView().findViewById<MaterialCardView>(R.id.card_profile)
            .setOnClickListener {
                (activity as NavigationActivity).openProfileFragment()
            }
        (activity as NavigationActivity).setToolbarTitle(getString(R.string.settings), true)


        val homeLocationView = view.findViewById<AppCompatTextView>(R.id.tv_home_location)
        var home = localPref!!.homeLocation
        // An empty stored value shows the not_set string instead of a blank label.
        homeLocationView.text = if (home.isNotEmpty()) home else getString(R.string.not_set)

        val workLocationView = view.findViewById<AppCompatTextView>(R.id.tv_work_location)
        var work = localPref.workLocation
        workLocationView.text = if (work.isNotEmpty()) work else  getString(R.string.not_set)

        // Both location buttons route through onClick, which tells them apart by view identity.
        view.findViewById<AppCompatTextView>(R.id.btn_change_home_location).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btn_change_work_location).setOnClickListener(this)
    }


    /**
     * Each branch looks up its view again and compares it with v; a View that matches none of the
     * five branches is ignored.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ConstraintLayout>(R.id.change_password_parent)) {
            ChangePasswordActivity.startActivity(activity!!)
        } else if (v == requireView().findViewById<MaterialButton>(R.id.btn_change_language)) {
            changeLanguage()
        } else if (v == requireView().findViewById<MaterialCardView>(R.id.card_terms_conditions)) {
            TermsAndConditionsActivity.startActivity(activity!!)
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.btn_change_home_location)) {
            // The extra tells SetLocationActivity to edit the home location; the activity is
            // started from the host activity, and the new value appears here through the Prefs
            // reload in onResume.
            val intent = Intent(activity!!, SetLocationActivity::class.java)
            intent.putExtra(SET_LOCATION, "HOME_LOCATION")
            activity!!.startActivityForResult(intent, Activity.RESULT_OK)
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.btn_change_work_location)) {
            // Same as the home branch, but the extra selects the work location.
            val intent = Intent(activity!!, SetLocationActivity::class.java)
            intent.putExtra(SET_LOCATION, "WORK_LOCATION")
            activity!!.startActivityForResult(intent, Activity.RESULT_OK)
        }
    }

    /**
     * Switches between the two stored values; for any other stored value nothing is written and no
     * restart happens.
     */
    private fun changeLanguage() {
        when (prefs.selectedLanguage) {
            "ENGLISH" -> {
                prefs.selectedLanguage = "NEPALI"
                // The ViewModel is told the same value that was just saved, before the activity is
                // torn down.
                sharedViewModel.chooseLanguage("NEPALI")
                restartActivity()
            }
            "NEPALI" -> {
                prefs.selectedLanguage = "ENGLISH"
                sharedViewModel.chooseLanguage("ENGLISH")
                restartActivity()
            }
        }
    }

    /**
     * Finishes the host activity and then starts MapsActivity, so the user lands on the map screen
     * instead of returning to settings.
     */
    private fun restartActivity() {
        activity?.finish()
        activity?.launchActivity<MapsActivity>()
    }

    private fun showSelectedLanguage() {
        // The button always shows the other language, the one a tap would switch to; with ENGLISH
        // stored, the flag and name show English and the button reads Nepali. An unrecognised
        // value leaves the layout's defaults unchanged.
        when (prefs.selectedLanguage) {
            "ENGLISH" -> {
                val flag: AppCompatImageView =
                    requireView().findViewById(R.id.iv_country_flag)
                val image = resources.getDrawable(R.drawable.uk_flag)
                flag.loadImageFrom(image)
                val languageName: AppCompatTextView =
                    requireView().findViewById(R.id.language_name)
                languageName.text = getString(R.string.english)
                val changeLanguage: MaterialButton =
                    requireView().findViewById(R.id.btn_change_language)
                changeLanguage.text = getString(R.string.nepali)
            }

            "NEPALI" -> {
                val flag: AppCompatImageView =
                    requireView().findViewById(R.id.iv_country_flag)
                val image = resources.getDrawable(R.drawable.nepal_flag)
                flag.loadImageFrom(image)
                val languageName: AppCompatTextView =
                    requireView().findViewById(R.id.language_name)
                languageName.text = getString(R.string.nepali)
                val changeLanguage: MaterialButton =
                    requireView().findViewById(R.id.btn_change_language)
                changeLanguage.text = getString(R.string.english)
            }
        }
    }

    /**
     * Runs after onViewCreated on first display and again each time the fragment comes back to the
     * foreground, so the location labels are filled twice on first display. Unlike onViewCreated,
     * it reads from the injected prefs, which picks up a location saved in SetLocationActivity.
     */
    override fun onResume() {
        super.onResume()
        val homeLocationView = requireView().findViewById<AppCompatTextView>(R.id.tv_home_location)
        var home = prefs.homeLocation
        homeLocationView.text = if (home.isNotEmpty()) home else getString(R.string.not_set)

        val workLocationView = requireView().findViewById<AppCompatTextView>(R.id.tv_work_location)
        var work = prefs.workLocation
        workLocationView.text = if (work.isNotEmpty()) work else getString(R.string.not_set)
    }
}
