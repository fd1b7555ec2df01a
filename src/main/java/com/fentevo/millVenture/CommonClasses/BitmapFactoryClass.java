/*
 * Reads photo files in two passes: first only their bounds, to choose a power-of-two sampling
 * factor, then the pixels at that factor. The result is rotated upright by the EXIF orientation
 * tag. The upload variant asks for at least 800 by 800, and REQUIRE_WIDTH and REQUIRE_HEIGHT are
 * public sizes for callers. BitmapToBase64StringConvertion turns a bitmap into JPEG bytes and then
 * into single-line Base64.
 */
package com.fentevo.millVenture.CommonClasses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes proof-of-delivery photos at a reduced size, turned upright by their EXIF orientation,
 * and encodes images as Base64 text for the web API's PodImage and Signature fields.
 */
public class BitmapFactoryClass {

    public static final int REQUIRE_WIDTH = 400;
    public static final int REQUIRE_HEIGHT = 400;
    private static final int UPLOAD_SIZE = 800;

    public static Bitmap decodeSampledBitmapFromResourceRotated(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and returns no bitmap, so no pixel memory is
        // used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Null when the file is missing or is not an image, and the method then returns null as
        // well.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : rotate(bitmap, path);
    }

    public static Bitmap decodeSampledBitmapFromResourceForUploadRotated(String path) {
        return decodeSampledBitmapFromResourceRotated(path, UPLOAD_SIZE, UPLOAD_SIZE);
    }

    public static String BitmapToBase64StringConvertion(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80 drops the alpha channel and shrinks the text; NO_WRAP keeps the
        // Base64 on one line with no newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the factor while both halved sides stay at or above the request, so neither side
        // ends below it. For a 4000 by 3000 photo and 800 by 800: at 1 the halves are 2000 and
        // 1500, so it goes to 2; at 2 the halves would be 1000 and 750, below 800, so it stops at
        // 2 and decodes 2000 by 1500. Unreadable bounds leave 1.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap rotate(Bitmap bitmap, String path) {
        int degrees;
        try {
            // A missing tag reads as normal orientation; flipped and transposed values also fall
            // to the default branch and are returned unrotated.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps width and height in the new bitmap, and filter true smooths
        // the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
