/*
 * Loads a picked image for display without decoding it at full size: one pass reads its bounds, a
 * power-of-two subsample is chosen, a second pass decodes it, and a final scale makes it fit
 * exactly.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes the image at uri, sampled down and scaled to fit width x height with its aspect kept.
     */
    public static Bitmap loadBitmapToFitContainer(Context context, int width, int height, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass decodes only the size into outWidth and outHeight. A stream that is not
        // an image leaves them non-positive, which the check below turns into an IOException.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        options.inSampleSize = 1;
        // The sample doubles while the halved image still covers both bounds. For example, a
        // 4000x3000 image for 500x500 stops at 4 (1000x750), because 8 would give 500x375.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The stream is opened again, because the first pass has consumed it.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        // The smaller ratio makes the image fit inside both bounds: 1000x750 into 500x500 gives a
        // scale of 0.5 and a size of 500x375. The max with 1 keeps a very thin image from rounding
        // to zero.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
