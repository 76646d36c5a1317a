/*
 * Lists the user's past trips in a RecyclerView, taking the data from the activity-scoped
 * HistoryViewModel. Because that view model lives as long as the activity, the history is fetched
 * once and handed straight back when this fragment's view is recreated. Either outcome, a list or
 * an error message, hides the progress bar. It also sets the host toolbar's title.
 */
package com.teltatia.ridemecustomer.ui.fragments.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.ui.adapter.TripHistoryAdapter
import com.teltatia.ridemecustomer.util.hide
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class PastTripsFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val historyVMFactory: HistoryVMFactory by instance()

    private val viewModel: HistoryViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, historyVMFactory)
                .get(HistoryViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_past_trips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is detached, which cannot be the case during
        // onViewCreated.
        val historyAdapter = TripHistoryAdapter(activity!!)
        val rvTrips = requireView().findViewById<RecyclerView>(R.id.rv_trips)
        rvTrips.apply {
            isNestedScrollingEnabled = false
            adapter = historyAdapter
        }

        // LiveData replays its latest value to a new observer, so a recreated view shows the
        // cached list at once instead of waiting on a new request.
        viewModel?.tripHistory?.observe(viewLifecycleOwner, Observer { it ->
            historyAdapter.submitList(it)
            historyAdapter.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        })

        viewModel?.errorMessage?.observe(viewLifecycleOwner, Observer { it ->
            requireView().findViewById<ProgressBar>(R.id.progress_bar).hide()
            // The toast text is the error string posted by the view model.
            Toast.makeText(activity!!, it, Toast.LENGTH_SHORT).show()
        })

        (activity as NavigationActivity).setToolbarTitle(getString(R.string.past_trips), true)
    }
}
