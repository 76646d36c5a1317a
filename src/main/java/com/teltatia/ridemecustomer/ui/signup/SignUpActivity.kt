/*
 * Runs a customer sign-up screen that collects form fields and a cropped profile picture, checks
 * them, and hands the assembled UserSignUpInformation to SignUpViewModel. Tapping the image area
 * goes through ManageSignUpPermissions for storage access and then launches the crop screen.
 * onActivityResult stores the cropped image in imageFileUri, which the confirm handler later
 * reads, so a picture must be cropped before a submission can go through. The result comes back
 * through the signUpResponse LiveData observed in onCreate, which either moves on to Verification
 * or re-enables the form.
 */
package com.teltatia.ridemecustomer.ui.signup

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.enitiy.UserSignUpInformation
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.GlideApp
import com.teltatia.ridemecustomer.util.ManageSignUpPermissions
import com.teltatia.ridemecustomer.util.getTextString
import com.teltatia.ridemecustomer.util.initVisibility
import com.teltatia.ridemecustomer.util.showToast
import com.google.android.material.textfield.TextInputEditText
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Given to ManageSignUpPermissions and matched in onRequestPermissionsResult, so both places must
 * use this same value for the grant to reopen the crop screen.
 */
const val PERMISSIONS_REQUEST_STORAGE: Int = 8453

class SignUpActivity : ScopedActivity(), KodeinAware {
    override val kodein by closestKodein()
    private val signUpVMFactory: SignUpVMFactory by instance()
    private val prefs: Prefs by instance()
    /**
     * Created lazily with the injected factory; its first use is in onCreate, where the response
     * observer is attached.
     */
    private val signUpViewModel: SignUpViewModel by lazy {
        ViewModelProviders.of(this, signUpVMFactory).get(SignUpViewModel::class.java)
    }
    /**
     * Holds the last successfully cropped image. It stays null until a crop returns RESULT_OK, and
     * the confirm handler refuses to submit while it is null.
     */
    private var imageFileUri: Uri? = null
    /**
     * Assigned in onCreate before the image click listener or the permission callback can read it.
     */
    private lateinit var managePermissions: ManageSignUpPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The confirm handler shows the progress bar and disables the button. On success, the
        // observer starts Verification with NEW_TASK and CLEAR_TASK, so back navigation does not
        // return here, and passes the user id and otpmessage as extras. On any other message, it
        // shows the message and restores the button and progress bar.
        signUpViewModel.signUpResponse.observe(this, Observer { response ->
            when (response.message) {
                Constants.SUCCESS -> {
                    progress_bar.initVisibility(View.GONE)
                    val intent = Intent(this, Verification::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra(Constants.USER_ID, response.userId)
                    intent.putExtra(Constants.SOMETHING_WENT_WRONG, response.otpmessage)
                    startActivity(intent)
                }
                else -> {
                    showToast(response.message!!)
                    progress_bar.initVisibility(View.GONE)
                    btn_confirm.isClickable = true
                }
            }
        })


        // Initialize a new instance of ManageSignUpPermissions class
        val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The trailing lambda opens the crop screen. The same launch is repeated from
        // onRequestPermissionsResult when the storage request is granted.
        managePermissions = ManageSignUpPermissions(
                this,
                permissions,
                PERMISSIONS_REQUEST_STORAGE
        ) {
            openCropImageIntent()
        }

        layout_image.setOnClickListener {
            managePermissions.checkPermissions()
        }

        // Opens the terms page, built by appending "term-condition" to Constants.baseURl, with an
        // ACTION_VIEW intent.
        tv_agree_terms.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${Constants.baseURl}term-condition")))
        }

