/*
 * Lets the user enter the SMS code sent after sign-up, sends it for checking and reacts to the
 * result. The user id arrives as an Intent extra and is read on each verify or resend tap,
 * defaulting to 0 when absent. A verify tap shows the progress bar and starts the request. The
 * observer of verificationResponse then hides the bar and either confirms success with a dialog
 * leading to login or shows the error message. Resending a code subscribes to the view model's
 * stream directly and reports its message in a toast.
 */
package com.teltatia.ridemecustomer.ui.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.showAlertDialog
import com.chaos.view.PinView

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class Verification : ScopedActivity(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val signUpVMFactory: SignUpVMFactory by instance()

    /**
     * Created on first use with the factory injected by Kodein. The provider keeps returning the
     * same view model across configuration changes.
     */
    internal val signUpViewModel by lazy {
        ViewModelProviders.of(this, signUpVMFactory).get(SignUpViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)
        val tv: TextView = findViewById(R.id.tv_message)
        // Shows whatever text the launching Intent put under this key, and an absent extra leaves
        // the view empty.
        tv.text = intent.getStringExtra(Constants.SOMETHING_WENT_WRONG)
        findViewById<Button>(R.id.bt_verification)
            .setOnClickListener {
                // A blank pin stops here with a toast, and no request is sent.
                if (findViewById<PinView>(R.id.firstPinView).text.isNullOrBlank())
                    Toast.makeText(this, "Enter OPT", Toast.LENGTH_SHORT).show()
                else {
                    val vp_progressbar = findViewById<ProgressBar>(R.id.vp_progressbar)
                    vp_progressbar.visibility = View.VISIBLE
                    signUpViewModel.verificationSms(
                        otp = findViewById<PinView>(R.id.firstPinView).text.toString(),
                        userId = intent.getIntExtra(Constants.USER_ID, 0)
                    )
                }
            }
        // Observed for the activity's lifecycle, so a response that arrives while the activity is
        // stopped is delivered when it becomes active again. An error of false is the success
        // case. The view model's failure path sets error = true, which lands in the else branch.
        signUpViewModel.verificationResponse
            .observe(this, Observer {
                if (!it.error!!) {
                    val vp_progressbar = findViewById<ProgressBar>(R.id.vp_progressbar)
                    vp_progressbar.visibility = View.GONE
                    showAlertDialog(
                        title = "Info",
                        message = "Sign Up Successful!!\nPlease login to continue",
                        positiveString = "Ok",
                        onPositiveBtnClicked = {
                            Intent(this, LoginActivity::class.java).apply {
                                // NEW_TASK together with CLEAR_TASK clears this activity and the
                                // rest of the sign-up stack, so pressing back from login does not
                                // return here. The negative request code means no result comes
                                // back.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivityForResult(this, -1)
                            }
                        },
                        onNegativeBtnClicked = {},
                        negativeString = ""
                    )
                } else {
                    val vp_progressbar = findViewById<ProgressBar>(R.id.vp_progressbar)
                    vp_progressbar.visibility = View.GONE
                    Toast.makeText(
                        this,
                        it.message!!,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        findViewById<TextView>(R.id.tv_resend_token)
            .setOnClickListener {
                val vp_progressbar = findViewById<ProgressBar>(R.id.vp_progressbar)
                vp_progressbar.visibility = View.VISIBLE
                // This subscription is made here instead of through LiveData, so both branches
                // must hide the progress bar themselves. Each branch then toasts the server
                // message or the error message.
                signUpViewModel.resendVerificationCode(
                    intent.getIntExtra(Constants.USER_ID, 0)
                ).subscribeBy(
                    onError = {
                        vp_progressbar.visibility = View.GONE
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    },
                    onNext = {
                        vp_progressbar.visibility = View.GONE
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                )
            }
    }
}
