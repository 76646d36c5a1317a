/*
 * Builds the app-wide dependency graph and starts the Places and push-notification SDKs when the
 * process starts. The Kodein container wires preferences, network helpers, location and geocoding
 * helpers into an API service, remote and local data sources, a repository and the view-model
 * factories that screens pull from it. Each constructor dependency is resolved by type through
 * instance(). Nothing in the graph is built until kodein is first read, and onCreate initializes
 * Places, which the Places client binding depends on.
 */
package com.teltatia.ridemecustomer.base

import android.app.Application
import android.content.Context
import android.location.Geocoder
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.local.source.TaxiNepalCustomerLocalDataSource
import com.teltatia.ridemecustomer.data.local.source.TaxiNepalCustomerLocalDataSourceImpl
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.data.remote.api.TaxiNepalCustomerApiService
import com.teltatia.ridemecustomer.data.remote.source.TaxiNepalCustomerRemoteDataSource
import com.teltatia.ridemecustomer.data.remote.source.TaxiNepalCustomerRemoteDataSourceImpl
import com.teltatia.ridemecustomer.internal.networkutils.NetworkUtils
import com.teltatia.ridemecustomer.internal.networkutils.NetworkUtilsImpl
import com.teltatia.ridemecustomer.internal.schedulers.RxSchedulers
import com.teltatia.ridemecustomer.internal.schedulers.Schedulers
import com.teltatia.ridemecustomer.notification.BikeTaxiAppCustomerOpenedHandler
import com.teltatia.ridemecustomer.notification.BikeTaxiAppCustomerReceivedHandler
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepositoryImpl
import com.teltatia.ridemecustomer.ui.SharedVMFactory
import com.teltatia.ridemecustomer.ui.changepassowrd.ChangePasswordVMFactory
import com.teltatia.ridemecustomer.ui.forgotpassword.ForgotPasswordVMFactory
import com.teltatia.ridemecustomer.ui.fragments.history.HistoryVMFactory
import com.teltatia.ridemecustomer.ui.fragments.profile.ProfileVMFactory
import com.teltatia.ridemecustomer.ui.fragments.redeem.RedeemVMFactory
import com.teltatia.ridemecustomer.ui.login.LoginVMFactory
import com.teltatia.ridemecustomer.ui.signup.SignUpVMFactory
import com.teltatia.ridemecustomer.util.GpsUtils
import com.teltatia.ridemecustomer.util.NetworkConnectionLiveData
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.onesignal.OneSignal
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import java.util.Locale

class BikeTaxiCustomerApplication: Application(), KodeinAware {

    /**
     * Kodein.lazy holds the binding block and runs it on the first read of kodein, not while the
     * Application is being constructed.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(androidXModule(this@BikeTaxiCustomerApplication))
        //Local
        bind() from singleton { Prefs(instance()) }
        // A singleton binding creates its object on the first request and returns that same object
        // afterwards, so every observer of this connectivity LiveData shares one instance.
        bind() from singleton { NetworkConnectionLiveData(instance()) }
        bind() from singleton { GpsUtils(instance()) }
        // A provider binding builds a new object on every retrieval, so each caller gets its own
        // location client, Geocoder and Places client.
        bind() from provider {
            LocationServices.getFusedLocationProviderClient(
                instance<Context>()
            )
        }
        bind() from provider {
            // The locale is read each time a Geocoder is provided, so a locale change applies only
            // to instances obtained afterwards.
            Geocoder(instance(), Locale.getDefault())
        }
        bind() from provider {
            // Places.createClient requires Places.initialize to have run first, which onCreate
            // does before any screen can request this client.
            Places.createClient(instance<Context>())
        }
        //Network
        bind<NetworkUtils>() with singleton { NetworkUtilsImpl(instance()) }
        bind() from singleton { TaxiNepalCustomerApiService(instance()) }

        //Data Sources
        bind<TaxiNepalCustomerRemoteDataSource>() with singleton {
            // The two arguments are resolved by type from the bindings above, here the network
            // helper and the API service.
            TaxiNepalCustomerRemoteDataSourceImpl(
                instance(),
                instance()
            )
        }
        bind<TaxiNepalCustomerLocalDataSource>() with singleton { TaxiNepalCustomerLocalDataSourceImpl(instance()) }

        //Repository
        bind<TaxiNepalCustomerRepository>() with singleton {
            TaxiNepalCustomerRepositoryImpl(
                instance(),
                instance(),
                instance()
            )
        }
        // Bindings are resolved only at retrieval, so declaring Schedulers after the repository
        // that may need it is fine.
        bind<Schedulers>() with singleton { RxSchedulers() }

        //View Model Factories
        bind() from provider { LoginVMFactory(instance(), instance()) }
        bind() from provider { SharedVMFactory(instance()) }
        bind() from provider { SignUpVMFactory(instance()) }
        bind() from provider { ProfileVMFactory(instance(), instance()) }
        bind() from provider { HistoryVMFactory(instance()) }
        bind() from provider { ForgotPasswordVMFactory(instance()) }
        bind() from provider { ChangePasswordVMFactory(instance()) }
        bind() from provider { RedeemVMFactory(instance(), instance()) }

    }

    override fun onCreate() {
        super.onCreate()
        // The key comes from string resources.
        Places.initialize(this, getString(R.string.google_maps_key))

        // With inFocusDisplaying set to None, OneSignal does not show notifications while the app
        // is in the foreground. Received and opened events go to the two handlers, which are both
        // given the application as context.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
            .setNotificationReceivedHandler(BikeTaxiAppCustomerReceivedHandler(this))
            .setNotificationOpenedHandler(BikeTaxiAppCustomerOpenedHandler(this))
            .init()
    }
}
