/*
 * Collects a trip review for a driver. The driver and trip come from the launching intent and are
 * shown in the header. The typed text and star rating go to SharedViewModel.reviewTrip, and the
 * activity reacts to the string that reviewTrip's LiveData emits. On Constants.SUCCESS it resets
 * the cached app state to Idle and returns to MapsActivity. Any other string is shown as a toast.
 */
package com.teltatia.ridemecustomer.ui.review

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.loadImage
import com.teltatia.ridemecustomer.util.launchActivity
import com.teltatia.ridemecustomer.util.showToast
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.notification.DRIVER_ID
import com.teltatia.ridemecustomer.notification.DRIVER_NAME
import com.teltatia.ridemecustomer.notification.TRIP_REQUEST_ID
import kotlinx.android.synthetic.main.activity_review.*

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ReviewActivity : ScopedActivity(), KodeinAware {

    /**
     * Both ids stay 0 when the intent has no extras or lacks the key, and 0 is then what
     * reviewTrip receives.
     */
    private var driverID = 0
    private var tripRequestID = 0

    override val kodein: Kodein by closestKodein()
    private val sharedVMFactory: SharedVMFactory by instance()
    /**
     * Lazy, so the Kodein-provided factory is resolved on first access, after the activity exists.
     */
    private val viewModel: SharedViewModel by lazy { ViewModelProviders.of(this, sharedVMFactory)[SharedViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        setSupportActionBar(review_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The toolbar's up button closes the screen and opens the map without submitting a review.
        review_toolbar.setNavigationOnClickListener {
            finish()
            launchActivity<MapsActivity>()
        }

        if (intent.extras != null) {
            tripRequestID = intent.getIntExtra(TRIP_REQUEST_ID, 0)
            driverID = intent.getIntExtra(DRIVER_ID, 0)
            tv_driver_name.text = intent.getStringExtra(DRIVER_NAME)
            // Read by a literal key, unlike the other extras, which use the notification
            // constants.
            val imageUrl = intent.getStringExtra("DRIVER_IMAGE")
            iv_user.loadImage(Constants.DRIVER_PROFILE_URL + imageUrl)
        }

        // Each emitted string is compared with Constants.SUCCESS. Anything else is treated as a
        // message to show.
        viewModel.reviewResponse.observe(this, Observer {
            when (it) {
                Constants.SUCCESS -> {
                    // The app state is reset before this screen finishes and the map opens.
                    viewModel.cacheAppState(AppStates.Idle)
                    showToast(getString(R.string.thank_you_for_travelling_with_us))
                    finish()
                    launchActivity<MapsActivity>()
                }
                else -> showToast(it)
            }
        })

        btn_submit_review.setOnClickListener {
            // Empty or whitespace-only input is replaced with a fixed string, so the review sent
            // is never blank.
            val review = if (et_review.text.isNullOrBlank()) {
                getString(R.string.no_review_by_user)
            } else {
                et_review.text.toString()
            }
            // The star value is taken as is, so an untouched bar sends its current value.
            val rating = driver_rating.rating
            viewModel.reviewTrip(
                tripRequestID,
                driverID,
                review,
                rating
            )
        }
    }

    /**
     * The reminder toast is shown after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Toast.makeText(this, getString(R.string.please_submit_your_rating_first), Toast.LENGTH_SHORT).show()
    }
}
