/*
 * Shows a customer's profile and lets the user edit it. The view model's customerDetails LiveData
 * fills the name label, seven edit fields and the round photo, and also writes the name and image
 * URL to Prefs. The edit, cancel and done menu items set two flags and call invalidateOptionsMenu,
 * and onPrepareOptionsMenu then reads those flags to decide which items are visible. The photo
 * button asks for READ_EXTERNAL_STORAGE on API 23 and up, then opens the crop activity, whose
 * result comes back through onActivityResult. Done gathers the field text and an image path into a
 * UserUpdateInformation for the view model, and the updateResponse observer hides the progress bar
 * and shows a toast with the outcome.
 */
package com.teltatia.ridemecustomer.ui.fragments.profile

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedFragment
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.data.remote.response.CustomerData
import com.teltatia.ridemecustomer.enitiy.UserUpdateInformation
import com.teltatia.ridemecustomer.ui.NavigationActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.GlideApp
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.teltatia.ridemecustomer.util.getTextString
import com.teltatia.ridemecustomer.util.initVisibility
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.theartofdev.edmodo.cropper.CropImage

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ProfileFragment : ScopedFragment(), KodeinAware {

    companion object {
        private const val IMAGE_PICK_CODE = 1000
        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_CODE = 1001
    }

    /**
     * Kodein container found from the surrounding context; it supplies profileVMFactory below.
     */
    override val kodein by closestKodein()

    private val profileVMFactory: ProfileVMFactory by instance()

    /**
     * Created lazily on first access, so the injected factory is used only once the fragment is
     * attached and Kodein can be resolved.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, profileVMFactory).get(ProfileViewModel::class.java)
    }

    /**
     * Set when the edit item is chosen and kept across view recreation, so onViewCreated can
     * restore the done/cancel menu.
     */
    private var onEditPressed = false
    /**
     * Set by cancel or done; the next onPrepareOptionsMenu clears both flags and returns the menu
     * to its normal state.
     */
    private var onEditComplete = false
    private lateinit var mImage: CircleImageView
    /**
     * Assigned only after a successful crop; onDonePressed checks isInitialized to prefer it over
     * pictureDefault.
     */
    private lateinit var imageFileUri: Uri
    /**
     * Replaced each time Glide delivers the profile bitmap, pointing at the JPEG that bitmapToFile
     * wrote.
     */
    private lateinit var pictureDefault: Uri
    private lateinit var prefs: Prefs


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageEditButton = view.findViewById<MaterialCardView>(R.id.cv_edit_photo)
        mImage = view.findViewById(R.id.iv_customer_profile)
        // Must be set before loadCustomerDetails, because its observer writes to prefs on every
        // emission.
        prefs = Prefs(context!!)
        // Any value other than Constants.SUCCESS counts as a failure, and the value itself is
        // shown in the toast.
        viewModel.updateResponse.observe(viewLifecycleOwner, Observer { s ->
            when (s) {
                Constants.SUCCESS -> {
                    view.findViewById<ProgressBar>(R.id.progress_bar_profile).initVisibility(View.GONE)
                    Toast.makeText(context, getString(R.string.success), Toast.LENGTH_SHORT).show()
                }
                else -> {
                    view.findViewById<ProgressBar>(R.id.progress_bar_profile).initVisibility(View.GONE)
                    Toast.makeText(context, "$s : Please Try Again", Toast.LENGTH_SHORT).show()
                }
            }
        })
        loadCustomerDetails()
        (activity as NavigationActivity).setToolbarTitle(getString(R.string.profile), true)

        // When the view is rebuilt while still in edit mode, this makes the menu show done and
        // cancel again.
        if (onEditPressed) {
            activity?.invalidateOptionsMenu()
        }

        imageEditButton.setOnClickListener {
            // Runtime permission requests exist only from API 23 (M); on older versions the crop
            // screen opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val ctx = context
                // When the permission is denied, it is requested first, and the crop screen opens
                // from onRequestPermissionsResult once it is granted.
                if (ctx != null && ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    requestPermissions(permissions, PERMISSION_CODE)
                }
                else {
                    openCropImageIntent()
                }
            } else {
                openCropImageIntent()
            }
        }
    }


    private fun loadCustomerDetails() {
        // On every emission this rebuilds the display name and image URL, saves them to prefs,
        // starts the photo load and fills all fields.
        viewModel.customerDetails.observe(this, Observer {
            // For example, first "Ann", middle "B" and last "Cole" give "Ann B Cole".
            val profileName = "${it.firstName} ${it.middleName.getEmptyIfNull()} ${it.lastName}"
            // The URL is Constants.baseURl, then "/uploads/customer/files/profile/", then the
            // stored image file name.
            val profileImageUrl = Constants.baseURl + "/uploads/customer/files/profile/${it.profileImage}"
            saveNewDataToPrefs(it)
            view!!.findViewById<AppCompatTextView>(R.id.tv_username_profile).text = profileName
            GlideApp.with(context!!)
                .asBitmap()
                .load(profileImageUrl)
                .dontAnimate()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mImage.setImageBitmap(resource)
                        // Each successful load writes a new file, so pictureDefault always refers
                        // to the latest downloaded picture.
                        pictureDefault = bitmapToFile(resource)
                    }
                })
            val fName = it.firstName
            val mName = it.middleName.getEmptyIfNull()
            val lName = it.lastName
            val mobile = it.mobilePrimary
            val email = it.email
            val pAddress = it.permanentAddress.getEmptyIfNull()
            val tAddress = it.temporaryAddress.getEmptyIfNull()

            // Each value is set as both text and hint, so a field the user clears still shows the
            // old value as a hint.
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_fname).setText(fName)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_fname).hint = fName

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_mname).setText(mName)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_mname).hint = mName

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_lname).setText(lName)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_lname).hint = lName

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_email).setText(email)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_email).hint = email

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_phone).setText(mobile)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_phone).hint = mobile

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_Paddress).setText(pAddress)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_Paddress).hint = pAddress

            view!!.findViewById<AppCompatEditText>(R.id.et_customer_Taddress).setText(tAddress)
            view!!.findViewById<AppCompatEditText>(R.id.et_customer_Taddress).hint = tAddress
        })
    }

    /**
     * Builds the name and image URL the same way loadCustomerDetails does, so prefs match what the
     * screen shows.
     */
    private fun saveNewDataToPrefs(customerData: CustomerData) {
        prefs.customerName =
            "${customerData.firstName} ${customerData.middleName.getEmptyIfNull()} ${customerData.lastName}"
        prefs.customerImage = Constants.baseURl + "/uploads/customer/files/profile/${customerData.profileImage}"
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app-private "Images" directory, under a
     * random UUID name, so each call creates a new file. An IOException is only printed, and the
     * Uri is still returned.
     */
    private fun bitmapToFile(pictureBitmap: Bitmap?): Uri {
        val cw = ContextWrapper(context)
        val directory = cw.getDir("Images", Context.MODE_PRIVATE)
        val file = File(directory, UUID.randomUUID().toString() + ".jpg")
        try {
            val outStream: OutputStream = FileOutputStream(file)
            // use closes the stream once compress and flush are done; a null bitmap writes nothing
            // and leaves an empty file behind.
            outStream.use {
                pictureBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                outStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Uri.parse of a bare absolute path gives a Uri with no scheme, so toString returns just
        // the path, which onDonePressed sends.
        return Uri.parse(file.absolutePath)
    }


    //handle requested permission result
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_CODE -> {
                // Only one permission was requested, so only the first result is checked; the
                // array is empty if the request was interrupted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    openCropImageIntent()
                } else {
                    //permission from popup denied
                    Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns Uri.EMPTY for any other request code or any result other than RESULT_OK;
     * onActivityResult treats EMPTY as "no new image".
     */
    private fun handleImageIntent(requestCode: Int, resultCode: Int, data: Intent?): Uri {
        var croppedImageUri = Uri.EMPTY
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    croppedImageUri = result.uri
                }
            }
        }

        return croppedImageUri
    }

    /**
     * When the resolver gives no cursor, as for a plain file: Uri, or no row or data column, the
     * Uri's own path is used; otherwise the MediaStore DATA column of the first row is read.
     */
    private fun getRealPathFromURI(contentUri: Uri, contentResolver: ContentResolver): String? {
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        var path: String? = null
        if (cursor == null) {
            path = contentUri.path
        } else {
            // getColumnIndex returns -1 when the result has no DATA column, and the fallback then
            // uses the Uri's path.
            var index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            path = if (cursor.moveToFirst() && index != -1) cursor.getString(index) else contentUri.path
            cursor.close()
        }
        return path
    }


    /**
     * Opens the image picker with cropping
     */
    private fun openCropImageIntent() {
        // With no source Uri, CropImage lets the user pick an image first; passing this fragment
        // sends the result to its onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
            .start(context!!, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result lands here; only a successful crop replaces imageFileUri, so a cancelled
        // one keeps the current picture.
        val croppedUri = handleImageIntent(requestCode, resultCode, data)
        if (croppedUri == Uri.EMPTY) return
        imageFileUri = croppedUri
        // Shows the cropped image right away; it is uploaded only when done is pressed.
        GlideApp.with(this)
            .load(imageFileUri)
            .into(mImage)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_menu_profile, menu)
    }

    /**
     * Items are looked up null-safely; in edit mode done and cancel are shown and edit is hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val done = menu.findItem(R.id.menu_done)
        val cancel = menu.findItem(R.id.menu_cancel)
        val editProfile = menu.findItem(R.id.menu_edit_profile)
        if (onEditPressed) {
            done?.isVisible = true
            cancel?.isVisible = true
            editProfile?.isVisible = false
        }

        // Completion resets both flags so the next edit starts clean, and hides the photo button
        // that editFields made visible.
        if (onEditComplete) {
            onEditPressed = false
            onEditComplete = false
            done?.isVisible = false
            cancel?.isVisible = false
            editProfile?.isVisible = true
            view!!.findViewById<MaterialCardView>(R.id.cv_edit_photo).visibility = View.GONE
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_profile -> {
                editFields(true)
                view!!.findViewById<AppCompatEditText>(R.id.et_customer_fname).requestFocus()
                onEditPressed = true
                activity?.invalidateOptionsMenu()

            }
            R.id.menu_cancel -> {
                editFields(false)
                onEditComplete = true
                activity?.invalidateOptionsMenu()

            }
            R.id.menu_done -> {
                editFields(false)
                onEditComplete = true
                activity?.invalidateOptionsMenu()
                // Runs after the fields are disabled; disabled fields still return their text, so
                // the edited values are read.
                onDonePressed()
            }
        }
        // Every branch falls through to super, so the result of the base handler is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the progress bar, and the updateResponse observer hides it again; it is also hidden
     * here when no image is available.
     */
    private fun onDonePressed() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar_profile).initVisibility(View.VISIBLE)

        val fName = view!!.findViewById<AppCompatEditText>(R.id.et_customer_fname).getTextString()
        val mName = view!!.findViewById<AppCompatEditText>(R.id.et_customer_mname).getTextString()
        val lName = view!!.findViewById<AppCompatEditText>(R.id.et_customer_lname).getTextString()
        val contact = view!!.findViewById<AppCompatEditText>(R.id.et_customer_phone).getTextString()
        val email = view!!.findViewById<AppCompatEditText>(R.id.et_customer_email).getTextString()
        val pAddress = view!!.findViewById<AppCompatEditText>(R.id.et_customer_Paddress).getTextString()
        val tAddress = view!!.findViewById<AppCompatEditText>(R.id.et_customer_Taddress).getTextString()
        var image: String
        // A picked and cropped image takes priority; without one, the last bitmap Glide loaded
        // (saved by bitmapToFile) is sent instead. With neither, the user is asked for a picture.
        if (this::imageFileUri.isInitialized) {
            // The cropped Uri is turned into a file path through getRealPathFromURI before it is
            // sent.
            image = getRealPathFromURI(imageFileUri, activity!!.contentResolver).toString()
        } else if (this::pictureDefault.isInitialized) {
            image = pictureDefault.toString()
        } else {
            view!!.findViewById<ProgressBar>(R.id.progress_bar_profile).initVisibility(View.GONE)
            Toast.makeText(context, getString(R.string.please_upload_profile_pic), Toast.LENGTH_SHORT).show()
            return
        }

        val userUpdateInformation = UserUpdateInformation(
            firstName = fName,
            middleName = mName,
            lastName = lName,
            userImage = image,
            mobile = contact,
            email = email,
            pAddress = pAddress,
            tAddress = tAddress
        )

        // The outcome comes back through viewModel.updateResponse, which is observed in
        // onViewCreated.
        viewModel.onDoneButtonClicked(userUpdateInformation)

    }

    /**
     * The photo button is made visible for both true and false; onPrepareOptionsMenu hides it
     * again once editing completes.
     */
    private fun editFields(show: Boolean) {
        view!!.findViewById<MaterialCardView>(R.id.cv_edit_photo).visibility = View.VISIBLE
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_fname).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_mname).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_lname).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_email).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_phone).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_Paddress).isEnabled = show
        view!!.findViewById<AppCompatEditText>(R.id.et_customer_Taddress).isEnabled = show
    }

}
