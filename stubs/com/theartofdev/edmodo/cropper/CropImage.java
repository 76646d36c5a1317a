// Stand-in for Android Image Cropper: opens the system image picker and hands back the picked image uncropped.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity() { return new ActivityBuilder(); }

    /**
     * Reads the picked URI straight from the intent data, where the real library reads a result
     * extra holding the cropped file's URI.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private Intent getIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }

        public void start(Activity activity) { activity.startActivityForResult(getIntent(), CROP_IMAGE_ACTIVITY_REQUEST_CODE); }

        public void start(Context context, Fragment fragment) { fragment.startActivityForResult(getIntent(), CROP_IMAGE_ACTIVITY_REQUEST_CODE); }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) { this.uri = uri; }

        public Uri getUri() { return uri; }
    }
}
