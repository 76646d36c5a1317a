/*
 * Holds shared helpers for logging, checking connectivity, building multipart image uploads,
 * resolving content URIs to file paths and reading crop results. Every method is stateless and
 * gets what it needs from its parameters.
 */
package com.teltatia.ridemecustomer.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.theartofdev.edmodo.cropper.CropImage
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object AppUtils {
    /**
     * Both logging helpers write at error level under an "APP_FLOW-->" tag, so all app-flow
     * messages show up together in the error log.
     */
    fun showLog(tag: String, message: String) {
        Log.e("APP_FLOW--> ${tag}", message)
    }

    fun showErrorLog(tag: String, log: String) {
        Log.e("APP_FLOW-->${tag}", "ERROR: $log")
    }

    fun checkIfInternetIsConnected(getSystemService: (String) -> ConnectivityManager): Boolean {
        // The caller's lambda turns the service name into the manager.
        val activeNetworkInfo = getSystemService(Context.CONNECTIVITY_SERVICE).activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun createFormMulipartForImage(imageUri: String, header: String): MultipartBody.Part {
        val file = File(imageUri)
        return MultipartBody.Part.createFormData(
            header, imageUri,
            RequestBody.create(MediaType.parse("image/*"), file)
        )
    }

    /**
     * Falls back to the URI's own path when the query gives no cursor at all.
     */
    fun getRealPathFromURI(contentUri: Uri, contentResolver: ContentResolver): String? {
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else {
            // Only the first row is read. With no row or no data column the URI's own path is used.
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val realPath = if (cursor.moveToFirst() && idx != -1) cursor.getString(idx) else contentUri.path
            cursor.close()
            realPath
        }
    }


    /**
     * Returns Uri.EMPTY unless the request code matches the crop activity and the result is
     * RESULT_OK, so callers must check for EMPTY rather than null.
     */
    fun handleImageIntent(requestCode: Int, resultCode: Int, data: Intent?): Uri {
        var croppedUri = Uri.EMPTY
        (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE).isTrue {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                croppedUri = result.uri
            }
        }

        return croppedUri
    }


}
