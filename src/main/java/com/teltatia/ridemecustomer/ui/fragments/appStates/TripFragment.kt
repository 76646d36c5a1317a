/*
 * Shows the trip status for the current ride, driven by the app state held in the shared view
 * model. The view model comes from the activity's ViewModelProviders store, so this fragment reads
 * the same instance, and the same updateAppState stream, as any other fragment that asks for
 * SharedViewModel on that activity. An OnTrip state sets the trip label and starts observing the
 * OTP code. OnTripComplete only changes the label, and every other state is just logged.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.util.enums.AppStates
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class TripFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val sharedVMFactory: SharedVMFactory by instance()

    /**
     * Scoped to the activity, not the fragment, so state set by other screens is visible here. The
     * lazy block runs once and caches its result, so if it is first read while no activity is
     * attached it stays null for this fragment.
     */
    internal val viewModel: SharedViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, sharedVMFactory)
                .get(SharedViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain tv_trip and tv_fragemnt_trip_otp_code, which the observers below
        // look up by id on each update.
        return inflater.inflate(R.layout.fragment_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is the lifecycle owner, so this observer ends with the fragment's view. Each
        // view update is still wrapped in try/catch.
        activity?.let { _ ->
            viewModel?.updateAppState?.observe(viewLifecycleOwner, Observer {
                when (it) {
                    AppStates.OnTrip -> {
                        try {
                            with(requireView().findViewById<AppCompatTextView>(R.id.tv_trip)) {
                                text = getString(R.string.on_trip)
                            }
                        } catch (e: Exception) {
                            Log.e("tv_trip", e.message)
                        }

                        // This runs on every OnTrip emission. Each run replaces the otpCode
                        // observer, tied to the view's lifecycle.
                        viewModel!!.makeOtpCodeObservable()
                        // Without this removal, every further OnTrip emission would add another
                        // observer to the same LiveData, and each OTP update would then be
                        // delivered once per observer.
                        viewModel!!.getOtpCode().removeObservers(viewLifecycleOwner)
                        viewModel!!.getOtpCode().observe(viewLifecycleOwner, Observer { otpCode ->
                            try {
                                // The label is the otp_code string with the code appended
                                // directly, so any separator has to be part of the string
                                // resource.
                                with(requireView().findViewById<AppCompatTextView>(R.id.tv_fragemnt_trip_otp_code)) {
                                    text = getString(R.string.otp_code) + otpCode
                                }
                            } catch (e: Exception) {
                                Log.e("trip_otp_code", e.message)
                            }
                        })
                    }

                    AppStates.OnTripComplete -> {
                        try {
                            with(requireView().findViewById<AppCompatTextView>(R.id.tv_trip)) {
                                text = getString(R.string.trip_completed)
                            }
                        } catch (e: Exception) {
                            Log.e("On Trip Complete", e.message)
                        }

                    }
                    else -> {
                        // States other than OnTrip and OnTripComplete leave both text views
                        // unchanged.
                        Timber.d("Trip Update")
                    }
                }
            })
        }
    }
}