        // Every branch below that does not reach the view model must hide the progress bar and
        // make the button clickable again, or the form stays locked.
        btn_confirm.setOnClickListener {
            progress_bar.initVisibility(View.VISIBLE)
            btn_confirm.isClickable = false

            // This may be null, in which case checkString only sets field errors and copies
            // nothing.
            val userInfo = signUpViewModel.userData.value

            val firstName: String = et_first_name.getTextString()
            val middleName: String = et_middle_name.getTextString()
            val lastName: String = et_last_name.getTextString()
            val mobile: String = et_mobile.getTextString()
            val email: String = et_email.getTextString()
            val userName: String = et_user_name.getTextString()
            val password: String = et_password.getTextString()
            val confirmPassword: String = et_confirm_password.getTextString()
            val referralCode: String = et_referral_code.getTextString()

            // All checks run rather than stopping at the first failure, so every empty required
            // field shows its error at once. The middle name and referral code are never checked
            // and may be empty.
            checkString(
                    firstName,
                    et_first_name,
                    getString(R.string.first_name_cannot_be_empty),
                    userInfo,
                    "firstName"
            )
            checkString(
                    lastName,
                    et_last_name,
                    getString(R.string.last_name_cannot_be_empty),
                    userInfo,
                    "lastName"
            )
            checkString(
                    mobile,
                    et_mobile,
                    getString(R.string.mobile_cannot_be_empty),
                    userInfo,
                    "mobile"
            )
            checkString(email, et_email, getString(R.string.email_cannot_be_empty), userInfo, "email")
            checkString(
                    userName,
                    et_user_name,
                    getString(R.string.username_cannot_be_empty),
                    userInfo,
                    "userName"
            )
            checkString(
                    password,
                    et_password,
                    getString(R.string.password_cannot_be_empty),
                    userInfo,
                    "password"
            )
            checkString(
                    confirmPassword,
                    et_confirm_password,
                    getString(R.string.password_cannot_be_empty),
                    userInfo,
                    "confirmPassword"
            )


            // The checks run in this order: image, then required fields and password match, then
            // the terms checkbox. For example, with an image set and every field filled but
            // password "abc" and confirmation "abd", the inner else runs and flags the mismatch.
            if (imageFileUri != null) {
                if (!firstName.isEmpty() && !lastName.isEmpty() && !email.isEmpty() && !mobile.isEmpty()
                        && !userName.isEmpty() && !password.isEmpty() && !confirmPassword.isEmpty()
                        && confirmPassword == password
                ) {
                    if (cb_agree.isChecked) {
                        // Submits the file path resolved from the crop URI, not the URI itself.
                        val profile = getRealPathFromURI(imageFileUri!!, contentResolver).toString()
                        val info = UserSignUpInformation(
                                firstName, middleName, lastName, email, mobile, profile, userName, password,
                                confirmPassword, referralCode
                        )
                        signUpViewModel.onCustomerClickSignUpButton(info)
                    } else {
                        showToast(getString(R.string.please_accept_terms_and_conditions))
                        progress_bar.initVisibility(View.GONE)
                        btn_confirm.isClickable = true
                    }
                } else {
                    // Only the mismatch is flagged here; empty fields already got their errors
                    // from checkString.
                    if (confirmPassword != password) et_confirm_password.error = getString(R.string.password_dont_match)
                    progress_bar.initVisibility(View.GONE)
                    btn_confirm.isClickable = true
                }
            } else {
                showToast(getString(R.string.please_upload_profile_pic))
                progress_bar.initVisibility(View.GONE)
                btn_confirm.isClickable = true
            }
        }
    }


    private fun openCropImageIntent() {
        // The crop result comes back through onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .start(this)
    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Request codes other than PERMISSIONS_REQUEST_STORAGE are ignored.
        when (requestCode) {
            PERMISSIONS_REQUEST_STORAGE -> {
                // Received permission result for read external storage permission.
                // Check if the only required permission has been granted
                if (managePermissions.processPermissionsResult(requestCode, permissions, grantResults)) {
                    openCropImageIntent()
                } else {
                    showToast(getString(R.string.permission_denied))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop replaces the chosen image. A cancelled crop or a different
        // request code keeps the earlier image, or none.
        val croppedUri = handleImageIntent(requestCode, resultCode, data)
        // Uri.EMPTY is the value handleImageIntent returns for "no new image", so this comparison
        // must use the same constant.
        if (croppedUri == Uri.EMPTY) return
        imageFileUri = croppedUri
        // Shows the newly cropped picture as a preview in iv_driver.
        GlideApp.with(this)
                .load(imageFileUri)
                .into(iv_driver)
    }

    /**
     * Returns the cropped URI only for the crop request code with RESULT_OK; every other
     * combination yields Uri.EMPTY.
     */
    private fun handleImageIntent(requestCode: Int, resultCode: Int, data: Intent?): Uri {
        var result: Uri = Uri.EMPTY
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val cropResult = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    result = cropResult.uri
                }
            }
        }
        return result
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the DATA column
     * of the first row is read, and the cursor is closed after that read.
     */
    private fun getRealPathFromURI(contentUri: Uri, contentResolver: ContentResolver): String? {
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            cursor.getString(idx)
                    .also { cursor.close() }
        }
    }

    /**
     * Sets the field's error when the text is empty. Otherwise it copies the text into the
     * matching property of userData, if userData is not null.
     */
    private fun checkString(
            string: String,
            editText: TextInputEditText,
            errorMessage: String,
            userData: UserSignUpInformation?,
            fieldName: String
    ) {
        when {
            string.isEmpty() -> editText.error = errorMessage
            else -> {
                // These names must match the strings passed from onCreate; an unknown name copies
                // nothing.
                when (fieldName) {
                    "firstName" -> userData?.firstName = string
                    "lastName" -> userData?.lastName = string
                    "email" -> userData?.email = string
                    "mobile" -> userData?.mobile = string
                    "userName" -> userData?.username = string
                    "password" -> userData?.password = string
                    "confirmPassword" -> userData?.confirmPassword = string
                }
            }
        }
    }
}
