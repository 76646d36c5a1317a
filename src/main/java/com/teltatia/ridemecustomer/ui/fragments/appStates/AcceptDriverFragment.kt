/*
 * Shows the driver assigned to the customer's trip and lets the customer message, call or cancel
 * on that driver. It reads and writes state through a SharedViewModel scoped to the host activity,
 * so its data comes from LiveData that other screens also feed. Driver details arrive through the
 * driverInfo observer, which fills the fields later used by the message, call and cancel actions.
 * A successful cancellation moves the shared app state back to Idle.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.ui.customViews.EditTextDialog
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.ManageAppPermissions
import com.teltatia.ridemecustomer.util.checkPermissions
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.teltatia.ridemecustomer.util.hasPhoneCallPermission
import com.teltatia.ridemecustomer.util.initVisibility
import com.teltatia.ridemecustomer.util.loadImageFrom
import com.teltatia.ridemecustomer.util.showToast
import com.teltatia.ridemecustomer.util.capitalizeWords
import com.teltatia.ridemecustomer.util.enums.AppStates

import kotlinx.android.synthetic.main.fragment_accept_driver.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Request code that onRequestPermissionsResult matches before deciding whether to dial.
 */
const val CALL_PERMISSION = 325

class AcceptDriverFragment : ScopedFragment(), KodeinAware {
    override val kodein by closestKodein()

    private val sharedVMFactory: SharedVMFactory by instance()
    private lateinit var managePermission: ManageAppPermissions
    /**
     * These three fields are filled only by the driverInfo observer, so until its first emission
     * the id is 0 and the phone is empty.
     */
    private var driverId = 0
    var tripRequestID = 0
    private var driverPhone = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accept_driver, container, false)
    }

    /**
     * Scoped to the activity, so every fragment of that activity gets the same SharedViewModel; if
     * no activity is attached on first read, lazy caches null and every viewModel?. call below
     * does nothing.
     */
    private val viewModel: SharedViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it, sharedVMFactory).get(SharedViewModel::class.java) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each new driver emission overwrites the cached phone, trip request id and driver id and
        // redraws the driver card.
        viewModel?.driverInfo?.observe(viewLifecycleOwner, Observer {
            driverPhone = it.contact
            tripRequestID = it.tripRequestID
            tv_driver_name.text = it.name
            driverId = it.id
            iv_user.loadImageFrom(Constants.DRIVER_PROFILE_URL + it.driverProfileImage)
            tv_vehicle_type_fragment_accept_driver.text = it.vehicleType.capitalize()
            tv_vehicle_number_fragment_accept_driver.text = it.vehicleNumber.capitalizeWords()
        })

        // Only a true value changes the view, marking the driver as arrived; false leaves the card
        // unchanged.
        viewModel?.updateDriverResponse?.observe(viewLifecycleOwner, Observer {
            if (!it) return@Observer

            iv_driver_arrived.initVisibility(View.VISIBLE)
            tv_driver_arrival.text = getString(R.string.driver_arrived)
        })

        // The answer held from an earlier trip's cancellation is skipped.
        val earlierCancel = viewModel?.cancelResponse?.value
        // LiveData hands a new observer its current value, so the object captured just before
        // observing is compared by identity: if cancelResponse already holds SUCCESS from a past
        // trip, that redelivery is dropped, and only a value set after this point can reset the
        // state.
        viewModel?.cancelResponse?.observe(viewLifecycleOwner, Observer {
            if (it === earlierCancel) return@Observer
            when (it) {
                // Only SUCCESS acts; any other response is ignored here.
                Constants.SUCCESS -> {
                    viewModel?.updateAppState(AppStates.Idle)
                }
            }
        })

        iv_message_fragment_accept_driver.setOnClickListener {
            // With no phone received yet, tapping the message icon does nothing.
            if (driverPhone.isNotEmpty())
                sendSmsIntent(driverPhone)
        }

        btn_cancel_trip.setOnClickListener {
            val dialog = EditTextDialog.newInstance(
                title = getString(R.string.cancel_trip_request),
                hint = getString(R.string.reason),
                noText = true
            )

            // The reason is checked against the empty string before trimming, and only a non-empty
            // reason is sent with the cached tripRequestID.
            dialog.setOnOk {
                val reason = dialog.editText.text?.toString().getEmptyIfNull()

                if (reason == "") {
                    Toast.makeText(
                        activity!!,
                        getString(R.string.please_give_reason),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    viewModel?.cancelTrip(tripRequestID, reason.trim())
                }
            }

            // The dialog is shown only when the fragment has a fragmentManager.
            fragmentManager?.let { dialog.show(it, "cancel_trip") }
        }

        cv_call_phone.setOnClickListener {
            // With the call permission already held, the dialer opens at once; otherwise
            // checkPermissions receives dialPhone as the callback to run.
            if (activity?.hasPhoneCallPermission()!!) {
                dialPhone()
            } else {
                activity?.checkPermissions(345, arrayListOf(Manifest.permission.CALL_PHONE)) {
                    dialPhone()
                }
            }
        }
    }

    /**
     * Only CALL_PERMISSION results are handled; a granted result opens the dialer, a refused one
     * shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            CALL_PERMISSION -> {
                if (managePermission.processPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                ) {
                    dialPhone()
                } else {
                    activity?.showToast("Permissions denied.")
                }
            }
        }
    }

    private fun sendSmsIntent(phone: String) {
        // ACTION_VIEW with an sms-scheme Uri opens a messaging app addressed to the given number.
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null))
        )
    }

    /**
     * Builds the same dial intent as the public overload, but for a number passed in.
     */
    private fun dialPhone(number: String) {
        val phone = "tel: $number"
        val uri = Uri.parse(phone)
        val intent = Intent(Intent.ACTION_DIAL, uri)
        startActivity(intent)
    }

    /**
     * ACTION_DIAL only opens the dialer with driverPhone filled in; the user still has to place
     * the call.
     */
    fun dialPhone() {
        val phone = "tel: $driverPhone"
        val uri = Uri.parse(phone)
        val intent = Intent(Intent.ACTION_DIAL, uri)
        startActivity(intent)
    }
}
