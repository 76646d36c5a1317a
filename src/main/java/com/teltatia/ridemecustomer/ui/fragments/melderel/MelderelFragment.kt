package com.teltatia.ridemecustomer.ui.fragments.melderel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.util.AppUtils
import com.melderel.checkOut.api.Config
import com.melderel.checkOut.api.OnCheckOutListener
import com.melderel.checkOut.helper.MelderelCheckOut
import com.melderel.widget.MelderelButton
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Obtains its dependencies from the closest Kodein container and pays a typed rupee amount through
 * Melderel checkout.
 */
class MelderelFragment : ScopedFragment(), KodeinAware {

    override val kodein by closestKodein()
    private val sharedVMFactory:SharedVMFactory by instance()
    /**
     * Built lazily, so the injected factory is read only on first access, after the fragment is
     * attached.
     */
    internal val viewModel: SharedViewModel by lazy {
        ViewModelProviders.of(
            this,
            sharedVMFactory
        )
            .get(SharedViewModel::class.java)
    }

    private lateinit var args: MelderelFragmentArgs
    private lateinit var topUpAmount: String
    private lateinit var topUpButton: MelderelButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_melderel, container, false)

        val customToLayout =
            LayoutInflater.from(context).inflate(R.layout.custom_melderel_button, container, false)

        topUpButton = view.findViewById(R.id.btn_melderel)
        // The custom layout is inflated without being attached, and the Melderel button then
        // displays it in place of its default look.
        topUpButton.setCustomView(customToLayout)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // args is assigned only when a bundle is present; the next read of args.amount requires
        // that navigation supplied it.
        arguments?.let {
            args = MelderelFragmentArgs.fromBundle(it)
        }

        topUpAmount = args.amount
        initTopUp()
    }

    private fun initTopUp() {

        topUpButton.setOnClickListener {
            if (topUpAmount.isNotEmpty()) {

                val key = resources.getString(R.string.melderel_public_key)
                // Melderel takes paisa, so topUpAmount must be whole rupees in digits: "150" becomes
                // 15000.
                val amount: Long = topUpAmount.toLong() * 100  //amount should be in paisa (Rs * 100)

                val listener = object : OnCheckOutListener {
                    override fun onSuccess(data: HashMap<String, Any>) {
                        AppUtils.showLog("Payment confirmed", "" + data["amount"])
                        // Wallet top-up is requested only after Melderel confirms, passing its
                        // verification data on.
                        initRemoteWalletTopUp(data)
                    }

                    override fun onError(action: String, message: String) {

                        Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
                        AppUtils.showLog(action, "" + message)
                    }
                }

                val config =
                    Config(key, "8848", "Sample Shop", "https://www.sample-shop.example/", amount, listener)

                val checkout = MelderelCheckOut(context, config)
                checkout.show()
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.enter_amount_in_rs),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Runs in the fragment's coroutine scope; observing with the fragment as owner drops the
     * observer when its lifecycle ends.
     */
    internal fun initRemoteWalletTopUp(data: HashMap<String, Any>) = launch {

        // Both values go on as strings; a missing key becomes the text "null".
        val amount = data["amount"].toString()
        val tokenId = data["token"].toString()
        viewModel.walletTopUpAsync(amount, tokenId).await().observe(this@MelderelFragment, Observer {
            when (it) {
                is Result.Success -> {
                    Toast.makeText(context!!, it.data.message, Toast.LENGTH_SHORT).show()
                }
                is Result.Error -> {
                    Toast.makeText(context!!, it.exception.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

}
