/*
 * Runs the customer's main map screen. It follows the device location and lets the user pick a
 * pickup and destination through a search screen, draggable pins or saved home and work places. It
 * then asks for a driving route, draws it, and stores the trip as CustomerTripData in
 * SharedViewModel. Trip events arrive as local broadcasts named after ResponseIntents values;
 * handleIntent maps them to app states, which MapsActivityAppStateObserver reacts to. Pickup,
 * current and destination coordinates and names live in fields shared by searching, dragging,
 * routing and trip building. Map work starts in onMapReady, because several methods dereference
 * mMap.
 */
package com.teltatia.ridemecustomer.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavGraph
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.enitiy.CustomerTripData
import com.teltatia.ridemecustomer.service.LiveTrackingService
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.doNothing
import com.teltatia.ridemecustomer.util.getCurrentOrInital
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.teltatia.ridemecustomer.util.getFirstAddressLine
import com.teltatia.ridemecustomer.util.initVisibility
import com.teltatia.ridemecustomer.util.launchActivity
import com.teltatia.ridemecustomer.util.searchIntent
import com.teltatia.ridemecustomer.util.show
import com.teltatia.ridemecustomer.util.showAlertDialog
import com.teltatia.ridemecustomer.util.showToast
import com.teltatia.ridemecustomer.util.GpsUtils
import com.teltatia.ridemecustomer.util.LifecycleBoundLocationManager
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.util.enums.ResponseIntents
import com.bumptech.glide.Glide
import com.directions.route.AbstractRouting
import com.directions.route.Route
import com.directions.route.RouteException
import com.directions.route.Routing
import com.directions.route.RoutingListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

import kotlinx.coroutines.launch

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Implements the map, routing, drawer, click and marker-drag callbacks itself, so `this` is passed
 * as the listener to each of those APIs.
 */
