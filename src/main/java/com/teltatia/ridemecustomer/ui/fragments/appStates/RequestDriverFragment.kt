/*
 * Shows the customer an estimated fare and lets them ask for a driver, with all state kept in a
 * SharedViewModel shared with the host activity. Once the view exists, it reads the vehicle id
 * from the navigation arguments and watches the app state for the driver-not-found case. It then
 * wires the fare flow and the request flow. Each trip distance the view model emits starts a fare
 * calculation, and a successful result fills the distance and price views and saves the price in
 * Prefs. The request and retry buttons both send vehicle, trip info, distance and fare, then watch
 * for the reply.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.data.remote.response.FareResponse
import com.teltatia.ridemecustomer.data.remote.response.driver.CustomerTripResponse
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.util.hide
import com.teltatia.ridemecustomer.util.initVisibility
import com.teltatia.ridemecustomer.util.setCalculatedText
import com.teltatia.ridemecustomer.util.showToast
import com.google.android.material.button.MaterialButton
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

/**
 * Depends on Kodein for the view model factory and Prefs, resolved from the closest container.
 */
class RequestDriverFragment : ScopedFragment(), KodeinAware {

    /**
     * Set from the id carried by a successful driver request reply.
     */
    private var tripRequestID: Int = 0
    override val kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()
    private var vehicleId: Int = 0
    /**
     * Replaced on each tripDistance emission and sent with every driver request.
     */
    private var tripDistance: Double = 0.0
    /**
     * Replaced by estFare from each successful fare response.
     */
    private var tripFare: Double = 0.0
    /**
     * Scoped to the activity, so this fragment sees the same instance as other fragments built
     * with the same factory. It is null if the fragment has no activity when first read, and lazy
     * keeps the first result.
     */
    internal val viewModel: SharedViewModel? by lazy {
        activity?.run { ViewModelProviders.of(this, sharedVMFactory).get(
            SharedViewModel::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_request_driver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The radar loops without end and is only shown or hidden later, never stopped.
        requireView().findViewById<LottieAnimationView>(R.id.search_radar).run {
            repeatCount = LottieDrawable.INFINITE
        }
        // Without arguments, vehicleId stays 0 and is still sent in fare and request calls.
        arguments?.let {
            val args = RequestDriverFragmentArgs.fromBundle(it)
            vehicleId = args.getVEHICLEID()
        }

        // Tied to viewLifecycleOwner, so the requireView calls inside only run while the view
        // exists. Only DriverNotFound is acted on: the radar hides, the request button shows the
        // not-found text and ignores taps, and retry appears.
        viewModel?.updateAppState?.observe(viewLifecycleOwner, Observer {
            if (it == AppStates.DriverNotFound) {
                if (requireView().findViewById<LottieAnimationView>(R.id.search_radar) != null) {
                    requireView().findViewById<LottieAnimationView>(R.id.search_radar).hide()
                }

                if (requireView().findViewById<MaterialButton>(R.id.btn_request_driver) != null) {
                    requireView().findViewById<MaterialButton>(R.id.btn_request_driver).run {
                        text = getString(R.string.driver_not_found)
                        isClickable = false
                    }
                    requireView().findViewById<AppCompatImageButton>(R.id.btn_retry_request).run {
                        visibility = View.VISIBLE
                    }
                }
            }
        })

        // Both set-ups look up views, so they run here, after the view is created.
        initTripFare()
        initRequestDriver()

        // Retry the driver request after no driver was found
        requireView().findViewById<AppCompatImageButton>(R.id.btn_retry_request).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val info = viewModel?.tripInformation?.value
                // The reply held from an earlier request is skipped, and one observer at a time
                // waits for this one.
                val earlier = viewModel!!.getRequestForDriverResponse().value
                viewModel!!.getRequestForDriverResponse().removeObservers(viewLifecycleOwner)
                viewModel?.requestDriverAsync(vehicleId, info!!, tripDistance, tripFare)
                viewModel!!.getRequestForDriverResponse().observe(viewLifecycleOwner,
                    Observer<CustomerTripResponse> {
                        // LiveData hands its current value to a new observer at once, so without
                        // this identity check the previous reply would be taken as the answer to
                        // the new request.
                        if (it === earlier) return@Observer
                        // The comparison ignores case. A null message fails it and falls to the
                        // toast branch.
                        if (it.message?.toLowerCase() == Constants.SUCCESS.toLowerCase()) {
                            requireView().findViewById<LottieAnimationView>(R.id.search_radar).initVisibility(View.VISIBLE)
                            requireView().findViewById<MaterialButton>(R.id.btn_request_driver).run {
                                text = getString(R.string.search_nearby)
                                isClickable = false
                            }

                            requireView().findViewById<AppCompatImageButton>(R.id.btn_retry_request).run {
                                // The retry button hides itself on success. The first-request path
                                // below leaves it alone.
                                initVisibility(View.GONE)
                            }
                        } else {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
        })
    }

    private fun initTripFare() {
        // Every distance emitted asks for a fare for that distance and the chosen vehicle, then
        // watches tripFareResponse for the outcome.
        viewModel?.tripDistance?.observe(viewLifecycleOwner, Observer {
            tripDistance = it
            viewModel!!.calculateTripFareAsync(tripDistance, vehicleId)
            viewModel!!.tripFareResponse.observe(viewLifecycleOwner,
                Observer<Result<FareResponse>> { response ->
                    if (response is Result.Success) {
                        // The progress bar and fare layout switch before the fare is read, so they
                        // change even if the reading below throws.
                        requireView().findViewById<ProgressBar>(R.id.fare_progress).initVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.layout_fare_calculation).initVisibility(View.VISIBLE)
                        // If reading estFare or setting the texts throws, the trace is printed and
                        // the earlier tripFare stays.
                        try {
                            tripFare = response.data.data.estFare
                            requireView().findViewById<AppCompatTextView>(R.id.tv_item_distance)
                                .setCalculatedText(tripDistance)

                            // roundToInt rounds halves up, for example 249.5 shows "Rs 250" and
                            // 249.4 shows "Rs 249". The same string is saved as storeCash.
                            requireView().findViewById<AppCompatTextView>(R.id.tv_item_price).text = "Rs ${tripFare.roundToInt()}"
                            prefs.storeCash = "Rs ${tripFare.roundToInt()}"
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (response is Result.Error) {
                        // On a failed fare call, the error text is shown and the app state returns
                        // to Idle.
                        activity?.showToast(response.exception.localizedMessage)
                        viewModel!!.updateAppState(AppStates.Idle)
                    }
                })
        })
    }

    private fun initRequestDriver() {
        requireView().findViewById<MaterialButton>(R.id.btn_request_driver).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The fare spinner is hidden as soon as the request is tapped, even if no fare has
                // arrived.
                requireView().findViewById<ProgressBar>(R.id.fare_progress).initVisibility(View.GONE)
                val info = viewModel?.tripInformation?.value
                // Sends whatever distance and fare are held now, which stay 0.0 until the first
                // fare response arrives. The reply held from an earlier request is skipped.
                val earlier = viewModel!!.getRequestForDriverResponse().value
                viewModel!!.getRequestForDriverResponse().removeObservers(viewLifecycleOwner)
                viewModel?.requestDriverAsync(vehicleId, info!!, tripDistance, tripFare)
                viewModel!!.getRequestForDriverResponse().observe(viewLifecycleOwner,
                    Observer<CustomerTripResponse> {
                        if (it === earlier) return@Observer
                        if (it.message?.toLowerCase() == Constants.SUCCESS.toLowerCase()) {
                            // On success, the reply's data is expected to be present, and its id
                            // is kept.
                            tripRequestID = it.data!!.id

                            requireView().findViewById<LottieAnimationView>(R.id.search_radar).initVisibility(View.VISIBLE)
                            requireView().findViewById<MaterialButton>(R.id.btn_request_driver).run {
                                text = getString(R.string.search_nearby)
                                isClickable = false
                            }

                        } else {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
        })
    }

    /**
     * Resolved from Kodein on first use. It holds the formatted fare as storeCash.
     */
    internal val prefs: Prefs by instance()

}
