/*
 * Extension and top-level helpers that the app's screens share: word capitalising, reverse
 * geocoding, launching activities, dialogs, permission checks, distance formatting, view
 * visibility, Glide image loading and map-marker animation. animateMarker drives a ValueAnimator
 * whose fraction feeds LatLngInterpolator.LinearFixed for the position and computeRotation for the
 * heading. show, hide and hideIfNotNull go through isFalse, so visibility is written only when it
 * differs from the target. The functions keep no state of their own and act only on their receiver
 * and arguments.
 */
package com.teltatia.ridemecustomer.util

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.util.toAndroidPair

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.SearchActivity
import com.teltatia.ridemecustomer.ui.CURRENT_DESTINATION_NAME
import com.teltatia.ridemecustomer.ui.CURRENT_LOCATION_NAME
import com.teltatia.ridemecustomer.ui.SEARCH_REQUEST_CODE
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.card.MaterialCardView

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import timber.log.Timber

/**
 * Splits on single spaces and capitalises the first character of each piece, so "new york" becomes
 * "New York". Repeated spaces give empty pieces, which are kept and rejoined unchanged.
 */
fun String.capitalizeWords(): String = split(" ").map { it.capitalize() }
    .joinToString(" ")

fun Geocoder.getFirstAddressLine(lat: Double, lng: Double): String {
    // Asks for one result only. A point with no known address gives an empty name.
    return getFromLocation(lat, lng, 1)?.firstOrNull()?.getAddressLine(0) ?: ""
}

fun Activity.searchIntent(
    currentLocationName: String,
    destinationLocationName: String,
    transitionName: String,
    currentLat: Double,
    currentLong: Double
) {
    val intent = Intent(this, SearchActivity::class.java)
    intent.run {
        putExtra(CURRENT_LOCATION_NAME, currentLocationName)
        putExtra(CURRENT_DESTINATION_NAME, destinationLocationName)
        putExtra(Constants.CURRENT_LAT, currentLat)
        putExtra(Constants.CURRENT_LONG, currentLong)
    }

    // Check if we're running on Android 5.0 or higher
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Apply activity transition
        val options = ActivityOptions
            .makeSceneTransitionAnimation(
                this,
                // Now we provide a list of Pair items which contain the view we can transitioning
                // from, and the name of the view it is transitioning to, in the launched activity
                (findViewById<MaterialCardView>(R.id.search_bar) to transitionName).toAndroidPair<View, String>()
            )
        // The result comes back with SEARCH_REQUEST_CODE, below API 21 too. transitionName must
        // match the shared view in SearchActivity, and R.id.search_bar must be in the current
        // layout.
        startActivityForResult(intent, SEARCH_REQUEST_CODE, options.toBundle())
    } else {
        // Swap without transition
        startActivityForResult(intent, SEARCH_REQUEST_CODE)
    }
}

/**
 * Every call builds and starts its own animator, which moves the marker linearly from its current
 * position to endPosition over ten seconds.
 */
fun animateMarker(marker: Marker, endPosition: LatLng) {
    val startPosition = marker.position
    val startRotation = marker.getRotation()
    val latLngInterpolator = LatLngInterpolator.LinearFixed()
    val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
    valueAnimator.duration = 10_000 // duration: 10 second
    valueAnimator.interpolator = LinearInterpolator()
    // Any exception thrown inside a frame is logged and swallowed, so the animation carries on and
    // the app does not crash.
    valueAnimator.addUpdateListener { animation ->
        try {
            val fraction = animation.animatedFraction
            val newPosition: LatLng =
                latLngInterpolator.interpolate(fraction, startPosition, endPosition)
            marker.setPosition(newPosition)
            // The target heading is fixed at 0, so the marker turns from startRotation toward 0
            // along the shorter way. With start 90 the heading is 45 at fraction 0.5.
            marker.setRotation(computeRotation(fraction, startRotation, 0F))
        } catch (ex: Exception) {
            Timber.d("Animate Car Exception")
        }
    }
    valueAnimator.start()
}

/**
 * Uses plain Glide, while loadImage below goes through the generated GlideApp.
 */
fun AppCompatImageView.loadImageFrom(source: Any) {
    Glide.with(this.context)
        .load(source)
        .into(this)
}

fun AppCompatEditText.getTextString() = text.toString().trim()

/**
 * Each button runs its callback before the dialog is dismissed. Back press or an outside touch
 * cancels the dialog without calling either callback.
 */
fun Activity.showAlertDialog(
    title: String,
    message: String,
    positiveString: String,
    negativeString: String,
    onPositiveBtnClicked: () -> Unit,
    onNegativeBtnClicked: () -> Unit
) {
    val builder = AlertDialog.Builder(this)
    builder.apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveString) { dialogInterface, which ->
            onPositiveBtnClicked()
            dialogInterface.dismiss()
        }
        setNegativeButton(negativeString) { dialogInterface, which ->
            onNegativeBtnClicked()
            dialogInterface.dismiss()
        }
    }
    builder.show()
}

/**
 * The cancel listener fires only on back press or an outside touch. Dismissing through a button
 * does not trigger it.
 */
fun Activity.showAlertDialogWithCancelListener(
    title: String,
    message: String,
    positiveString: String,
    negativeString: String,
    onPositiveBtnClicked: () -> Unit,
    onNegativeBtnClicked: () -> Unit,
    onCancelListener: DialogInterface.OnCancelListener
) {
    val builder = AlertDialog.Builder(this)
    builder.apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveString) { dialogInterface, which ->
            onPositiveBtnClicked()
            dialogInterface.dismiss()
        }
        setNegativeButton(negativeString) { dialogInterface, which ->
            onNegativeBtnClicked()
            dialogInterface.dismiss()
        }
        setOnCancelListener(onCancelListener)
    }
    builder.show()
}