@Suppress("NAME_SHADOWING")
class MapsActivity : ScopedActivity(), KodeinAware, OnMapReadyCallback,
    RoutingListener, NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener, GoogleMap.OnMarkerDragListener {

    private val TAG: String by lazy { MapsActivity::class.java.simpleName }
    /**
     * Container from which every `by instance()` property below is resolved.
     */
    override val kodein by closestKodein()
    /**
     * Current-location coordinates. They follow viewModel.currentLocation and are overwritten by
     * search results when no separate pickup was returned; both stay 0.0 until one of these
     * arrives.
     */
    private var currentLatitude: Double = 0.0
    /**
     * Mirror of viewModel.previousPlaceNameForInitialPoint; when non-empty, onSearchComplete shows
     * it in the pickup box instead of currentLocationName.
     */
    private var previousInitalPoint = ""
    private var currentLongitude: Double = 0.0
    /**
     * Destination coordinates read by routing, pin drags and trip building; written by
     * getRouteToMarker, a dropped destination pin and the place fetch in onSearchInfoReceived.
     */
    private var destinationLatitude: Double = 0.0
    private var destinationLongitude: Double = 0.0

    internal val geoCoder: Geocoder by instance()
    private val placesClient: PlacesClient by instance()
    private val sharedVMFactory: SharedVMFactory by instance()
    private val fusedLocationProviderClient: FusedLocationProviderClient by instance()
    internal val prefs: Prefs by instance()

    internal var currentAppState: AppStates = AppStates.Idle

    private lateinit var drawerLayout: DrawerLayout
    /**
     * Created once in onCreate and handed to every LifecycleBoundLocationManager built here
     * (onCreate, GPS enabled in initGPS, request code 7876); fixes reach updateLocationUI through
     * it.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Name for the device location, set by pinCurrentLocation and updateLocationUI; used as pickup
     * text by onSearchComplete and stored as currentLocation in every trip built here.
     */
    private var currentLocationName: String = ""
    private var destinationLocationName: String = ""
    /**
     * Driver details copied from viewModel.driverInfo by observeLocalDriverProfile; driverId is
     * what the LiveTracking broadcast passes to showDriverLocation, and it is 0 until driver info
     * arrives.
     */
    internal var driverName: String = ""
    private var driverContact: String = ""
    internal var driverImage: String = ""
    private var vehicleType: String = ""
    private var vehicleNumber: String = ""
    internal var driverId = 0
    internal var tripRequestID = 0

    /**
     * Null until onMapReady. Most uses go through ?. and so do nothing before then, but
     * initLoadLatLng uses !! and needs the map to exist.
     */
    internal var mMap: GoogleMap? = null
    /**
     * Route lines drawn by onRoutingSuccess, kept so clearRoute can remove them; onRoutingSuccess
     * replaces the list on each success.
     */
    private var polylines: ArrayList<Polyline> = ArrayList()
    /**
     * Pickup name from a search result, or re-geocoded when the search box is tapped after a
     * pickup change; read when onSearchInfoReceived builds its trip.
     */
    private var initalLocationName: String = ""
    /**
     * Pickup point: the device location from pinCurrentLocation, a dropped pickup pin, a pickup
     * returned by search, or the start passed to getRouteToMarker.
     */
    internal var initialLatitude: Double = 0.0
    internal var initialLongitude: Double = 0.0
    /**
     * The single live-tracking driver marker; observer removes the previous one before adding the
     * next, and the StopTracking broadcast removes it.
     */
    var marker: Marker? = null
    private lateinit var navGraph: NavGraph
    /**
     * Set by the home and work shortcuts so that onSearchComplete shows the saved address as
     * destination; onSearchComplete clears both flags after using them.
     */
    private var gotoWorkSelected: Boolean = false
    private var gotoHomeSelected: Boolean = false

    /**
     * Built on first access with sharedVMFactory; ViewModelProviders returns the same instance for
     * this activity across configuration changes.
     */
    internal val viewModel by lazy {
        ViewModelProviders.of(this, sharedVMFactory)[SharedViewModel::class.java]
    }
    /**
     * Resolved lazily because the nav host view exists only after setContentView has run in
     * onCreate.
     */
    internal val navController by lazy {
        findNavController(R.id.navigation_main)
    }

    private val locationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * True once the search screen returned a separate pickup point, so the search box and
     * onSearchInfoReceived route from initial* rather than current*; pinCurrentLocation sets it
     * back to false.
     */
    private var isinitialLocationPinChange = false

    private lateinit var navView: NavigationView

    /**
     * One receiver instance, registered for every ResponseIntents action in
     * registerAllBroadcastRecievers, that forwards each broadcast to handleIntent.
     */
    private val mNotificationBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleIntent(intent)
        }
    }

    /**
     * Dispatches on the intent action compared with ResponseIntents enum names; a null intent or
     * an unmatched action does nothing. The intent that launched the activity goes through the
     * same path.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.apply {
            when (action) {
                ResponseIntents.DriverFoundIntent.name -> {
                    viewModel.updateAppState(AppStates.TripResponse)
                }
                ResponseIntents.DriverNotFoundIntent.name -> {
                    viewModel.updateAppState(AppStates.DriverNotFound)
                }
                ResponseIntents.DriverArrivedIntent.name -> {
                    viewModel.updateAppState(AppStates.DriverArrived)
                }
                ResponseIntents.DriverTripStartIntent.name -> {
                    // The OTP code from the broadcast extra is stored before switching to OnTrip,
                    // so it is already in the view model when that state is emitted.
                    viewModel.storeOtpCode(getStringExtra(Constants.OTP_CODE))
                    viewModel.updateAppState(AppStates.OnTrip)
                }
                ResponseIntents.DriverTripEndIntent.name -> {
                    // Cleared when the trip ends, before moving to the payment state.
                    viewModel.storeOtpCode("")
                    viewModel.updateAppState(AppStates.onPayment)
                }
                ResponseIntents.DriverCancelledTrip.name -> {
                    viewModel.updateAppState(AppStates.Idle)
                    this@MapsActivity.showToast(getString(R.string.driver_cancelled_trip))
                    // Stops LiveTrackingService, because startOrStopTracking compares its argument
                    // with the StopTracking name.
                    startOrStopTracking(ResponseIntents.StopTracking.name)
                }
                ResponseIntents.NewLogin.name -> {
                    logOut()
                }
                ResponseIntents.notificationCount.name -> {
                    viewModel.updateNotificationCount()
                }
                ResponseIntents.LiveTracking.name -> {
                    // Attaches the shared observer, which draws the driver marker for each
                    // position, then requests positions for driverId; driverId is 0 if
                    // observeLocalDriverProfile has not received driver info yet.
                    viewModel.getShowDriverLocation().observe(this@MapsActivity,observer)
                    viewModel.showDriverLocation(driverId, true)
                }
                ResponseIntents.StopTracking.name -> {
                    // Detaches the same observer instance that LiveTracking attached, then removes
                    // the last drawn driver marker.
                    viewModel.getShowDriverLocation().removeObserver(observer)
                    marker?.remove()
                }
            }
        }
    }

    /**
     * mMap.clear() already removes every marker and polyline, including the pins and the tracking
     * marker; the loop then removes the tracked polylines. The marker field still holds its
     * reference afterwards.
     */
    fun clearRoute() {
        mMap?.clear()
        if (polylines.size > 0) {
            for (poly in polylines) {
                poly.remove()
            }
        }
    }

    /**
     * Keeps the driver fields in step with viewModel.driverInfo for as long as this activity is
     * alive.
     */
    internal fun observeLocalDriverProfile() {
        viewModel.driverInfo.observe(this, Observer { driverInfo ->
            driverName = driverInfo.name
            driverContact = driverInfo.contact
            driverId = driverInfo.id
            tripRequestID = driverInfo.tripRequestID
            driverImage = driverInfo.driverProfileImage
            vehicleType = driverInfo.vehicleType
            vehicleNumber = driverInfo.vehicleNumber
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.drawer_layout)
        findViewById<FloatingActionButton>(R.id.fab_my_location).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btn_drawer_menu).setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)
        val viewHeader = navView.getHeaderView(0)
        // The rating is set inside a coroutine launched from this activity's scope, while the name
        // on the next line is set directly and capitalized.
        launch {
            viewHeader.findViewById<AppCompatTextView>(R.id.tv_raging).text = prefs.rating
        }
        viewHeader.findViewById<AppCompatTextView>(R.id.tv_nav_header_customer_name).text = prefs.customerName.capitalize()
        val ivCustomerImage = viewHeader.findViewById<CircleImageView>(R.id.iv_customer)


        // Tapping the customer name closes the drawer first, then opens NavigationActivity with
        // OpenProfileIntent.
        viewHeader.findViewById<AppCompatTextView>(R.id.tv_nav_header_customer_name).setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            launchActivity<NavigationActivity>(init = OpenProfileIntent)
        }

        findViewById<LinearLayout>(R.id.uiNotification).setOnClickListener {
            launchActivity<NavigationActivity>(init = OpenNotificationIntent)
        }

        Glide.with(this)
            .load(prefs.customerImage)
            .into(ivCustomerImage)

        // Opens search with the point a route would start from: either the returned pickup,
        // re-geocoded from the initial coordinates, or the current location name and coordinates.
        findViewById<AppCompatTextView>(R.id.txt_search_current).setOnClickListener {
            if (isinitialLocationPinChange) {
                initalLocationName = geoCoder.getFirstAddressLine(initialLatitude, initialLongitude)
                searchIntent(initalLocationName, destinationLocationName, "searchViewTransition", initialLatitude, initialLongitude)
            } else {
                searchIntent(currentLocationName, destinationLocationName, "searchViewTransition", currentLatitude, currentLongitude)
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_go_work).setOnClickListener {
            val prefWorkLat = prefs.workLocationLat
            val prefWorkLng = prefs.workLocationLng
            val prefWorkAddress = prefs.workLocation

            if (prefWorkLat.isNotEmpty() && prefWorkLng.isNotEmpty() && prefWorkAddress.isNotEmpty()) {
                initRouteToWorkLocation(prefWorkLat, prefWorkLng)
            } else {
                showToast(getString(R.string.set_work_location_from_settings))
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_go_home).setOnClickListener {
            val prefHomeLat = prefs.homeLocationLat
            val prefHomeLng = prefs.homeLocationLng
            val prefHomeAddress = prefs.homeLocation

            if (prefHomeLat.isNotEmpty() && prefHomeLng.isNotEmpty() && prefHomeAddress.isNotEmpty()) {
                initRouteToHomeLocation(prefHomeLat, prefHomeLng)
            } else {
                showToast(getString(R.string.set_home_locatin))
            }
        }
        viewModel.previousPlaceNameForInitialPoint.observe(this, Observer {
            previousInitalPoint = it
        })

        // Map setup continues in onMapReady once the fragment delivers the map.
        val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        fragment.getMapAsync(this)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result is ignored; otherwise only the most recent fix is passed on.
                locationResult ?: return
                locationResult.lastLocation?.let { location ->
                    updateLocationUI(location)
                }
            }
        }
        // Hands this activity, the fused client and the callback to LifecycleBoundLocationManager;
        // fixes then reach updateLocationUI through locationCallback.
        locationCallback?.let { LifecycleBoundLocationManager(this, fusedLocationProviderClient, it) }

        // current* follows the view model's current location, which updateLocationUI feeds on
        // every fix.
        viewModel.currentLocation.observe(this, Observer {
            currentLatitude = it.first
            currentLongitude = it.second
        })

        registerAllBroadcastRecievers()
        // Registration comes first so later broadcasts are caught; the intent that started the
        // activity is handled once here, and not again when the activity is recreated.
        if (savedInstanceState == null) handleOnNotificationClicked(intent)
        // After broadcast registration, setup pins the device location, shows view-model errors as
        // toasts, asks the view model to handle its cached app state, and loads reward data.
        pinCurrentLocation()
        observeErrorMessages()
        viewModel.handleCachedAppState()
        observeRewardPointsAndReferralCode()
    }

    private fun observeRewardPointsAndReferralCode() {
        // The request is issued before observing. Each response is copied into prefs, with the
        // referral code stored in its string form.
        viewModel.getRewardReferralAsync()
        viewModel.rewardAndReferralResponse.observe(this, Observer {
            prefs.rewardPoint = it.rewardPoint
            prefs.referralCode = it.referralCode.toString()
        })
    }

    /**
     * Clears the old route, then routes from the pickup (initial*), not the current coordinates,
     * to the saved home point. It saves a trip with empty pickUptime and pickupAfter. The home
     * flag makes onSearchComplete show prefs.homeLocation as destination text.
     */
    private fun initRouteToHomeLocation(prefHomeLat: String, prefHomeLng: String) {
        clearRoute()
        getRouteToMarker(
            initialLatitude,
            initialLongitude,
            prefHomeLat.toDouble(),
            prefHomeLng.toDouble()
        )
        val requestedTrip = CustomerTripData(
            pickUpLocation = geoCoder.getFirstAddressLine(initialLatitude, initialLongitude),
            pickUpLatitude = initialLatitude,
            pickLongitude = initialLongitude,
            destinationLocation = geoCoder.getFirstAddressLine(prefHomeLat.toDouble(), prefHomeLng.toDouble()),
            destinationLatitude = prefHomeLat.toDouble(),
            destinationLongitude = prefHomeLng.toDouble(),
            currentLocation = currentLocationName,
            currentLocationLatitude = currentLatitude,
            currentLocationLongitude = currentLongitude,
            pickUptime = "",
            pickupAfter = ""
        )
        gotoHomeSelected = true
        gotoWorkSelected = false
        viewModel.updateAppState(AppStates.SearchComplete)
        viewModel.saveTripInformationOnReceived(requestedTrip)
    }

    /**
     * Same sequence as initRouteToHomeLocation, but with the saved work point and the work flag
     * set instead.
     */
    private fun initRouteToWorkLocation(prefWorkLat: String, prefWorkLng: String) {
        clearRoute()
        getRouteToMarker(initialLatitude, initialLongitude, prefWorkLat.toDouble(), prefWorkLng.toDouble())
        val requestedTrip = CustomerTripData(
            pickUpLocation = geoCoder.getFirstAddressLine(initialLatitude, initialLongitude),
            pickUpLatitude = initialLatitude,
            pickLongitude = initialLongitude,
            destinationLocation = geoCoder.getFirstAddressLine(prefWorkLat.toDouble(), prefWorkLng.toDouble()),
            destinationLatitude = prefWorkLat.toDouble(),
            destinationLongitude = prefWorkLng.toDouble(),
            currentLocation = currentLocationName,
            currentLocationLatitude = currentLatitude,
            currentLocationLongitude = currentLongitude,
            pickUptime = "",
            pickupAfter = ""
        )
        gotoHomeSelected = false
        gotoWorkSelected = true
        viewModel.updateAppState(AppStates.SearchComplete)
        viewModel.saveTripInformationOnReceived(requestedTrip)
    }

    /**
     * Registers the same receiver once per action. onDestroy removes it in one call, because
     * LocalBroadcastManager.unregisterReceiver drops every filter registered for that receiver.
     */
    private fun registerAllBroadcastRecievers() {
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverFoundIntent.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverNotFoundIntent.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.LiveTracking.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverArrivedIntent.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverTripStartIntent.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverTripEndIntent.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.DriverCancelledTrip.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.NewLogin.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.StopTracking.name)
        registerBrocastRecieverForDataFromNotification(ResponseIntents.notificationCount.name)
    }

    /**
     * Refreshes the notification badge whenever fragments resume, in addition to onStart and the
     * notificationCount broadcast.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        viewModel.updateNotificationCount()
    }

    private fun observeErrorMessages() {
        viewModel.getErrorMessage().observe(this, Observer {
            showToast(it)
        })
    }

    /**
     * Places a driver marker at the origin of the request and animates it towards the destination.
     */
    val getDirectionRequest: (String, List<List<LatLng>>, GoogleMap, ArrayList<LatLng>) -> Unit =
        { url, _, map, directionPoint ->
            runFunctionWithExceptionHandle {
                // No network request is made: only the URL's origin and destination query values,
                // each "lat,lng", are parsed and appended to directionPoint. If either value is
                // missing, the block returns before adding a marker. Non-numeric parts throw and
                // are printed by runFunctionWithExceptionHandle. The second parameter is ignored.
                val requestUri = Uri.parse(url)
                for (key in listOf("origin", "destination")) {
                    val coordinates = requestUri.getQueryParameter(key)?.split(",")
                        ?: return@runFunctionWithExceptionHandle
                    // Example: origin=1.5,2.5 becomes LatLng(1.5, 2.5) at index 0 and the
                    // destination follows at index 1, so animateDrivers receives a two-point path.
                    directionPoint.add(LatLng(coordinates[0].toDouble(), coordinates[1].toDouble()))
                }
                // The taxi starts at the origin; hideMarker is false, so it stays visible after
                // reaching the destination.
                val driver = map.addMarker(
                    MarkerOptions()
                        .position(directionPoint[0])
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi))
                )
                animateDrivers(map, driver, directionPoint, false)
            }
        }

    /**
     * Marked draggable so the pins added in onRoutingSuccess report drops to onMarkerDragEnd.
     */
    var getMarkerOption: (Double, Double, String, Int) -> MarkerOptions = { lat, lng, title, icon ->
        MarkerOptions()
            .position(LatLng(lat, lng))
            .title(title)
            .icon(BitmapDescriptorFactory.fromResource(icon))
            .draggable(true)
    }

    /**
     * Filters on one action string per call; LocalBroadcastManager only delivers broadcasts sent
     * inside this app's process.
     */
    private fun registerBrocastRecieverForDataFromNotification(intentFilter: String) {
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mNotificationBroadcastReceiver,
            IntentFilter(intentFilter)
        )
    }

    override fun onDestroy() {
        // Paired with registerAllBroadcastRecievers in onCreate; broadcasts sent after this point
        // no longer reach handleIntent.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver)
        super.onDestroy()
    }

    override fun onMarkerDragStart(marker: Marker?) {}
    override fun onMarkerDrag(marker: Marker?) {}
    /**
     * Pins are told apart by the tags set in onRoutingSuccess. A dropped destination pin updates
     * the destination fields and routes from the pickup. A dropped pickup pin updates initial* and
     * routes to the stored destination.
     */
    override fun onMarkerDragEnd(marker: Marker?) {
        when (marker!!.tag.toString()) {
            Constants.DestinationLocationPin -> {
                destinationLatitude = marker.position.latitude
                destinationLongitude = marker.position.longitude
                destinationLocationName = geoCoder.getFirstAddressLine(marker.position.latitude, marker.position.longitude)
                val txtDestinationName = findViewById<AppCompatTextView>(R.id.txt_search_destination)
                setLocationName(txtDestinationName, marker.position.latitude, marker.position.longitude)
                getRouteToMarker(initialLatitude, initialLongitude, marker.position.latitude, marker.position.longitude)
            }
            Constants.InitialLocationPin -> {
                initialLatitude = marker.position.latitude
                initialLongitude = marker.position.longitude

                val txtInitialName = findViewById<AppCompatTextView>(R.id.txt_search_current)
                setLocationName(txtInitialName, marker.position.latitude, marker.position.longitude)
                getRouteToMarker(marker.position.latitude, marker.position.longitude, destinationLatitude, destinationLongitude)
            }
        }

        // Built after the when, so the trip reflects whichever end just moved, with both ends
        // re-geocoded. For a tag matching neither constant, the stored fields are saved unchanged.
        val requestedTrip = CustomerTripData(
            pickUpLocation = geoCoder.getFirstAddressLine(initialLatitude, initialLongitude),
            pickUpLatitude = initialLatitude,
            pickLongitude = initialLongitude,
            destinationLocation = geoCoder.getFirstAddressLine(destinationLatitude, destinationLongitude),
            destinationLatitude = destinationLatitude,
            destinationLongitude = destinationLongitude,
            currentLocation = currentLocationName,
            currentLocationLatitude = currentLatitude,
            currentLocationLongitude = currentLongitude,
            pickUptime = "",
            pickupAfter = ""
        )

        viewModel.saveTripInformationOnReceived(requestedTrip)
    }

    /**
     * Stores both ends in the shared fields first, because onRoutingSuccess places the pickup and
     * destination pins from those fields, not from the route. The outcome comes back through this
     * activity's RoutingListener methods.
     */
    private fun getRouteToMarker(
        sInitalLat: Double,
        sInitialLong: Double,
        sDestinationLat: Double,
        sDestinationLong: Double
    ) {
        initialLatitude = sInitalLat
        initialLongitude = sInitialLong
        destinationLatitude = sDestinationLat
        destinationLongitude = sDestinationLong
        Routing.Builder()
            .travelMode(AbstractRouting.TravelMode.DRIVING)
            .withListener(this)
            .waypoints(LatLng(sInitalLat, sInitialLong), LatLng(sDestinationLat, sDestinationLong))
            .key(getString(R.string.google_maps_key))
            .build()
            .execute()
    }

    private fun setLocationName(appCompatTextView: AppCompatTextView, pinLat: Double, pinLong: Double) {
        appCompatTextView.text = geoCoder.getFirstAddressLine(pinLat, pinLong)
    }

    private fun handleOnNotificationClicked(intent: Intent?) {
        handleIntent(intent)
    }

    @SuppressLint("MissingPermission")
    override fun onClick(v: View?) {
        // Only the my-location button is handled, by comparing its id with the clicked view's id.
        // A null last location shows a toast instead of moving the camera.
        when (v?.id) {
            findViewById<FloatingActionButton>(R.id.fab_my_location).id -> {
                val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                fusedLocationClient.lastLocation.addOnCompleteListener() { task->
                    val location = task.result
                    if(location==null){
                        Toast.makeText(this,getString(R.string.cannot_determine_location),Toast.LENGTH_SHORT).show()
                    }
                    else {
                       zoomToMyLocation(location.latitude, location.longitude)
                    }
                }
            }
        }
    }

    /**
     * Zoom 16 is closer than the 14 used by updateLocationUI and the 12.2 used after routing. Does
     * nothing while mMap is null, and any exception from the camera update is swallowed.
     */
    private fun zoomToMyLocation(lat: Double, lng: Double) {
        try {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    lat, lng
                ), 16f
            )
            mMap?.animateCamera(cameraUpdate)
        } catch (e: Exception) {
            doNothing()
        }
    }

    /**
     * Back first closes an open drawer or does the default back. Then, if navigation is on
     * emptyFragment, the map is reset: route cleared, destination box and barrier hidden, demo
     * taxis redrawn and the pickup re-pinned at the device location.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else super.onBackPressed()

        val currentDest = navController.currentDestination
        if (currentDest != null && currentDest.id == R.id.emptyFragment) {
            clearRoute()
            // hide search
            initSearchBar(View.GONE, View.GONE, "", " ")
            /* show all latlong on map */
            initLoadLatLng()
            pinCurrentLocation()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 7876 with RESULT_OK binds location updates again.
        if (resultCode == Activity.RESULT_OK && requestCode == 7876) {
            locationCallback?.let { LifecycleBoundLocationManager(this, fusedLocationProviderClient, it) }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_REQUEST_CODE) {
            // A non-empty PlaceIdForInitialPoint means search returned a pickup: its coordinates
            // go to initial* and its name to the view model. Otherwise the returned coordinates
            // replace current*. Both paths then fetch the destination place; missing coordinate
            // extras default to 0.0.
            val placeId = data?.getStringExtra("placeId").getEmptyIfNull()
            val placeName = data?.getStringExtra("placeName").getEmptyIfNull()
            val previousInitialPlaceId=data?.getStringExtra(Constants.PlaceIdForInitialPoint).getEmptyIfNull()
            // Read on both paths, so a search without a pickup resets initalLocationName to empty.
            initalLocationName= data?.getStringExtra(Constants.PlaceNameForInitialPoint).getEmptyIfNull()
            if (previousInitialPlaceId.isNotEmpty()) {
                viewModel.updatePreviousInitalPont(initalLocationName)
                initialLatitude = data?.getDoubleExtra(Constants.CURRENT_LAT,0.0)!!
                initialLongitude = data?.getDoubleExtra(Constants.CURRENT_LONG,0.0)!!
                onSearchInfoReceived(placeId, placeName)
                // The flag is read when the fetch's success callback runs, not when
                // onSearchInfoReceived is called.
                isinitialLocationPinChange = true
            }
            else{
                currentLatitude = data?.getDoubleExtra(Constants.CURRENT_LAT,0.0)!!
                currentLongitude = data?.getDoubleExtra(Constants.CURRENT_LONG,0.0)!!
                onSearchInfoReceived(placeId, placeName)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        // The map is stored before the rest, because initLoadLatLng dereferences mMap with !!. The
        // built-in zoom, compass and my-location buttons are turned off; fab_my_location handles
        // recentring in onClick.
        mMap = googleMap
        val styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style)
        mMap?.setMapStyle(styleOptions)
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false
        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        initObserveAppStates()
        initLoadLatLng()
        pinCurrentLocation()
    }

    @SuppressLint("MissingPermission")
    private fun pinCurrentLocation() {
        val lastLocation = fusedLocationProviderClient.lastLocation
        lastLocation.addOnSuccessListener(PinCurrentLocationListener(this))
        lastLocation.addOnSuccessListener { location: Location? ->
            location?.let {
                initialLatitude = it.latitude
                initialLongitude = it.longitude
                currentLocationName = geoCoder.getFirstAddressLine(it.latitude, it.longitude)
                isinitialLocationPinChange = false
                zoomToMyLocation(it.latitude, it.longitude)
            }
        }
    }

    /**
     * Draws ten animated taxi markers, one per fixed origin/destination pair, by passing URLs to
     * getDirectionRequest. Each call gets fresh lists because getDirectionRequest appends to
     * directionPoint; with one shared list, every later taxi would start at the first origin.
     */
    private fun initLoadLatLng() {
        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.678678,85.349537&destination=27.693435,85.282283&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.688364,85.335591&destination=27.713655,85.315416&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.740014,85.337118&destination=27.712090,85.340528&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.709865,85.326488&destination=27.677839,85.316252&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.706897,85.314254&destination=27.720678,85.361597&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.700322,85.356080&destination=27.712592,85.300331&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.700976,85.353436&destination=27.689988,85.340427&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.700976,85.353436&destination=27.688665,85.334545&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.666961,85.322647&destination=27.678141,85.321170&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )

        getDirectionRequest(
            "https://maps.googleapis.com/maps/api/directions/json?origin=27.672568,85.324945&destination=27.650076,85.332335&key=YOUR_API_KEY",
            ArrayList(),
            mMap!!,
            ArrayList()
        )


    }

    /**
     * Moves driver along directionPoint over 30 seconds by re-posting one Runnable every 16 ms
     * until eased progress reaches 1, then sets visibility from hideMarker.
     */
    internal fun animateDrivers(
        map: GoogleMap?,
        driver: Marker,
        directionPoint: ArrayList<LatLng>,
        hideMarker: Boolean
    ) {

        // Handler() binds to the calling thread's looper, so each frame runs on the thread that
        // called this method.
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val proj = map?.projection
        val interpolator = AccelerateDecelerateInterpolator()
        // The whole path takes this long regardless of how many points it has.
        val duration = 30000L
        handler.post(object : Runnable {
            override fun run() {
                // Uses the uptime clock, so wall-clock changes do not affect it. Example: 15000 ms
                // of 30000 gives 0.5, which the interpolator keeps at 0.5; 7500 ms gives 0.25,
                // eased to about 0.146.
                val elapsed = SystemClock.uptimeMillis() - start
                // Progress is elapsed time divided by duration, capped at 1 and eased at both ends
                // by the interpolator.
                val t = interpolator.getInterpolation((elapsed.toFloat() / duration).coerceAtMost(1f))
                // move the marker along the points, interpolating between neighbours
                if (directionPoint.size > 1) {
                    // Example with four points at t=0.5: segment=1.5, index=1, fraction=0.5, so
                    // the marker sits halfway between points 1 and 2. At t=1, index is capped at 2
                    // with fraction 1, exactly the last point.
                    val segment = t * (directionPoint.size - 1)
                    val index = segment.toInt().coerceAtMost(directionPoint.size - 2)
                    val fraction = segment - index
                    val from = directionPoint[index]
                    val to = directionPoint[index + 1]
                    driver.position = LatLng(
                        from.latitude + (to.latitude - from.latitude) * fraction,
                        from.longitude + (to.longitude - from.longitude) * fraction
                    )
                }
                // With fewer than two points the marker does not move, but the timer still runs to
                // the end before visibility is set.
                if (t < 1.0f) {
                    handler.postDelayed(this, 16)
                } else {
                    driver.isVisible = !hideMarker
                }
            }
        })
    }

    /**
     * Checks GPS on every resume and reloads the header name, rating and image from prefs, so the
     * header reflects their current values on return.
     */
    override fun onResume() {
        super.onResume()
        initGPS()
        val viewHeader = navView.getHeaderView(0)
        viewHeader.findViewById<AppCompatTextView>(R.id.tv_nav_header_customer_name).text = prefs.customerName
        viewHeader.findViewById<AppCompatTextView>(R.id.tv_raging).text = prefs.rating
        val ivCustomerImage = viewHeader.findViewById<CircleImageView>(R.id.iv_customer)

        Glide.with(this)
            .load(prefs.customerImage)
            .into(ivCustomerImage)
    }

    /**
     * Redraws from scratch: clearRoute wipes markers and lines. For each returned route it draws a
     * polyline, centres on the pickup at zoom 12.2, adds draggable pins from the shared fields,
     * records trip distance, re-attaches the driver-location observer and shows the nav host.
     */
    override fun onRoutingSuccess(route: ArrayList<Route>?, shortestRouteIndex: Int) {
        clearRoute()
        polylines = ArrayList()

        //add route(s) to the map.
        for (i in 0 until route!!.size) {

            val polyOptions = PolylineOptions()
            polyOptions.color(
                ContextCompat.getColor(
                    this,
                    R.color.colorRoute
                )
            )

            // Width grows with route index: route 0 is 10 px, route 1 is 13 px and route 2 is 16
            // px.
            polyOptions.width((i * 3 + 10).toFloat())
            polyOptions.addAll(route[i].points)
            val polyline = mMap?.addPolyline(polyOptions)
            polylines.add(polyline!!)

            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(initialLatitude, initialLongitude))
                .zoom(12.2f)
                .build()
            mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))


            mMap?.apply {
                val marker = addMarker(
                    getMarkerOption(
                        initialLatitude,
                        initialLongitude,
                        getString(R.string.initial), R.drawable.pin_inital
                    )
                )
                // onMarkerDragEnd tells the pins apart by this tag, so it must match
                // Constants.InitialLocationPin.
                marker?.tag = Constants.InitialLocationPin
            }

            mMap?.apply {
                val marker = addMarker(
                    getMarkerOption(
                        destinationLatitude,
                        destinationLongitude,
                        getString(R.string.destination),
                        R.drawable.pin_dest
                    )
                )
                // Must match Constants.DestinationLocationPin for onMarkerDragEnd to recompute the
                // destination.
                marker?.tag = Constants.DestinationLocationPin
            }

            mMap?.setOnMarkerDragListener(this)
            // Always the first route's distance, whatever the loop index or shortestRouteIndex is.
            viewModel.updateTripDistance(route[0].distanceValue)

            // Removing first leaves a single driverLocation observer owned by this activity,
            // however often routing succeeds.
            viewModel.driverLocation.removeObservers(this)
            viewModel.driverLocation.observe(this, Observer {
                val lat = it.first
                val lng = it.second
                val markerOptions = MarkerOptions()
                markerOptions.position((LatLng(lat, lng)))
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi))
                // Each emitted pair adds a new taxi marker; clearRoute's mMap.clear() is what
                // removes them.
                mMap?.addMarker(markerOptions)


            })

            // The nav host view is shown once a route exists.
            val navHost = supportFragmentManager.findFragmentById(R.id.navigation_main)!!
            navHost.view?.show()
            navGraph =
                (supportFragmentManager.findFragmentById(R.id.navigation_main) as NavHostFragment)
                    .navController.navInflater.inflate(R.navigation.navigation_main)


        }
    }

    override fun onRoutingStart() {
        Timber.d("Route Start")
    }

    /**
     * A failed request is only logged, so any route drawn earlier stays on the map.
     */
    override fun onRoutingFailure(e: RouteException?) {
        Timber.d("Route Exception")
    }

    override fun onRoutingCancelled() {
        Timber.d("Route Cancelled")
    }

    /**
     * Fetches only the ID and LAT_LNG fields for placeId; the name comes from the search result.
     * On success it sets the destination, routes from initial* or current* depending on
     * isinitialLocationPinChange, then moves to SearchComplete and saves a trip. A place without
     * coordinates does nothing.
     */
    private fun onSearchInfoReceived(placeId: String, placeName: String) {
        val fetchPlaceRequest =
            FetchPlaceRequest.builder(placeId, listOf(Place.Field.ID, Place.Field.LAT_LNG)).build()

        placesClient.fetchPlace(fetchPlaceRequest)
            .addOnSuccessListener { fetchPlaceResponse: FetchPlaceResponse ->
                fetchPlaceResponse.place.latLng?.let {
                    destinationLatitude = it.latitude
                    destinationLongitude = it.longitude
                    destinationLocationName = placeName
                    if (isinitialLocationPinChange)
                        getRouteToMarker(
                            initialLatitude,
                            initialLongitude,
                            destinationLatitude,
                            destinationLongitude
                        )
                    else
                        getRouteToMarker(
                            currentLatitude,
                            currentLongitude,
                            destinationLatitude,
                            destinationLongitude
                        )
                    // getCurrentOrInital chooses between the current and initial values for the
                    // name and both coordinates; coordinates pass through it as strings and are
                    // parsed back to Double.
                    val requestedTrip = CustomerTripData(
                        pickUpLocation = getCurrentOrInital(currentLocationName, initalLocationName),
                        pickUpLatitude = getCurrentOrInital(currentLatitude.toString(), initialLatitude.toString())
                            .toDouble(),
                        pickLongitude = getCurrentOrInital(currentLongitude.toString(), initialLongitude.toString())
                            .toDouble(),
                        destinationLocation = destinationLocationName,
                        destinationLatitude = destinationLatitude,
                        destinationLongitude = destinationLongitude,
                        currentLocation = currentLocationName,
                        currentLocationLatitude = currentLatitude,
                        currentLocationLongitude = currentLongitude,
                        pickUptime = "",
                        pickupAfter = ""
                    )
                    viewModel.updateAppState(AppStates.SearchComplete)
                    viewModel.saveTripInformationOnReceived(requestedTrip)

                }
            }
    }

    @SuppressLint("MissingPermission")
    private fun updateLocationUI(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude
        val bearing = location.bearing
        // The view model is updated before the connectivity check, so location and bearing still
        // flow while offline.
        viewModel.updateCurrentLocation(latitude, longitude, bearing)

        // connected() hides the no-internet banner and returns true.
        if (this.connected()) {
            try {
                // An IOException from this lookup shows the no-internet banner instead of moving
                // the camera.
                currentLocationName = geoCoder.getFirstAddressLine(latitude, longitude)
                mMap?.isMyLocationEnabled = true
                mMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 14f), 1500, null
                )
                findViewById<LinearLayout>(R.id.layout_no_internet).visibility = View.GONE
            } catch (e: IOException) {
                Timber.e("Internet connection failed")
                notConnected()
            }
        } else {
            notConnected()
        }
    }

    /**
     * Treats the device as offline only when neither Wi-Fi nor mobile reports connected; a null
     * NetworkInfo counts as not connected because both checks compare with true.
     */
    private val networkStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val isWiFi: Boolean? = activeNetwork?.isConnected
            val activeMobile: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val isMobile: Boolean? = activeMobile?.isConnected

            if (isWiFi != true && isMobile != true) {
                Timber.e("No internet detected")
                notConnected()
            } else {
                Timber.e("Internet Connected")
                connected()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered in onStart and unregistered in onStop, so the banner only tracks connectivity
        // while the screen is visible; CONNECTIVITY_ACTION is sticky, so the receiver also runs on
        // registration with the last state.
        registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        viewModel.updateNotificationCount()

    }

    override fun onStop() {
        super.onStop()
        networkStateReceiver?.let {
            unregisterReceiver(it)
        }

    }

    private fun connected(): Boolean {
        findViewById<LinearLayout>(R.id.layout_no_internet).visibility = View.GONE
        return true
    }

    private fun notConnected() {
        findViewById<LinearLayout>(R.id.layout_no_internet).visibility = View.VISIBLE
    }

    /**
     * Shared between the LiveTracking and StopTracking branches so the same instance can be
     * removed. Each update replaces the previous driver marker with one at pair.first; pair.second
     * is not read, and with mMap null the marker becomes null.
     */
    var observer: Observer<Pair<LatLng, Boolean>> = object : Observer<Pair<LatLng, Boolean>> {
        override fun onChanged(pair: Pair<LatLng, Boolean>) {
            if (marker != null) {
                marker?.remove()
            }
            marker = mMap?.run {
                val markerOptions = MarkerOptions()
                markerOptions.position(pair.first)
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_white))
                markerOptions.title(getString(R.string.your_driver))
                Log.e("Marker", "removed")
                addMarker(markerOptions)
            }

        }

    }

    /**
     * Only the StopTracking name stops LiveTrackingService; any other string, such as LiveTracking
     * from onTripResponse, starts it.
     */
    var startOrStopTracking: (String) -> Unit = {
        val intent = Intent(this@MapsActivity, LiveTrackingService::class.java)
        if (it == ResponseIntents.StopTracking.name) {
            stopService(intent)
        } else {
            startService(intent)
        }
    }


    /**
     * provide current location
     */
    @SuppressLint("MissingPermission")
    private fun initGPS() {
        // When GPS is reported enabled, location updates are bound again with locationCallback;
        // otherwise a toast is shown and the activity finishes.
        GpsUtils(this).turnGPSOn(object : GpsUtils.OnGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                if (isGPSEnable) {
                    locationCallback?.let { LifecycleBoundLocationManager(this@MapsActivity, fusedLocationProviderClient, it) }
                } else {
                    showToast(getString(R.string.permission_denied))
                    this@MapsActivity.finish()
                }

            }
        })

    }


    /**
     * Prints and swallows any Exception from fn. Without it, a throw in one getDirectionRequest
     * call would escape and skip the remaining calls in initLoadLatLng.
     */
    internal fun runFunctionWithExceptionHandle(fn: () -> Unit) {
        try {
            fn()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onBackPressed passes GONE with blank texts to reset the bar; onSearchComplete passes VISIBLE
     * with the chosen pickup and destination names.
     */
    private fun initSearchBar(destinationVisibility: Int, barrierVisibility: Int, initialCurrentLoc: String, destinationLoc: String) {
        findViewById<AppCompatTextView>(R.id.txt_search_destination).initVisibility(destinationVisibility)
        findViewById<View>(R.id.search_barrier).initVisibility(barrierVisibility)
        findViewById<AppCompatTextView>(R.id.txt_search_current).text = initialCurrentLoc
        findViewById<AppCompatTextView>(R.id.txt_search_destination).text = destinationLoc
    }

    /**
     * Called from onMapReady, so these observers only start once the map exists.
     */
    private fun initObserveAppStates(){
        viewModel.cancelResponse.observe(this, Observer {
            startOrStopTracking(ResponseIntents.StopTracking.name)

        })
        // The badge shows the count string; exactly "0" hides it, and any other value, including
        // empty, shows it.
        viewModel.notificationCount.observe(this, Observer {
            findViewById<TextView>(R.id.tv_badge_count).text = it
            if (it == "0")
                findViewById<TextView>(R.id.tv_badge_count).visibility = View.GONE
            else
                findViewById<TextView>(R.id.tv_badge_count).visibility = View.VISIBLE
        })
        // App-state changes go to MapsActivityAppStateObserver, which receives this activity.
        viewModel.updateAppState.observe(this, MapsActivityAppStateObserver(this))

    }

    /**
     * Shows the accept-driver screen and starts LiveTrackingService.
     */
    internal fun onTripResponse(){
        navController.navigate(R.id.acceptDriverFragment)
        startOrStopTracking(ResponseIntents.LiveTracking.name)

    }

    internal fun onTrip(){
        navController.navigate(R.id.tripFragment)

    }
    /**
     * Resets the driver response flag, moves to chooseVehicleFragment, then fills the search bar.
     * The pickup text is currentLocationName unless previousInitalPoint is set and no shortcut was
     * used. The destination text is the saved address after a shortcut, otherwise
     * destinationLocationName. Both shortcut flags are cleared once used.
     */
    internal fun onSearchComplete(){
        viewModel.updateDriverResponse(false)
        navController.navigate(R.id.chooseVehicleFragment)
        Log.e("Toast","Tost")
        if(previousInitalPoint.isEmpty()){
            if(gotoWorkSelected){
                initSearchBar(View.VISIBLE, View.VISIBLE, currentLocationName, prefs.workLocation)
                gotoHomeSelected=false
                gotoWorkSelected=false
            }
            else if(gotoHomeSelected) {
                initSearchBar(View.VISIBLE, View.VISIBLE, currentLocationName, prefs.homeLocation)
                gotoHomeSelected=false
                gotoWorkSelected=false
            }
            else {
                initSearchBar(View.VISIBLE, View.VISIBLE, currentLocationName, destinationLocationName)
            }
        }
        else{
            if(gotoWorkSelected){
                initSearchBar(View.VISIBLE, View.VISIBLE, currentLocationName, prefs.workLocation)
                gotoHomeSelected=false
                gotoWorkSelected=false
            } else if(gotoHomeSelected){
                initSearchBar(View.VISIBLE, View.VISIBLE, currentLocationName, prefs.homeLocation)
                gotoHomeSelected=false
                gotoWorkSelected=false
            }else{
                initSearchBar(View.VISIBLE, View.VISIBLE, previousInitalPoint, destinationLocationName)
            }
        }
    }


    /**
     * Returning true for every item, unmatched ones included, marks the item as selected in the
     * drawer. Settings and redeem finish this activity before opening NavigationActivity with a
     * title extra; past trips leaves it open.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_settings -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                finish()
                launchActivity<NavigationActivity> {
                    putExtra("Title", getString(R.string.settings))
                }
            }
            R.id.nav_signout -> {
                logOut()
            }
            R.id.nav_invite ->{
                // Shares plain text containing the saved referral code through the system chooser.
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.action = Intent.ACTION_SEND
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT,"Example Taxi" +"\n"+
                        "Use this code to sign up and get rewards: "+prefs.referralCode+
                        "\n"+"Download link: https://play.google.com/store/apps/details?id=com.example.taxi&hl=en")
                emailIntent.type = "text/plain"
                startActivity(Intent.createChooser(emailIntent, "Share Link"))
            }
            R.id.nav_redeem->{
                drawerLayout.closeDrawer(GravityCompat.START)
                finish()
                launchActivity<NavigationActivity> {
                    putExtra("Title", getString(R.string.redeem_points))
                }
            }

            R.id.nav_trips -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                launchActivity<NavigationActivity> {
                    putExtra("Title", getString(R.string.past_trips))
                }
            }
            R.id.nav_add_money -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navController.navigate(R.id.topUpFragment)
            }
            R.id.nav_terms_conditions->{
                drawerLayout.closeDrawer(GravityCompat.START)
                TermsAndConditionsActivity.startActivity(this)
            }
        }
        return true
    }

    /**
     * Prefs are cleared before LoginActivity starts, and this activity is then finished.
     */
    private fun logOut() {
        drawerLayout.closeDrawer(GravityCompat.START)
        prefs.clearPref()
        launchActivity<LoginActivity>()
        this.finish()
    }

    private fun showWorkPlaceDialog(latitude: Double, longitude: Double) {
        val title = getString(R.string.set_work_location)
        val descreption =
            getString(R.string.save_work_location_message) + "\n" + geoCoder.getFirstAddressLine(latitude, longitude)
        val yes = getString(R.string.yes)
        val later = getString(R.string.later)
        showAlertDialog(title, descreption, yes, later, {
            prefs.workLocation = geoCoder.getFirstAddressLine(latitude, longitude)
            prefs.workLocationLat = latitude.toString()
            prefs.workLocationLng = longitude.toString()
            prefs.isWorkLocationConfirmed = true
            this.showToast(getString(R.string.change_from_settings))
        }, {
            prefs.isWorkLocationConfirmed = true
            this.showToast(getString(R.string.change_from_settings))
        })

    }

    internal fun observeBalnace() {
        // Runs observeWalletDetails on the navigation header inside a coroutine launched from this
        // activity's scope.
        launch { observeWalletDetails(navView.getHeaderView(0)) }
    }

}
