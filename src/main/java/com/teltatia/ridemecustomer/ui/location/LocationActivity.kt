/*
 * Gates entry to the map screen on fine-location permission and, on first launch, asks for a
 * language before anything else. onCreate shows the language dialog when no language is saved and
 * wires the button to request the permission with code 1. onRequestPermissionsResult opens
 * MapsActivity on grant or shows a toast on denial. Every dialog outcome, cancel included, saves a
 * language and restarts the activity.
 */
package com.teltatia.ridemecustomer.ui.location

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.base.ScopedActivity
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.util.ManageAppPermissions
import com.teltatia.ridemecustomer.util.launchActivity
import com.teltatia.ridemecustomer.util.loadImageFrom
import com.teltatia.ridemecustomer.util.showAlertDialogWithCancelListener
import com.teltatia.ridemecustomer.util.showToast
import kotlinx.android.synthetic.main.activity_location.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class LocationActivity : ScopedActivity(), KodeinAware {

    override val kodein by closestKodein()
    private var managePermissions: ManageAppPermissions? = null
    private val prefs: Prefs by instance()

    private var permissionList: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        chooseLanguageDialog()
        btn_check_permission.setOnClickListener {
            // Request code 1 must match the case handled in onRequestPermissionsResult, or the
            // result is ignored.
            ActivityCompat.requestPermissions(
               this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1
            )
        }
        iv_location.loadImageFrom(R.drawable.location_demo_image)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // grantResults can be empty if the request is interrupted, so the size check
                // guards the index; only the first entry matters because one permission is
                // requested.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    launchActivity<MapsActivity>()
                    // Finishing removes this screen from the back stack, so Back from the map does
                    // not return here.
                    finish()
                } else {
                    showToast(getString(R.string.permission_denied))
                }
            }
        }
    }


    private fun chooseLanguageDialog() {
        // An empty value means no choice yet; once any branch saves one, later launches skip the
        // dialog.
        if (prefs.selectedLanguage == "") {
            showAlertDialogWithCancelListener(
                "Choose Language",
                "Please select preferred language\n" +
                        "कृपया भाषा छनौट गर्नुहोस्",
                "English",
                "नेपाली",
                {
                    prefs.selectedLanguage = "ENGLISH"
                    restartActivity()
                },
                {
                    prefs.selectedLanguage = "NEPALI"
                    restartActivity()
                },
                DialogInterface.OnCancelListener {
                    // Dismissing without choosing still saves English, so the restarted activity
                    // does not show the dialog again.
                    prefs.selectedLanguage = "ENGLISH"
                    restartActivity()
                }
            )
        }
    }

    private fun restartActivity() {
        // Finishing and relaunching with the same intent gives a fresh instance that reads the
        // newly saved language.
        finish()
        startActivity(intent)
    }


}
