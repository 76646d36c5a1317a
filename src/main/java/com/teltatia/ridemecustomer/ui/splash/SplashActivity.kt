/*
 * Routes the user from the splash screen to the next screen and closes it. When the
 * remembered-login preference is set, it sets up a ManageAppPermissions helper for the two
 * location permissions and asks it to check them; otherwise it opens LoginActivity. finish() runs
 * in both cases, so this activity never stays on the back stack.
 */
package com.teltatia.ridemecustomer.ui.splash

import android.Manifest
import android.os.Bundle
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.location.LocationActivity
import com.teltatia.ridemecustomer.ui.login.LoginActivity
import com.teltatia.ridemecustomer.util.ManageAppPermissions
import com.teltatia.ridemecustomer.util.launchActivity
import com.teltatia.ridemecustomer.ui.login.PERMISSIONS_REQUEST_LOCATION
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class SplashActivity: ScopedActivity(), KodeinAware {
    override val kodein by closestKodein()
    private val prefs: Prefs by instance()

    private lateinit var managePermissions: ManageAppPermissions
    private var permissionList = listOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        permissionList = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // The two lambdas are handed to the helper as callbacks, one opening LocationActivity and
        // one opening MapsActivity; which one runs is left to the helper.
        managePermissions = ManageAppPermissions(
            this,
            permissionList,
            PERMISSIONS_REQUEST_LOCATION,
            { launchActivity<LocationActivity>() },
            { launchActivity<MapsActivity>() }
        )
        // Permissions are only checked for a remembered user, because a user who is not remembered
        // always goes to login first.
        if (prefs.rememberMe) {
            managePermissions.checkPermissions()
        } else launchActivity<LoginActivity>()
        finish()

    }

}
