/*
 * Lets the user change their password. The form is checked locally, a confirmation dialog asks
 * before anything is sent, and the view model makes the call. onCreate inflates the layout and
 * then observes errorMessage for the activity's whole lifetime. Each valid submit shows the
 * progress bar and registers a single observer on changePasswordSuccess, which closes the screen
 * when the value is true. Choosing No, cancelling the dialog or receiving any error message hides
 * the progress bar again.
 */
package com.teltatia.ridemecustomer.ui.changepassowrd

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.util.hide
import com.teltatia.ridemecustomer.util.show
import kotlinx.android.synthetic.main.activity_change_password.*
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ChangePasswordActivity : ScopedActivity(),KodeinAware, View.OnClickListener{
    override val kodein: Kodein by closestKodein()

    /**
     * A static entry point, so callers can open this screen without building the Intent
     * themselves; no extras are passed.
     */
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }

    private val viewModelFactory : ChangePasswordVMFactory by instance()

    /**
     * Created lazily on first use, so the Kodein-injected factory is resolved only then;
     * ViewModelProviders keeps the same instance across configuration changes.
     */
    private val viewModel : ChangePasswordViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ChangePasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs first so that setContentView has inflated the views that the listeners and
        // observers refer to.
        initView()
        observeErrors()
    }

    @SuppressLint("ResourceAsColor")
    private fun initView(){
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(toolbar_activity_change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setTitle(R.string.change_password)

        toolbar_activity_change_password.setNavigationOnClickListener {
            finish()
        }

        btn_done_activity_change_password.setOnClickListener(this)
    }

    private fun observeErrors(){
        // Fires for both stream failures and server-reported errors posted by the view model,
        // hiding the progress bar so the user can submit again.
        viewModel.errorMessage.observe(this, Observer {
            progress_bar_activity_change_password.hide()
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            // Only the done button is registered with this listener, so clicks from any other view
            // match no branch.
            btn_done_activity_change_password -> {
                submitForm()
            }
        }
    }

    private fun submitForm(){
        // When any field is empty or the new passwords differ, nothing is sent and the progress
        // bar is not shown; the field errors set by the check are displayed instead.
        if(!checkIfFormFieldsAreEmpty()) {
            AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage("Are you sure you want to change your password?")
                .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Only the old and new passwords go to the view model; the confirmation
                        // field is used only in the local match check.
                        viewModel.changePassword(et_old_password_activity_change_password.text.toString(),
                            et_new_password_activity_change_password.text.toString())
                    }
                })
                .setNegativeButton("No", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        progress_bar_activity_change_password.hide()
                        dialog?.dismiss()
                    }
                })
                .setOnCancelListener { progress_bar_activity_change_password.hide() }
                .create()
                .show()

            // Shown right away behind the dialog, and hidden again by No, by cancelling, by an
            // error or by success.
            progress_bar_activity_change_password.show()
            // This observer replaces the earlier one on every valid submit.
            viewModel.changePasswordSuccess.removeObservers(this)
            // Only a true value acts. A false value is always posted together with an error
            // message, which the errors observer already handles.
            viewModel.changePasswordSuccess.observe(this, Observer { isChangePasswordSuccessful ->
                if (isChangePasswordSuccessful){
                    progress_bar_activity_change_password.hide()
                    Toast.makeText(this, "Successful",Toast.LENGTH_SHORT).show()
                    finish()
                }
            })
        }
    }

    /**
     * Returns true if any field is empty or the new passwords differ, so it covers the mismatch
     * case as well. Every check runs, and each failure sets its own field error, so several errors
     * can show at once.
     */
    private fun checkIfFormFieldsAreEmpty(): Boolean{
        var isError = false
        if (et_old_password_activity_change_password.text.isNullOrEmpty()){
            et_old_password_activity_change_password.error = "Please provide old password."
            isError = true
        }
        if (et_new_password_activity_change_password.text.isNullOrEmpty()){
            et_new_password_activity_change_password.error = "Please provide new password."
            isError = true
        }
        if (et_confirm_new_password_activity_change_password.text.isNullOrEmpty()){
            et_confirm_new_password_activity_change_password.error = "Please confirm new password."
            isError = true
        }
        // Compare as soon as either of the new password fields has input
        if (et_new_password_activity_change_password.text!!.isNotEmpty() ||
            et_confirm_new_password_activity_change_password.text!!.isNotEmpty()){
            // Example: with new "abc" and an empty confirm field, confirm first gets the
            // empty-field error, then this check replaces it, and sets "Passwords do not match" on
            // both fields.
            if (et_new_password_activity_change_password.text.toString() !=
                et_confirm_new_password_activity_change_password.text.toString()
            ){
                et_new_password_activity_change_password.error = "Passwords do not match"
                et_confirm_new_password_activity_change_password.error = "Passwords do not match"
                isError = true
            }
        }
        return isError
    }
}
