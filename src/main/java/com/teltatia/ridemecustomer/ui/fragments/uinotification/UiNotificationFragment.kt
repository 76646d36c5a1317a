/*
 * Shows the customer's notifications in a list. When the view is created it sets the toolbar
 * title, calls prefs.clearCount(), asks the profile view model to load notifications and observes
 * the result. Each emission stores the data in the public list field, attaches a fresh layout
 * manager and adapter that reads that field directly, and then hides the progress bar. The list
 * must be assigned before the adapter is created, since the adapter reads it for its item count.
 */
package com.teltatia.ridemecustomer.ui.fragments.uinotification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.enitiy.NotificationDataType
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.ui.fragments.profile.ProfileVMFactory
import com.teltatia.ridemecustomer.ui.fragments.profile.ProfileViewModel

import kotlinx.android.synthetic.main.fragment_ui_notification.view.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class UiNotificationFragment : ScopedFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    //viewmodel
    private val viewModel by lazy {
        ViewModelProviders.of(this, profileVMFactory).get(ProfileViewModel::class.java)
    }

    private val prefs: Prefs by instance()
    private val profileVMFactory: ProfileVMFactory by instance()
    lateinit var list: List<NotificationDataType>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_ui_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as NavigationActivity).setToolbarTitle(
            getString(R.string.notification),
            true
        )
        prefs.clearCount()

        // The load is requested before observing; LiveData still hands the latest value to the
        // observer once it is active.
        viewModel.getNotifications()
        viewModel.customerNotification.observe(this,
            Observer<NotificationData> { notificationData ->
                list = ArrayList()
                // notificationData!! throws if the LiveData delivers null.
                list = notificationData!!.data

                requireView().rv_ui_notification.layoutManager =
                    LinearLayoutManager(activity as Context)
                requireView().rv_ui_notification.adapter =
                    UiNotificationRecyclerView(this@UiNotificationFragment)
                requireView().progress_bar.visibility = View.GONE

            })
    }
}
