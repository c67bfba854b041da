// Stand-in for Android-Image-Cropper's CropImageActivity: writes the (centre-cropped when the ratio is fixed) image to a cache JPEG.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int MAX_SIZE = 2048;

    /**
     * No cropping screen is shown, unlike the library's interactive cropper: the image is
     * processed and the activity finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean fixAspectRatio = getIntent().getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false);
        try {
            Uri result = crop(source, fixAspectRatio);
            Intent data = new Intent();
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            // A failure gives RESULT_CANCELED with no error attached, unlike the library, which
            // returns its own error result code carrying the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source, boolean fixAspectRatio) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_SIZE
                || bounds.outHeight / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        in = open(source);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        Matrix matrix = new Matrix();
        matrix.postRotate(readRotation(source));
        Bitmap cropped = fixAspectRatio
                ? Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side, matrix, true)
                : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, os);
        } finally {
            os.close();
        }
        if (cropped != bitmap) {
            cropped.recycle();
        }
        bitmap.recycle();
        return Uri.fromFile(out);
    }

    private int readRotation(Uri source) {
        try {
            InputStream in = open(source);
            try {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
