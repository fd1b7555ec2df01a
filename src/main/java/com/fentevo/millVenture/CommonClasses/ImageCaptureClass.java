/*
 * Builds a timestamped JPEG file path under a POD folder of the shared Pictures directory, and a
 * file Uri for it, for a camera capture. The folder is created on demand. A folder that cannot be
 * created, or a type other than MEDIA_TYPE_IMAGE, yields a null File.
 */
package com.fentevo.millVenture.CommonClasses;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the file the camera app writes a proof-of-delivery photo to, in the shared Pictures
 * folder (the FileProvider paths of the manifest cover external storage).
 */
public class ImageCaptureClass {

    public static final int MEDIA_TYPE_IMAGE = 1;

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    public File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "POD");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // The timestamp has one-second resolution, so two captures within the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }
}
