/*
 * A Groupie row that inflates item_past_trips and, on each bind, gives the adapter passed to the
 * constructor to its inner rv_past_trips list, so those items scroll inside this one row.
 */
package com.teltatia.ridemecustomer.ui.carousels

import com.teltatia.ridemecustomer.R
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.item_past_trips.view.*

class TripsCarousel(private val pastTripsAdapter: GroupAdapter<ViewHolder>) : Item() {
    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.ViewHolder, position: Int) {
        viewHolder.itemView.rv_past_trips.adapter = pastTripsAdapter
    }

    override fun getLayout(): Int = R.layout.item_past_trips
}
