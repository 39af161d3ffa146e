/*
 * A single static helper that opens an asset stream and decodes it into a Bitmap.
 */
package zennodex.rgui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the app's assets.
 */
public class BitmapHandler {

    /**
     * Returns a new Bitmap on every call, so the caller may recycle it. A missing asset is only
     * printed and gives null.
     */
    public static Bitmap getAssetImage(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
            // If decodeStream returns null for data it cannot decode, the stream is still closed.
            // An IOException from open skips close, because no stream was opened.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
