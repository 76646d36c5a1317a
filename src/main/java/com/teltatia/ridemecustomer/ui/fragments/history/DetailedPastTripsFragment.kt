/*
 * Fills the detail views from a parcelled TripHistoryData and retitles the NavigationActivity's
 * toolbar. Nullable price, distance and rating fall back to zero.
 */
package com.teltatia.ridemecustomer.ui.fragments.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.remote.response.TripHistoryData
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.util.setCalculatedText
import kotlinx.android.synthetic.main.fragment_detailed_past_trips.*
import kotlin.math.roundToInt

/**
 * Shows the trip passed as the "trip" argument.
 */
class DetailedPastTripsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detailed_past_trips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if no TripHistoryData was put under "trip".
        val trip = requireArguments().getParcelable<TripHistoryData>("trip")!!
        tv_detail_pickup.text = trip.pickupLocation
        tv_detail_destination.text = trip.destinationLocation
        tv_detail_driver.text = trip.driverName
        tv_detail_date.text = trip.createdAt
        // The price is rounded as in the history rows, so 249.5 shows "Rs 250".
        tv_detail_price.text = "Rs ${trip.estPrice?.roundToInt() ?: 0}"
        // est_distance is in metres.
        tv_detail_distance.setCalculatedText(trip.estDistance ?: 0.0)
        // A null rating leaves the rating bar empty.
        rb_detail_rating.rating = trip.ratingForCustomer ?: 0f

        (activity as NavigationActivity).setToolbarTitle(getString(R.string.trip_details), true)
    }
}