fun Activity.hasPhoneCallPermission(): Boolean {
    // Below M, permissions are granted at install time, so the result is true without any check.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
            PackageManager.PERMISSION_GRANTED
}

fun Activity.openSettings() {
    // Opens the main system settings screen, not this app's details page.
    startActivity(Intent(Settings.ACTION_SETTINGS))
}

fun Activity.checkPermissions(
    withRequestCode: Int,
    ofPermissions: ArrayList<String>,
    onPermissionsGranted: () -> Unit
) {
    // The missing permissions are requested together. onPermissionsGranted runs once, and only
    // when every permission is already granted. Below M nothing is requested.
    val missing = ofPermissions.filter {
        ActivityCompat.checkSelfPermission(
            this,
            it
        ) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        onPermissionsGranted()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The user's answer arrives in onRequestPermissionsResult with withRequestCode.
        // onPermissionsGranted is not called from this path.
        requestPermissions(
            missing.toTypedArray(),
            withRequestCode
        )
    }
}

/**
 * Converts metres to kilometres rounded to three decimals, and null counts as 0. For example,
 * 12345 gives 12.345 and 1500 gives 1.5.
 */
fun Int?.returnValueInKm(): Double {

    // Fixed symbols so the formatted text can always be parsed back
    return DecimalFormat("##.###", DecimalFormatSymbols(Locale.US)).format((this ?: 0).times(0.001)).toDouble()
}

fun View.initVisibility(visibility: Int) {
    try {
        // A failure while setting visibility is printed and ignored.
        this.visibility = visibility
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Returns inital unless it is empty. So ("Home", "") gives "Home", and ("Home", "Work") gives
 * "Work".
 */
fun getCurrentOrInital(current: String, inital: String): String {
    if (inital.isEmpty()) {
        return current
    }
    return inital
}

fun Int?.getZeroIfNull(): Int {
    return this ?: 0
}

@Suppress("NOTHING_TO_INLINE")
inline fun doNothing() {
}

fun Boolean.isTrue(function: () -> Unit) {
    if (this) function()
}

fun Boolean.isFalse(function: () -> Unit) {
    // Runs function only when the receiver is false, the mirror of isTrue.
    if (this) doNothing()
    else function()
}

fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * With the default requestCode of -1, Android delivers no result, so this behaves like
 * startActivity. init runs on the intent before launch and can add extras or flags.
 */
inline fun <reified T> Activity.launchActivity(
    requestCode: Int = -1,
    options: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = Intent(this, T::class.java)
    intent.init()
    startActivityForResult(intent, requestCode, options)
}

/**
 * When started from a non-activity Context, Android requires FLAG_ACTIVITY_NEW_TASK, which init
 * can add.
 */
inline fun <reified T> Context.launchActivity(
    options: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = Intent(this, T::class.java)
    intent.init()
    startActivity(intent, options)
}

inline fun <reified T> newIntent(context: Context) = Intent(context, T::class.java)

fun AppCompatImageView.loadImage(from: Any) {
    GlideApp.with(context).load(from).into(this)
}

fun String?.getEmptyIfNull(): String {
    return this ?: ""
}

fun View.show() {
    // Sets the view to VISIBLE from either INVISIBLE or GONE, and skips the write when it is
    // already visible.
    visibility.equals(View.VISIBLE).isFalse {
        visibility = View.VISIBLE
    }
}

fun View.hide() {
    visibility.equals(View.GONE).isFalse {
        visibility = View.GONE
    }
}

fun View?.hideIfNotNull() {
    (this?.visibility?.equals(View.GONE) ?: false || this == null).isFalse {
        (this)?.visibility = View.GONE
    }
}

fun AppCompatTextView.setCalculatedText(tripDistance: Double) {
    // Below 1000 the distance is rounded to whole metres and shown with an "m" suffix. Otherwise
    // it is shown in kilometres with two decimals, so 12345 becomes "12.35 km" because Math.round
    // rounds 1234.5 up. A negative distance falls into the metre branch.
    if (tripDistance / 1000 < 1) {
        this.text =
            (Math.round(tripDistance / 1000 * 1000.0) / 1000.0 * 1000).toString() + " m"
    } else {
        this.text =
            (Math.round(tripDistance / 1000 * 100.0) / 100.0).toString() + " km"
    }
}


/**
 * This function computes the rotation for smooth movement of car
 * Based on last and new rotation, we can calculate the angle for car movement
 *
 * @param fraction: animation fraction of the movement
 * @param start: start rotation
 * @param end: target rotation
 * @return: rotation angle to be set to the marker
 */
private fun computeRotation(fraction: Float, start: Float, end: Float): Float {
    val normalizeEnd =
        end - start // rotate start to 0
    // Maps the difference into the range 0 to 360 for differences above -360. For start 10 and end
    // 0, -10 becomes 350.
    val normalizedEndAbs = (normalizeEnd + 360) % 360
    val direction =
        if (normalizedEndAbs > 180) -1 else 1 // -1 = anticlockwise, 1 = clockwise
    var rotation: Float
    if (direction > 0) {
        rotation = normalizedEndAbs
    } else {
        rotation = normalizedEndAbs - 360
    }
    val result =
        fraction * rotation + start
    // Wraps the interpolated angle back into the range 0 to 360. With start 10, rotation -10 and
    // fraction 1, the result is 0.
    return (result + 360) % 360
}
