/*
 * Lets the user choose a start point and a destination from Places autocomplete predictions, then
 * returns the choice to the launching activity as a result. onCreate fills both fields from the
 * intent and attaches text watchers. Each edit calls autoCompletePredictions, which refills the
 * shared searchList shown in rv_search. A picked row reaches sendLocationToMap. A start choice is
 * kept in fields and its coordinates are fetched by updateCurrentlatlong. A destination choice
 * packs everything into the result intent and finishes.
 */
package com.teltatia.ridemecustomer.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.enitiy.SearchInfo
import com.teltatia.ridemecustomer.ui.adapter.SearchAdapter
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

import kotlinx.android.synthetic.main.activity_search.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

const val SEARCH_REQUEST_CODE = 234
/**
 * Intent extra keys that onCreate reads.
 */
const val CURRENT_LOCATION_NAME = "CURRENT_LOCATION_NAME"
const val CURRENT_DESTINATION_NAME = "CURRENT_DESTINATION_NAME"

class SearchActivity : ScopedActivity(), KodeinAware {
    override val kodein by closestKodein()

    /**
     * Start coordinates. They begin as the intent values (0.0 when absent), are overwritten when a
     * chosen start place's coordinates arrive, and go back in the result intent.
     */
    private var currentLat: Double = 0.0
    private var currentLong: Double = 0.0
    private lateinit var mSearchAdapter: SearchAdapter
    /**
     * Set only when a start prediction is picked. Otherwise they stay null and are sent as null
     * extras.
     */
    private var placeIdForInitialPoint: String? = null
    private var placeNameForInitialPoint: String? = null
    /**
     * One token serves every request for the activity's lifetime. It is lateinit, so onCreate must
     * set it before any watcher can call autoCompletePredictions.
     */
    private lateinit var token: AutocompleteSessionToken
    private val placeClient: PlacesClient by instance()
    private val placesClient: PlacesClient by instance()

