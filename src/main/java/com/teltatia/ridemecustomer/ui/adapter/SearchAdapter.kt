/*
 * Adapter for place suggestions in SearchActivity. Each row shows the suggestion's full text, and
 * a tap hands the placeId, fullText and initalOrDestination values back to the activity.
 */
package com.teltatia.ridemecustomer.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.enitiy.SearchInfo
import com.teltatia.ridemecustomer.ui.SearchActivity
import kotlinx.android.synthetic.main.row_search.view.*

/**
 * Shows the list it is given; the owner changes that list in place and notifies.
 */
class SearchAdapter(private val list: List<SearchInfo>) : RecyclerView.Adapter<SearchAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_search, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.tv_search_full_text.text = item.fullText
        // The view's context is cast to SearchActivity, so the rows must be inflated with that
        // activity as their context. Any wrapped or other context makes the tap throw a
        // ClassCastException.
        holder.itemView.setOnClickListener {
            (it.context as SearchActivity).sendLocationToMap(item.placeId, item.fullText, item.initalOrDestination)
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
