/*
 * Runs the customer sign-in screen. On first launch it asks for a language and restarts itself.
 * After that it checks the email and password fields and hands them to the view model. The view
 * model's loginResponse LiveData decides what happens next, based on its message text: success
 * moves on to a location screen and closes this one, an unverified SMS opens verification, and a
 * bad request or missing network re-enables the button with feedback. Any other message is shown
 * as a toast.
 */
package com.teltatia.ridemecustomer.ui.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.forgotpassword.ForgotPasswordActivity
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import com.teltatia.ridemecustomer.ui.signup.SignUpActivity
import com.teltatia.ridemecustomer.ui.signup.Verification
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.ManageAppPermissions
import com.teltatia.ridemecustomer.util.hide
import com.teltatia.ridemecustomer.util.initVisibility
import com.teltatia.ridemecustomer.util.openSettings
import com.teltatia.ridemecustomer.util.showAlertDialogWithCancelListener
import com.teltatia.ridemecustomer.util.showToast
import kotlinx.android.synthetic.main.activity_login.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import java.io.Serializable

/**
 * These strings are compared exactly against the response message in the observer, so any other
 * wording or letter case falls through to the generic toast.
 */
const val CUSTOMER_LOGIN_SUCCESS = "success"
const val SMS_NOT_VERIFIED = "Sms Not Verified"
const val BAD_REQUEST = "Bad Request"
const val PERMISSIONS_REQUEST_LOCATION = 982

class LoginActivity : ScopedActivity(), KodeinAware {

    private val loginVMFactory: LoginVMFactory by instance()
    /**
     * Built lazily on first use in onCreate, so the injected factory is read only once the
     * activity is running; ViewModelProviders keeps the same instance across configuration
     * changes.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, loginVMFactory).get(LoginViewModel::class.java)
    }

    internal val prefs: Prefs by instance()
    override val kodein by closestKodein()
    private lateinit var managePermissions: ManageAppPermissions
    private var permissionList: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Called before the observers are set up; if a language is still unset, picking one
        // finishes and relaunches this activity.
        chooseLanguageDialog()

        viewModel.loginResponse.observe(this, Observer {

            when (it.message) {
                CUSTOMER_LOGIN_SUCCESS -> {
                    // This finishes the activity, but the remember-me check below still runs
                    // within the same callback.
                    handleIfLocationIsDisabled()
                    // rememberMe is only ever set to true here; an unchecked box leaves any
                    // earlier stored value as it was.
                    if (checkbox_remember_me_activity_login.isChecked) {
                        prefs.rememberMe = true
                    }
                    return@Observer
                }

                SMS_NOT_VERIFIED -> {
                    val intent = Intent(this, Verification::class.java)
                    with(intent) {
                        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from
                        // Verification cannot return to this login screen.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        putExtra(Constants.SOMETHING_WENT_WRONG, it.otpmessage)
                        // The cast picks the Serializable overload of putExtra; a null userId is
                        // stored as a null extra.
                        putExtra(Constants.USER_ID, it.userId as Serializable?)
                    }
                    startActivity(intent)
                    return@Observer
                }

                BAD_REQUEST -> {
                    progress_bar.hide()
                    btn_login.isClickable = true
                    Toast.makeText(
                        this,
                        getString(R.string.invalid_login_credentials),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@Observer
                }

                "Please connect to a network." -> {
                    progress_bar.hide()
                    btn_login.isClickable = true
                    AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setMessage(getString(R.string.please_connect_internet_to_login))
                        .setPositiveButton(
                            "Ok",
                            DialogInterface.OnClickListener { dialog, _ ->
                                openSettings()
                                dialog.dismiss()
                            })
                        .create()
                        .show()
                    return@Observer
                }
            }
            // Reached for any message not matched above; a null message makes the !! throw.
            btn_login.isClickable = true
            showToast(it.message!!)
            progress_bar.initVisibility(View.GONE)

        })

        btn_login.setOnClickListener {
            val email = et_login_email.text.toString().trim()
            val password = et_login_password.text.toString().trim()

            // Both checks run independently, so two empty fields show two errors at once; trimming
            // makes whitespace-only input count as empty.
            if (email == "") {
                progress_bar.hide()
                et_login_email.error = getString(R.string.email_cannot_be_empty)
            }
            if (password == "") {
                progress_bar.hide()
                et_login_password.error = getString(R.string.password_cannot_be_empty)
            }
            if (email.isNotEmpty() && password.isNotEmpty()) {
                progress_bar.initVisibility(View.VISIBLE)
                // The button stays unclickable until a response arrives; each failure branch in
                // the observer re-enables it.
                btn_login.isClickable = false
                viewModel.onCustomerLoginClicked(email, password)
            }
        }

        tv_create_account.setOnClickListener {
            Intent(this, SignUpActivity::class.java).also {
                startActivity(it)
            }
        }

        tv_forgot_password_activity_login.setOnClickListener {
            ForgotPasswordActivity.start(this)
        }

    }

    private fun checkLocationPermissions() {
        managePermissions.checkPermissions()
        finish()
    }

    /**
     * Exactly one of the two complementary branches runs: GPS on opens LocationActivity, GPS off
     * opens MapsActivity. Either way login then finishes.
     */
    internal fun handleIfLocationIsDisabled() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsEnabled = viewModel.checkIfGpsIsEnabled(locationManager)
        when {
            isGpsEnabled ->
                Intent(this, LocationActivity::class.java).also {
                    startActivity(it)
                }

            !isGpsEnabled ->
                Intent(this, MapsActivity::class.java).also {
                    startActivity(it)
                }
        }
        finish()
    }

    private fun chooseLanguageDialog() {
        // The dialog appears only while no language is stored; every choice stores one, so the
        // dialog is not shown again after the restart.
        if (prefs.selectedLanguage == "") {
            this.showAlertDialogWithCancelListener("Choose Language",
                "Please select preferred language\nकृपया भाषा छनौट गर्नुहोस्",
                "English",
                "नेपाली",
                {
                    prefs.selectedLanguage = "ENGLISH"
                    restartActivity()
                },
                {
                    prefs.selectedLanguage = "NEPALI"
                    restartActivity()
                },
                DialogInterface.OnCancelListener {
                    // Cancelling the dialog falls back to English, so the prompt does not come
                    // back.
                    prefs.selectedLanguage = "ENGLISH"
                    restartActivity()
                }
            )
        }
    }

    private fun restartActivity() {
        // Relaunching with the same intent runs onCreate again, this time with the language
        // already stored.
        finish()
        startActivity(intent)
    }


}
