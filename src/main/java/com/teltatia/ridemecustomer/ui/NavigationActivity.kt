/*
 * Hosts secondary screens in the nav_view_frame container and picks the first one from the
 * launching intent's "Title" and "Criteria" extras. Fragments chosen from the intent replace the
 * frame without a back stack entry. Profile and trip details, opened through the public methods,
 * are pushed onto the back stack under titled entries. The toolbar's up arrow pops those entries
 * first and otherwise falls through to onBackPressed, which leaves this screen and starts
 * MapsActivity. setToolbarTitle changes the title and up-arrow visibility at runtime.
 */
package com.teltatia.ridemecustomer.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.base.SettingsFragment
import com.teltatia.ridemecustomer.data.remote.response.TripHistoryData
import com.teltatia.ridemecustomer.ui.fragments.history.DetailedPastTripsFragment
import com.teltatia.ridemecustomer.ui.fragments.history.PastTripsFragment
import com.teltatia.ridemecustomer.ui.fragments.profile.ProfileFragment
import com.teltatia.ridemecustomer.ui.fragments.redeem.RedeemFragment
import com.teltatia.ridemecustomer.ui.fragments.uinotification.UiNotificationFragment
import com.teltatia.ridemecustomer.util.Constants

class NavigationActivity : ScopedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The up arrow is visible by default; setToolbarTitle can hide it later.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without extras, no fragment is committed here.
        if (intent.extras != null) {
            val title = intent.getStringExtra("Title")

            // The title is compared with localized string resources, so the sender must pass the
            // same getString value; a title that matches none of them adds no fragment.
            if (title == getString(R.string.past_trips)) {
                showFragment(PastTripsFragment())
            } else if (title == getString(R.string.settings)) {
                showFragment(SettingsFragment())
            } else if (title == getString(R.string.redeem_points)) {
                showFragment(RedeemFragment())
            }

            // Criteria is checked separately from Title, so if both match, two replace
            // transactions are committed and the later one ends up in the frame.
            if (intent.getStringExtra("Criteria") == "OpenProfile") {
                showFragment(ProfileFragment())
            }
            if (intent.getStringExtra("Criteria") == Constants.OPEN_NOTIFICATION_UI) {
                showFragment(UiNotificationFragment())
            }
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Example: after openTripDetailsFragment the count is 1, so up pops back to the list;
            // at count 0, up goes through onBackPressed and returns to the map.
            if (supportFragmentManager.backStackEntryCount != 0)
                supportFragmentManager.popBackStack()
            else
                onBackPressed()
        }
    }

    /**
     * Adding to the back stack under the profile title lets up or back return to the fragment that
     * was showing before.
     */
    fun openProfileFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.nav_view_frame, ProfileFragment())
            .addToBackStack(getString(R.string.profile)).commit()
    }

    /**
     * The trip travels as a Parcelable under the "trip" key of the fragment's arguments.
     */
    fun openTripDetailsFragment(tripHistoryData: TripHistoryData) {
        val bundle = Bundle()
        bundle.putParcelable("trip", tripHistoryData)
        val fragment = DetailedPastTripsFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.nav_view_frame, fragment)
            .addToBackStack(getString(R.string.trip_details)).commit()
    }

    /**
     * Applied only when a support action bar is set, which onCreate does through
     * setSupportActionBar.
     */
    fun setToolbarTitle(text: String, showBack: Boolean) {
        supportActionBar?.apply {
            title = text
            setDisplayHomeAsUpEnabled(showBack)
        }
    }

    @SuppressLint("PrivateResource")
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.nav_view_frame, fragment).commit()
    }

    /**
     * MapsActivity starts on a system back press that leaves this screen, not on one that only pops
     * a fragment.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) return super.onBackPressed()
        // With an empty back stack the default handling finishes this activity before the map
        // screen is started.
        super.onBackPressed()
        // Request code -1 starts the map screen without waiting for a result
        val intent = Intent(this, MapsActivity::class.java)
        startActivityForResult(intent, -1, null)
    }
}
