/*
 * Collects a code from the pin view and a new password typed twice, then asks the view model to
 * change the password. A submission goes ahead only when all three fields are non-empty and the
 * two password entries match exactly; otherwise a toast explains why. The result comes back
 * asynchronously through the view model's forgotPasswordSuccessful LiveData, which is observed in
 * onCreate. On success the app restarts at the login screen; an invalid-code result only shows a
 * toast.
 */
package com.teltatia.ridemecustomer.ui.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.util.Constants
import com.chaos.view.PinView
import com.google.android.material.button.MaterialButton
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class NewPassword : ScopedActivity(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    private val viewModelFactory: ForgotPasswordVMFactory by instance()
    /**
     * Created on first access and tied to this activity, so it survives configuration changes; the
     * injected factory builds it.
     */
    private val viewModel: ForgotPasswordViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ForgotPasswordViewModel::class.java)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_forgot_password)
        findViewById<MaterialButton>(R.id.bt_verification).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The non-null assertions throw if a field's text is null. Whitespace-only input
                // counts as filled.
                if (findViewById<PinView>(R.id.pinView).text!!.isNotEmpty() && findViewById<AppCompatEditText>(R.id.SecondPinView).text!!.isNotEmpty() && findViewById<AppCompatEditText>(R.id.thirdPinView).text!!.isNotEmpty()){
                    if (findViewById<AppCompatEditText>(R.id.SecondPinView).text!!.toString() == findViewById<AppCompatEditText>(R.id.thirdPinView).text!!.toString()){
                        // The pin view text is the first argument and the new password the second.
                        // The progress bar is handed to the view model to show during the request.
                        viewModel.changePassword(findViewById<PinView>(R.id.pinView).text.toString(),findViewById<AppCompatEditText>(R.id.SecondPinView).text.toString(),findViewById(R.id.progress_bar))
                    }else{
                        Toast.makeText(this@NewPassword,"Password does not match",Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(this@NewPassword,"Please Enter all the fields",Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Only the two known result constants are handled; any other value is ignored.
        viewModel.forgotPasswordSuccessful.observe(this, object : Observer<String> {

            override fun onChanged(t: String?) {
                if (t== Constants.PASSWORD_CHANGE_SUCESSFULLY){
                    Toast.makeText(this@NewPassword,"Password Change Successfully",Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@NewPassword, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK discards this activity and the rest of the back
                    // stack, so Back cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }else if (t== Constants.INVALID_OTP_CODE){
                    Toast.makeText(this@NewPassword,"Invalid otp code",Toast.LENGTH_SHORT).show()


                }
            }
        })
    }
}
