/*
 * ListAdapter for vehicle types. Submitted lists are diffed off the main thread, each row shows
 * the type name and a Glide-loaded image, and a tap navigates from the choose-vehicle screen to
 * the driver-request screen with the vehicle id.
 */
package com.teltatia.ridemecustomer.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.remote.response.VehicleData
import com.teltatia.ridemecustomer.ui.fragments.appStates.ChooseVehicleFragmentDirections
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.loadImageFrom
import kotlinx.android.synthetic.main.row_vehicle.view.*

class AvailableVehiclesAdapter :
    ListAdapter<VehicleData, AvailableVehiclesAdapter.MyViewHolder>(object : DiffUtil.ItemCallback<VehicleData>() {
        // Rows are matched by id. A matched row is rebound only when the data class's equals finds
        // a changed field.
        override fun areItemsTheSame(oldItem: VehicleData, newItem: VehicleData) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: VehicleData, newItem: VehicleData) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_vehicle, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val vehicle = getItem(position)
        // capitalize() upper-cases only the first character, so "bike" shows as "Bike".
        holder.itemView.tv_vehicle_type.text = vehicle.vehicleType.capitalize()
        // vehicle_img is a path under the server root.
        holder.itemView.iv_vehicle_image.loadImageFrom(Constants.IMAGE_BASE_URL + vehicle.vehicleImg)
        // The NavController is found from the clicked view, so the adapter needs no fragment
        // reference. navigate throws if the current destination has no such action.
        holder.itemView.setOnClickListener {
            it.findNavController().navigate(
                ChooseVehicleFragmentDirections.actionChooseVehicleFragmentToRequestDriverFragment(vehicle.id)
            )
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
