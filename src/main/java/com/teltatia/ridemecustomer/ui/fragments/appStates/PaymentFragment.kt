/*
 * Lets the rider choose cash or wallet payment and confirm the choice in a dialog. onViewCreated
 * builds a fixed two-item list of Payments and gives it to AvailablePaymentAdapter together with
 * this fragment. openDialog takes the chosen name. Confirming cash moves the shared app state
 * straight to OnTripComplete. Confirming wallet asks the view model to pay for the stored trip,
 * then waits on paywithwallet before it completes the trip and updates the shown balance.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.ui.adapter.AvailablePaymentAdapter
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.showAlertDialog
import com.teltatia.ridemecustomer.util.enums.AppStates
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class PaymentFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()
    private val prefs: Prefs by instance()
    /**
     * This is the same activity-scoped instance that the other appStates fragments use, so state
     * updates made here reach them.
     */
    private val viewModel: SharedViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, sharedVMFactory).get(SharedViewModel::class.java)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cash comes first and wallet second. Each entry pairs a drawable with the name that
        // openDialog later compares against Constants.CASH.
        val list = arrayListOf<Payments>().apply {
            add(Payments(R.drawable.cash2, Constants.CASH))
            add(Payments(R.drawable.wallet2, Constants.WALLET))
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_available_peyments)
        recyclerView.adapter = AvailablePaymentAdapter(list, this)
    }

    fun openDialog(item: String) {

        // Any name other than Constants.CASH takes the wallet branch.
        if (item == Constants.CASH) {
            // The message joins the prompt, the cash amount stored in prefs and the suffix, with
            // no separators added here. The negative action does nothing.
            activity!!.showAlertDialog(getString(R.string.payment_method), "${getString(R.string.are_you_sure_to_pay)}${prefs.storeCash}${getString(R.string.with_cash)}", getString(R.string.yes),
                    getString(R.string.no), {
                viewModel!!.updateAppState(AppStates.OnTripComplete)

            }, {
            })
        } else {
            activity!!.showAlertDialog(getString(R.string.payment_method), "${getString(R.string.are_you_sure_to_pay)}${prefs.storeCash}${getString(R.string.with_wallet)}", getString(R.string.yes),
                    getString(R.string.no), {
                // driverInfo must already be stored in prefs, or the !! throws here.
                val tripId = prefs.driverInfo!!.tripRequestID
                Toast.makeText(activity!!, tripId.toString(), Toast.LENGTH_SHORT).show()
                // The result held from an earlier payment is skipped, and one observer at a time
                // waits for this one.
                val earlier = viewModel!!.paywithwallet.value
                viewModel!!.paywithwallet.removeObservers(this)
                viewModel!!.paywithwallet(tripId.toString())
                viewModel!!.paywithwallet.observe(this, Observer {
                    // This is an identity check. LiveData delivers its current value to a new
                    // observer at once, so the result held before this request is ignored until a
                    // new one arrives.
                    if (it === earlier) return@Observer
                    when (it.statusCode) {
                        200 -> {
                            // Removing the observer after success stops a later value from
                            // completing the trip a second time.
                            viewModel!!.paywithwallet.removeObservers(this)
                            viewModel!!.updateAppState(AppStates.OnTripComplete)
                            // The balance is passed as display text, so a balance of 150 becomes
                            // "Rs 150".
                            viewModel!!.updateUserBalance("Rs ${it.balance}")
                        }
                        else -> {
                            // On failure the observer stays attached, so a later result is still
                            // handled.
                            Toast.makeText(activity!!, it.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                })
            }, {
            })

        }
    }
}
