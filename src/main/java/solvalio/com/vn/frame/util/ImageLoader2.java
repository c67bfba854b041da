/*
 * An enum with one instance whose three methods each return Picasso.with(context), the same call
 * under three names.
 */
package solvalio.com.vn.frame.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

public enum ImageLoader2 {
    INSTANCE;

    public Picasso with(Context context) {
        return Picasso.with(context);
    }

    public Picasso getLoader(Context context) {
        return Picasso.with(context);
    }

    public Picasso getPicasso(Context context) {
        return Picasso.with(context);
    }
}
