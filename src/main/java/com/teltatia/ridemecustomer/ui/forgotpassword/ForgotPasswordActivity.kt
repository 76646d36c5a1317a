/*
 * Shows a screen where the user types an email and taps done, then hands the text to the view
 * model, whose two LiveData streams drive the result. An error message hides the progress bar and
 * shows a toast. A success message hides the bar and opens NewPassword in a fresh task. initViews
 * runs before the observers are registered so that the layout exists before any observer touches
 * the progress bar.
 */
package com.teltatia.ridemecustomer.ui.forgotpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.util.hide
import com.teltatia.ridemecustomer.util.show
import com.teltatia.ridemecustomer.util.showToast
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ForgotPasswordActivity : ScopedActivity(), KodeinAware, View.OnClickListener {

    /**
     * The Kodein container comes from the nearest enclosing context, and the view model factory
     * below is resolved from it.
     */
    override val kodein: Kodein by closestKodein()
    private val viewModelFactory: ForgotPasswordVMFactory by instance()

    /**
     * This is lazy so the view model is first fetched after onCreate, once Kodein can supply the
     * factory. ViewModelProviders returns the same instance across configuration changes of this
     * activity.
     */
    private val viewModel: ForgotPasswordViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ForgotPasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        observeLiveDate()
    }

    private fun initViews() {
        // The layout has to be set before any synthetic view property is read, or those properties
        // would find no views.
        setContentView(R.layout.activity_forgot_password)

        btn_done_activity_forgot_password.setOnClickListener(this)
        setSupportActionBar(toolbar_activity_forgot_password)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            title = "Forgot Password"
        }
        // The toolbar's up arrow just finishes this activity, returning to whatever screen started
        // it.
        toolbar_activity_forgot_password.setNavigationOnClickListener {
            finish()
        }
    }

    private fun observeLiveDate() {
        observeErrorMessage()
        observeSuccessMessage()
    }

    private fun observeErrorMessage() {
        // The observer is bound to the activity lifecycle, so messages are delivered only while
        // the activity is at least started.
        viewModel.errorMessage.observe(this@ForgotPasswordActivity, Observer {
            showToast(
                it
            )
            progress_bar_activity_forgot_password.hide()
        })
    }

    private fun observeSuccessMessage() {
        viewModel.forgotPasswordSuccessful.observe(this@ForgotPasswordActivity, Observer {
            progress_bar_activity_forgot_password.hide()
            val intent = Intent(this@ForgotPasswordActivity, NewPassword::class.java)
            // Combining NEW_TASK with CLEAR_TASK clears the current task, so going back from
            // NewPassword does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        })
    }

    override fun onClick(view: View?) {
        // when compares view references, so only the done button is handled and clicks on other
        // views do nothing.
        when (view) {
            btn_done_activity_forgot_password -> {
                submitEmail()
            }
        }
    }

    private fun submitEmail() {
        val email = et_email_activity_forgot_password.text.toString()
        // Only an exactly empty field is rejected, so a value such as " " is still sent to the
        // server.
        if (email != "")
        {
            progress_bar_activity_forgot_password.show()
            viewModel.forgotPassword(et_email_activity_forgot_password.text.toString())
        }
        else
        {
            showToast("Please provide your Phone Number")
        }
    }

    companion object {
        /**
         * A helper that lets callers open this screen from any Context without building the Intent
         * themselves.
         */
        fun start(context: Context) {
            Intent(context, ForgotPasswordActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }
}
