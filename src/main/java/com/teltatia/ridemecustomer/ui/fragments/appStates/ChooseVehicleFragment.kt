/*
 * Shows the vehicles held by the activity-wide SharedViewModel in a RecyclerView. The view model
 * is fetched lazily from the host activity through the injected factory, so fragments of that
 * activity share one instance. onViewCreated attaches a new adapter and passes it each vehicleData
 * update.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.ui.adapter.AvailableVehiclesAdapter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ChooseVehicleFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Stays null when the fragment has no activity, and onViewCreated then skips observing.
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
        return inflater.inflate(R.layout.choose_vehicle_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AvailableVehiclesAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_available_vehicles).apply {
            isNestedScrollingEnabled = false
            this.adapter = adapter
        }
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again for the new adapter when the view is recreated.
        viewModel?.vehicleData?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            adapter.notifyDataSetChanged()
        })
    }
}
