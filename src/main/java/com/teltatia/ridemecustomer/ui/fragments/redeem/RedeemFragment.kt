/*
 * Shows the redeem screen, where the stored reward points can be redeemed or a typed coupon code
 * submitted. Dependencies come from Kodein, and the injected factory builds the RedeemViewModel on
 * first use. Each button shows the progress bar before calling the view model. Two LiveData
 * observers tied to the view lifecycle toggle the bar and show non-empty response messages as
 * toasts.
 */
package com.teltatia.ridemecustomer.ui.fragments.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.util.getTextString
import com.teltatia.ridemecustomer.util.initVisibility
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class RedeemFragment : ScopedFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val redeemVMFactory: RedeemVMFactory by instance()
    private val prefs: Prefs by instance()
    /**
     * This is lazy so the provider is only asked after the fragment is attached.
     * ViewModelProviders.of(this, ...) scopes the instance to this fragment, so it survives
     * configuration changes, and the factory runs only when no instance exists yet.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, redeemVMFactory).get(RedeemViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_redeem, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as NavigationActivity).setToolbarTitle(getString(R.string.redeem_points), true)
        // Prefilled with the stored points; the redeem button submits prefs.rewardPoint
        // again, not this field's text.
        requireView().findViewById<TextInputEditText>(R.id.et_reward_points)
            .setText(prefs.rewardPoint.toString())
        requireView().findViewById<MaterialCardView>(R.id.btn_redeem).setOnClickListener {
            viewModel.showProgressBar()
            viewModel.onRedeemSubmitAsync(prefs.rewardPoint)
        }
        // An empty coupon field sends nothing and shows the coupon_code string as a toast instead.
        requireView().findViewById<MaterialCardView>(R.id.btn_redeem_coupon).setOnClickListener {
            val etCouponCode =
                requireView().findViewById<TextInputEditText>(R.id.et_coupon_code)
            if (etCouponCode.getTextString().isNotEmpty()) {
                viewModel.showProgressBar()
                viewModel.onRedeemCouponCode(etCouponCode.getTextString())
            } else {
                Toast.makeText(context, getString(R.string.coupon_code), Toast.LENGTH_SHORT).show()
            }
        }
        // The observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // a recreated view does not stack duplicates.
        observeErrorMessage()
    }

    private fun observeErrorMessage() {
        // A null value matches neither branch and leaves the progress bar unchanged.
        viewModel.showProgressBar.observe(viewLifecycleOwner, Observer {
            when {
                it == true -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).initVisibility(View.VISIBLE)
                }
                it == false -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).initVisibility(View.GONE)
                }
            }
        })
        // A rotation re-delivers the latest value to the new observer, so the last message can
        // appear as a toast again.
        viewModel.apiResponse.observe(
            viewLifecycleOwner, Observer {
                when {
                    // Empty or missing messages are skipped so that no blank toast appears.
                    !it.isNullOrEmpty() -> Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }


}
