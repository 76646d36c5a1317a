/*
 * Reads an amount from a text field when the top-up button is clicked. If the text is non-empty it
 * navigates to the Melderel payment screen with that amount, and otherwise it shows a toast asking
 * for an amount in rupees.
 */
package com.teltatia.ridemecustomer.ui.fragments.melderel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.util.getTextString
import com.teltatia.ridemecustomer.util.showToast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class TopUpFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_top_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views are looked up inside the listener, so the amount comes from the field's text
        // at click time, not at view creation.
        requireView().findViewById<MaterialButton>(R.id.btn_top_up).setOnClickListener {
            val amount =
                requireView().findViewById<TextInputEditText>(R.id.et_amount).getTextString()

            // Only emptiness is checked, and the text is not parsed before navigation.
            if (amount.isNotEmpty()) {
                // Passes the raw text as the Melderel screen's AMOUNT, which it multiplies by 100 as
                // rupees.
                val direction =
                    TopUpFragmentDirections.actionTopUpFragmentToMelderelFragment(amount)
                findNavController().navigate(direction)
            } else {
                // No toast is shown when the fragment has no activity.
                activity?.let {
                    it.showToast(getString(R.string.enter_amount_in_rs))
                }
            }
        }
    }
}
