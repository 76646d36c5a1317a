/*
 * Diffing adapter for past trips. Each row shows the date, the rounded price, the pickup and the
 * destination, and a tap asks the hosting NavigationActivity to open that trip's details.
 */
package com.teltatia.ridemecustomer.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.remote.response.TripHistoryData
import com.teltatia.ridemecustomer.ui.NavigationActivity
import kotlinx.android.synthetic.main.row_trip_history.view.*
import kotlin.math.roundToInt

/**
 * A tap opens the trip's details; the activity must be a NavigationActivity.
 */
class TripHistoryAdapter(private val activity: Activity) :
    ListAdapter<TripHistoryData, TripHistoryAdapter.MyViewHolder>(object : DiffUtil.ItemCallback<TripHistoryData>() {
        /**
         * Trips are matched on id, and equality of the whole data class decides whether a matched
         * row is rebound.
         */
        override fun areItemsTheSame(oldItem: TripHistoryData, newItem: TripHistoryData) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: TripHistoryData, newItem: TripHistoryData) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_trip_history, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val trip = getItem(position)
        holder.itemView.apply {
            // createdAt is shown exactly as received, with no date formatting.
            tv_trip_date.text = trip.createdAt
            // A tie rounds upward, so 249.5 shows "Rs 250". A null estPrice shows "Rs 0".
            tv_trip_price.text = "Rs ${trip.estPrice?.roundToInt() ?: 0}"
            tv_trip_pickup.text = trip.pickupLocation
            tv_trip_destination.text = trip.destinationLocation
            // The cast happens at click time, so a host that is not a NavigationActivity fails
            // only when a row is tapped.
            setOnClickListener { (activity as NavigationActivity).openTripDetailsFragment(trip) }
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
