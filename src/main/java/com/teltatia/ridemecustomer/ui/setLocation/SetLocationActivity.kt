/*
 * Lets the user choose a home or work point by panning a map: each time the camera stops, the
 * point under its centre is reverse-geocoded into saveAddress, saveLat and saveLng, and the Done
 * menu item writes those values into Prefs for the slot named by the SET_LOCATION extra. Live
 * location updates move the camera to the device only until a point has been chosen. Tapping the
 * search card opens SearchActivity for a result, whose place id is resolved through the Places
 * client to zoom there, drop a pin and replace the saved values. Most map calls go through the
 * nullable mMap and do nothing until onMapReady stores the map.
 */
package com.teltatia.ridemecustomer.ui.setLocation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.SearchActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.doNothing
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.teltatia.ridemecustomer.util.getFirstAddressLine
import com.teltatia.ridemecustomer.util.LifecycleBoundLocationManager
import com.teltatia.ridemecustomer.base.SET_LOCATION
import com.teltatia.ridemecustomer.ui.CURRENT_DESTINATION_NAME
import com.teltatia.ridemecustomer.ui.CURRENT_LOCATION_NAME
import com.teltatia.ridemecustomer.ui.SEARCH_REQUEST_CODE
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.IOException

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

class SetLocationActivity : ScopedActivity(), OnMapReadyCallback, View.OnClickListener, KodeinAware {


    /**
     * Kodein resolves the four injected dependencies below lazily from the nearest container, on
     * their first use.
     */
    override val kodein by closestKodein()
    private val geoCoder: Geocoder by instance()
    private val placesClient: PlacesClient by instance()
    private val fusedLocationProviderClient: FusedLocationProviderClient by instance()
    private val prefs: Prefs by instance()
    /**
     * Stays null until onMapReady runs.
     */
    private var mMap: GoogleMap? = null
    /**
     * Assigned in configureCameraIdle, which must have run before onMapReady attaches it to the
     * map, or reading it throws.
     */
    private lateinit var onCameraIdleListener: GoogleMap.OnCameraIdleListener
    /**
     * saveLat and saveLng both at 0.0 is read in updateLocationUI as "no point chosen yet", so a
     * real point at exactly 0,0 would still let the camera follow the device.
     */
    private var saveLat = 0.0
    private var saveLng = 0.0
    private var currentLocationName = ""
    /**
     * Last known device position, sent to SearchActivity; stays 0.0 if none was available.
     */
    private var initialLatitude = 0.0
    private var initialLongitude = 0.0
    private var locationSlot = ""
    /**
     * Empty until the first successful reverse geocode; while empty, Done only shows a toast.
     */
    private var saveAddress: String = ""
    private var locationCallback: LocationCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        // The cast is nullable, but the !! throws if the layout holds no map fragment with this
        // id.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        configureCameraIdle()