    private var searchList = ArrayList<SearchInfo>()
    private val sharedVMFactory: SharedVMFactory by instance()
    private val viewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory)
            .get(SharedViewModel::class.java)
    }
    /**
     * Starts true so typing in the start field searches at once.
     */
    private var isCurrentLocationSearchEnabled = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)

        val currentLocation = intent?.getStringExtra(CURRENT_LOCATION_NAME).getEmptyIfNull()
        val currentDestination = intent?.getStringExtra(CURRENT_DESTINATION_NAME).getEmptyIfNull()
        currentLat = intent.getDoubleExtra(Constants.CURRENT_LAT, 0.0)
        currentLong = intent.getDoubleExtra(Constants.CURRENT_LONG, 0.0)

        // These setText calls run before the watchers are attached below, so the pre-filled text
        // sends no request.
        et_current_location.setText(currentLocation)
        et_current_location.setOnClickListener {
            et_current_location.selectAll()
        }

        et_destination_location.setText(currentDestination)
        et_destination_location.setOnClickListener {
            et_destination_location.selectAll()
        }

        setSupportActionBar(tb_search)
        tb_search.setNavigationOnClickListener {
            finish()
        }

        showKeyboard()

        // Create a new token for the autocomplete session. Pass this to FindAutocompletePredictionsRequest.
        token = AutocompleteSessionToken.newInstance()

        // searchList is later cleared and refilled in place rather than replaced, and each change
        // is followed by notifyDataSetChanged.
        mSearchAdapter = SearchAdapter(this.searchList)
        rv_search.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_search.adapter = mSearchAdapter

        et_destination_location.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // No gate on this field: every change, including clearing it to empty, sends a
                // request.
                autoCompletePredictions(s.toString(), Constants.DestinationLocationPin)
            }

            override fun afterTextChanged(s: Editable?) {
                Timber.d(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Timber.d(s.toString())

            }
        })
        et_current_location.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skip searching while the field is filled from a selected prediction
                if (isCurrentLocationSearchEnabled) {
                    autoCompletePredictions(s.toString(), Constants.InitialLocationPin)
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // setText replaces the whole text starting at 0, so it keeps
                // isCurrentLocationSearchEnabled false. Only a user edit beginning after the second
                // character turns searching back on.
                if (start > 1) {
                    isCurrentLocationSearchEnabled = true
                }
            }
        })

    }

    private fun showKeyboard() {
        // Focus goes to the destination field first so the soft keyboard opens for it.
        et_destination_location.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_destination_location, InputMethodManager.SHOW_IMPLICIT)
    }


    /**
     * Every keystroke in either field sends a request. Both fields share searchList, which the
     * last reply for the text still in its field fills. Each row is tagged with its pin so a tap
     * updates the right field.
     */
    private fun autoCompletePredictions(query: String, initalOrDestination: String) {

        // South-west corner first and north-east corner second, as RectangularBounds.newInstance
        // takes them. Results must also fall within the country code "np".
        val bounds = RectangularBounds.newInstance(
            LatLng(-40.0, -168.0),
            LatLng(71.0, 136.0))

        val request = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(token) // Call either setLocationBias() OR setLocationRestriction()
            .setLocationRestriction(bounds)
            .setCountry("np")
            .setQuery(query)
            .build()

        placeClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                // A reply for text that is no longer in its field is dropped.
                val field = if (initalOrDestination == Constants.DestinationLocationPin) et_destination_location else et_current_location
                // Example: the user types "Ka" then "Kat". If the reply for "Ka" arrives after the
                // field holds "Kat", it is dropped and only the "Kat" reply fills the list.
                if (field.text.toString() != query) return@addOnSuccessListener
                searchList.clear()
                for (prediction in response.autocompletePredictions) {
                    // Each row carries the pin of the field that asked, which sendLocationToMap
                    // uses to choose its branch.
                    searchList.add(SearchInfo(prediction.placeId, prediction.getFullText(null).toString(), initalOrDestination))
                }
                mSearchAdapter.notifyDataSetChanged()
            }.addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                    // Failures are only logged, and the list keeps its previous rows.
                    Timber.d("Place not found: %s", exception.statusCode)
                }
            }
    }

    /**
     * A destination pick ends the screen with RESULT_OK and a result intent holding the
     * destination, the stored start point and the coordinates. A start pick stays on screen: it
     * fills the start field without searching, empties the list, stores the place and starts a
     * coordinate fetch.
     */
    fun sendLocationToMap(placeId: String, placeName: String, initalOrDestination: String) {
        if (initalOrDestination == Constants.DestinationLocationPin) {
            // This fires the destination watcher, which sends one more prediction request for " "
            // before the activity finishes.
            et_destination_location.setText(" ")

            val resultIntent = Intent()
            resultIntent.putExtra("placeId", placeId)
            resultIntent.putExtra("placeName", placeName)
            resultIntent.putExtra(Constants.PlaceIdForInitialPoint, placeIdForInitialPoint)
            resultIntent.putExtra(Constants.PlaceNameForInitialPoint, placeNameForInitialPoint)
            // fetchPlace in updateCurrentlatlong replies asynchronously. Until that reply arrives,
            // these still hold the intent values or the previous start place's values.
            resultIntent.putExtra(Constants.CURRENT_LAT,currentLat)
            resultIntent.putExtra(Constants.CURRENT_LONG,currentLong)

            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            updateCurrentlatlong(placeId)
            // The flag is cleared before setText so the watcher's onTextChanged sees false and
            // skips the search for the filled-in name.
            isCurrentLocationSearchEnabled = false
            et_current_location.setText(placeName)
            // The prediction rows disappear once a start point is chosen.
            searchList.clear()
            mSearchAdapter.notifyDataSetChanged()
            placeIdForInitialPoint = placeId
            placeNameForInitialPoint = placeName


        }


    }

    /**
     * Asks only for the ID and LAT_LNG fields. There is no failure listener, so on failure
     * currentLat and currentLong keep their earlier values.
     */
    private fun updateCurrentlatlong(placeIdForInitalPoint: String) {
        // Specify the fields to return.
        val placeFields = listOf(Place.Field.ID, Place.Field.LAT_LNG)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeIdForInitalPoint, placeFields)
            .build()

        placesClient.fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse ->
                val place = response.place
                // latitude and longitude are read from the same response.place, so both
                // coordinates belong to one place.
                currentLat=place.latLng!!.latitude
                currentLong=response.place.latLng!!.longitude
            }
    }
}
