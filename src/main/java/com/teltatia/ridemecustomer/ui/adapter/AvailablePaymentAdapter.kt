/*
 * RecyclerView adapter for a fixed list of payment options. Each row shows a name and an icon, and
 * a tap calls openDialog on the owning PaymentFragment with that option's name.
 */
package com.teltatia.ridemecustomer.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.fragments.appStates.PaymentFragment
import com.teltatia.ridemecustomer.ui.fragments.appStates.Payments
import kotlinx.android.synthetic.main.row_payment.view.*

class AvailablePaymentAdapter(
    private val list: List<Payments>,
    private val paymentFragment: PaymentFragment
) : RecyclerView.Adapter<AvailablePaymentAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_payment, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val payment = list[position]
        holder.itemView.tv_payment_name.text = payment.paymentName
        // images is passed to setImageResource, so it must be a drawable resource id.
        holder.itemView.iv_payment_icon.setImageResource(payment.images)
        // The click lambda captures the payment from this bind, so a recycled row always reports
        // the item it currently shows.
        holder.itemView.setOnClickListener { paymentFragment.openDialog(payment.paymentName) }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
