/*
 * Adapts the fragment's notification list to rows. It reads fragment.list on every count and bind
 * call rather than keeping its own copy, so it must only be attached after that list is assigned.
 */
package com.teltatia.ridemecustomer.ui.fragments.uinotification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltatia.ridemecustomer.R

import kotlinx.android.synthetic.main.row_ui_notification.view.*

class UiNotificationRecyclerView(
    var fragment: UiNotificationFragment
) :
    RecyclerView.Adapter<UiNotificationRecyclerView.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_ui_notification, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
       return fragment.list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Each row shows the title, description and updatedAt value as plain text, with no date
        // formatting.
        holder.itemView.tv_title.text = fragment.list[position].title
        holder.itemView.tv_description.text = fragment.list[position].description
        holder.itemView.tv_time_ago.text = fragment.list[position].updatedAt
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
