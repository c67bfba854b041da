/*
 * Robolectric shadow for YuvImage.compressToJpeg. It turns the NV21 buffer into ARGB pixel by
 * pixel, crops the result to the requested rectangle and JPEG-encodes it into the stream. It
 * returns true, so callers see a successful encode.
 */
package solvalio.com.vn.frame.capture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The device's NV21-to-JPEG encoder, which Robolectric's graphics lack (compressToJpeg returns false there). */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

    /**
     * Robolectric injects the real YuvImage, which supplies its size and raw bytes.
     */
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int w = real.getWidth();
        int h = real.getHeight();
        byte[] d = real.getYuvData();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = d[y * w + x] & 0xff;
                // Chroma starts after the w*h luma bytes. Each row pair shares one chroma row, and
                // x & ~1 points at the even byte of a V,U pair, so x = 5 on row 3 reads offset w*h
                // + w + 4.
                int uv = w * h + (y / 2) * w + (x & ~1);
                int v = (d[uv] & 0xff) - 128;
                int u = (d[uv + 1] & 0xff) - 128;
                // Standard YUV-to-RGB weights. Luma 100 with neutral chroma (u = v = 0) gives
                // rgb(100, 100, 100).
                argb[y * w + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v),
                        clamp(luma + 1.772f * u));
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        // The crop takes the rect's position and size. The quality argument goes straight to the
        // JPEG encoder.
        Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height())
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return true;
    }

    private static int clamp(float c) {
        // Rounds, then limits to 0..255: 300.4 becomes 255 and -3.2 becomes 0.
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