        // The callback is handed, together with the injected client, to
        // LifecycleBoundLocationManager; the manager instance itself is not kept in a field.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result is ignored, and a result with no last location updates nothing.
                locationResult ?: return
                locationResult.lastLocation?.also {
                    updateLocationUI(it)
                }
            }
        }.apply {
            LifecycleBoundLocationManager(
                this@SetLocationActivity,
                fusedLocationProviderClient,
                this
            )
        }
        // Any other or missing SET_LOCATION value leaves locationSlot empty, and Done then saves
        // nothing.
        if (intent.extras != null) {
            // Matching is an exact string comparison, and a match also sets the toolbar title for
            // that slot.
            if (intent.getStringExtra(SET_LOCATION) == "HOME_LOCATION") {
                locationSlot = "HOME_LOCATION"
                supportActionBar?.setTitle(R.string.set_home_locatin)
            }
            if (intent.getStringExtra(SET_LOCATION) == "WORK_LOCATION") {
                locationSlot = "WORK_LOCATION"
                supportActionBar?.setTitle(R.string.set_work_location)
            }

        }

    }

    private fun configureCameraIdle() {
        onCameraIdleListener = object : GoogleMap.OnCameraIdleListener {

            override fun onCameraIdle() {
                // The camera target is the point under the map's centre.
                val latLng = mMap!!.cameraPosition.target
                try {

                    // Asks for at most one address.
                    val addressList = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                    if (addressList != null && addressList.isNotEmpty()) {
                        val addressLine = addressList[0].getAddressLine(0)
                        val country = addressList[0].countryName
                        // If either part is missing, the previous address and coordinates are
                        // kept, so Done saves the last point that geocoded fully.
                        if (!addressLine.isNullOrEmpty() && !country.isNullOrEmpty()) {
                            // The address line and country are joined with two spaces, e.g. "12
                            // Main Road" and "Nepal" give "12 Main Road  Nepal".
                            saveAddress = "$addressLine  $country"
                            saveLat = latLng.latitude
                            saveLng = latLng.longitude
                            findViewById<AppCompatTextView>(R.id.txt_set_location).text =
                                saveAddress
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onMapReady(map: GoogleMap?) {

        mMap = map
        mMap?.setOnCameraIdleListener(onCameraIdleListener)
        // Runs after the idle listener is attached, so the first camera stop is already geocoded.
        pinCurrentLocation()
    }

    @SuppressLint("MissingPermission")
    private fun pinCurrentLocation() {
        fusedLocationProviderClient.lastLocation.addOnSuccessListener(
            object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    try {

                        // A null location throws here and is swallowed, leaving both initial
                        // coordinates at 0.0.
                        initialLatitude = location!!.latitude
                        initialLongitude = location.longitude

                    } catch (exception: Exception) {
                        doNothing()
                    }
                }
            })
    }

    private fun initViews() {

        // Must come first, since every findViewById here and the fragment lookup in onCreate need
        // this layout.
        setContentView(R.layout.activity_set_location)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // The up arrow closes the screen without saving.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<FloatingActionButton>(R.id.fab_my_location).setOnClickListener(this)
        findViewById<MaterialCardView>(R.id.card_set_location).setOnClickListener(this)

    }

    @SuppressLint("MissingPermission")
    private fun updateLocationUI(location: Location) {

        val lat = location.latitude
        val lng = location.longitude

        try {

            // If this throws IOException, enabling the my-location layer and the camera move are
            // both skipped for this update.
            currentLocationName = geoCoder.getFirstAddressLine(lat, lng)
            mMap?.isMyLocationEnabled = true
            // The camera follows the device only until a point is chosen; the move ends in
            // onCameraIdle, which replaces saveAddress with the new centre.
            if (saveLat == 0.0 && saveLng == 0.0)
                // Zoom 14 over 1500 ms, with no completion callback.
                mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 14F), 1500, null)

        } catch (e: IOException) {
            Timber.e("Internet connection failed")
        }
    }

    @SuppressLint("MissingPermission")
    override fun onClick(view: View?) {

        // Branches compare the clicked view's id against ids looked up on each click.
        when (view?.id) {

            findViewById<FloatingActionButton>(R.id.fab_my_location).id -> {
                // This local client shadows the injected field for this branch only.
                val fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(this)

                fusedLocationProviderClient.lastLocation
                    .addOnCompleteListener(object : OnCompleteListener<Location> {
                        override fun onComplete(task: Task<Location>) {
                            val loc = task.result
                            // With no known last location, only a toast is shown and the camera
                            // stays put.
                            if (loc == null)
                                Toast.makeText(
                                    this@SetLocationActivity,
                                    getString(R.string.cannot_determine_location),
                                    Toast.LENGTH_SHORT
                                ).show()
                            else {


                                zoomToMyLocation(
                                    loc.latitude,
                                    loc.longitude
                                )

                            }
                        }
                    })
            }

            findViewById<MaterialCardView>(R.id.card_set_location).id -> {
                val intent = Intent(this, SearchActivity::class.java)
                intent.apply {
                    // The device's address and the currently chosen address go to the search
                    // screen as text, with the initial device coordinates as numbers.
                    putExtra(CURRENT_LOCATION_NAME, currentLocationName)
                    putExtra(CURRENT_DESTINATION_NAME, saveAddress)
                    putExtra(Constants.CURRENT_LAT, initialLatitude)
                    putExtra(Constants.CURRENT_LONG, initialLongitude)
                }

                // Below API 21 the search starts without the transition, under the same request
                // code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The card is paired with the name "searchViewTransition" for a shared-element
                    // transition.
                    val options: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        this, Pair<View, String>(
                            findViewById<MaterialCardView>(R.id.card_set_location),
                            "searchViewTransition"
                        )
                    )
                    // SEARCH_REQUEST_CODE must match the request code checked in onActivityResult.
                    startActivityForResult(intent, SEARCH_REQUEST_CODE, options.toBundle())
                } else {
                    startActivityForResult(intent, SEARCH_REQUEST_CODE)
                }
            }
        }
    }

    private fun zoomToMyLocation(lat: Double, lng: Double) {
        try {
            val latlng = LatLng(lat, lng)
            // Zoom 16 is closer than the 14 used for following the device. The move does not set
            // saveAddress directly; the camera stop at its end does.
            mMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latlng,
                    16F
                )
            )
        } catch (ex: Exception) {
            doNothing()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The inflated menu supplies the menu_done item handled below.
        menuInflater.inflate(R.menu.toolbar_menu_edit_profile, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        return when (item?.itemId) {
            R.id.menu_done -> {


                // An unmatched locationSlot saves nothing and leaves the screen open, but the event
                // is still reported as handled. So does a point with no address yet.
                if (saveAddress.isEmpty()) {
                    Toast.makeText(this, getString(R.string.cannot_determine_location), Toast.LENGTH_SHORT).show()
                    return true
                }
                when (locationSlot) {
                    "HOME_LOCATION" -> {

                        // Address, latitude and longitude are written together, so the three stay
                        // in step.
                        prefs.homeLocation = saveAddress
                        // Stored as text, e.g. 27.7172 becomes "27.7172".
                        prefs.homeLocationLat = saveLat.toString()
                        prefs.homeLocationLng = saveLng.toString()
                        finish()
                    }
                    "WORK_LOCATION" -> {
                        // Only the work slot also sets a confirmed flag.
                        prefs.isWorkLocationConfirmed = true
                        prefs.workLocation = saveAddress
                        prefs.workLocationLat = saveLat.toString()
                        prefs.workLocationLng = saveLng.toString()
                        finish()
                    }
                }


                true
            }
            else -> {
                // Other items, including home, go to the superclass.
                super.onOptionsItemSelected(item)

            }
        }

    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            // The intent carries no SET_LOCATION extra, so a screen started this way has no slot
            // to save into.
            context.startActivity(Intent(context, SetLocationActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled search or any other request code leaves the map untouched.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == SEARCH_REQUEST_CODE
        ) {
            // Missing extras are passed through getEmptyIfNull before the lookup.
            onSearchInfoReceived(
                data?.getStringExtra("placeId").getEmptyIfNull(),
                data?.getStringExtra("placeName").getEmptyIfNull()
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onSearchInfoReceived(placeId: String, placeName: String) {
        val placeInfoRequest =
            FetchPlaceRequest.builder(placeId, listOf(Place.Field.ID, Place.Field.LAT_LNG)).build()
        placesClient.fetchPlace(placeInfoRequest)
            .addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                override fun onSuccess(response: FetchPlaceResponse?) {

                    // The !! throws if the response is null.
                    val place = response!!.place
                    val destinationLatLng: LatLng? = place.latLng

                    // A place without coordinates changes nothing: no zoom, no pin, no new saved
                    // values.
                    if (destinationLatLng != null) {
                        val location = LatLng(destinationLatLng.latitude, destinationLatLng.longitude)

                        zoomToMyLocation(
                            location.latitude,
                            location.longitude
                        )
                        // Each successful search adds another pin; earlier pins stay on the map.
                        mMap?.addMarker(
                            getMarkerOption(
                                location.latitude,
                                location.longitude,
                                getString(R.string.set_location),
                                R.drawable.pin_dest
                            )
                        )

                        // Set at once so Done works before the camera settles. When the zoom ends,
                        // onCameraIdle replaces this with the address-plus-country form if both
                        // parts geocode.
                        saveAddress =
                            geoCoder.getFirstAddressLine(location.latitude, location.longitude)
                        // The coordinates also stop updateLocationUI from moving the camera back
                        // to the device.
                        saveLat = location.latitude
                        saveLng = location.longitude

                    }

                }

            })
    }

    // helper to add marker on the map
    var getMarkerOption =
        { latitude: Double, longitude: Double, title: String, icon: Int ->
            MarkerOptions()
                .position(LatLng(latitude, longitude))
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        icon
                    )
                )
                .title(title)
                .draggable(true)
        }

}
