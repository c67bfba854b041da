/*
 * Loads an image into an ImageView with Glide from a drawable resource, a file or a URL, using one
 * of three display strategies. Strategy 0 center-crops with no fade and ignores width and height;
 * 1 requests the image at width by height; any other value does the same and also fits it inside
 * the view. A loadingResId of -1 means no placeholder or error image; any other value is used for
 * both. A null view, a view without a context, or a missing source makes each method return
 * without loading.
 */
package solvalio.com.vn.frame.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageDisplayUtils {

    /**
     * A resId of -1 marks no image. The method then returns, and the view keeps whatever it showed
     * before.
     */
    public static void displayResource(ImageView imageView, int resId, int loadingResId, int strategy, int width, int height) {
        if (imageView != null && imageView.getContext() != null && resId != -1) {
            // Strategy 0 never reads width or height. centerCrop fills the view, and dontAnimate
            // drops Glide's cross-fade.
            if (strategy == 0) {
                // The same drawable serves as the placeholder while loading and as the error image
                // on failure.
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(resId)
                            .placeholder(loadingResId)
                            .dontAnimate()
                            .centerCrop()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(resId)
                            .dontAnimate()
                            .centerCrop()
                            .into(imageView);
                }
            } else if (strategy == 1) {
                // Strategy 1 passes width and height to override unchanged, so callers must give
                // positive sizes. For example, 200 and 200 requests a 200x200 image with no
                // transform call of its own.
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(resId)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(resId)
                            .override(width, height)
                            .into(imageView);
                }
            } else {
                // Any strategy other than 0 or 1, such as 2 or -1, resizes to width by height and
                // then fits the whole image inside the view, keeping its aspect ratio.
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(resId)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .fitCenter()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(resId)
                            .override(width, height)
                            .fitCenter()
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Same strategies and placeholder rule as displayResource. A null file is skipped, but whether
     * the file exists is not checked here.
     */
    public static void displayFile(ImageView imageView, File file, int loadingResId, int strategy, int width, int height) {
        if (imageView != null && imageView.getContext() != null && file != null) {
            if (strategy == 0) {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(file)
                            .placeholder(loadingResId)
                            .dontAnimate()
                            .centerCrop()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(file)
                            .dontAnimate()
                            .centerCrop()
                            .into(imageView);
                }
            } else if (strategy == 1) {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(file)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(file)
                            .override(width, height)
                            .into(imageView);
                }
            } else {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(file)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .fitCenter()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(file)
                            .override(width, height)
                            .fitCenter()
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Unlike the other two methods, non-positive sizes are replaced before any checks. For
     * example, width 0 and height 150 become SIZE_ORIGINAL by 150 for strategy 1 and above.
     */
    public static void displayUrl(ImageView imageView, String url, int loadingResId, int strategy, int width, int height) {
        // a size <= 0 (unset, or a layout-param constant) is a size Glide 3 refuses: the original size is loaded instead
        width = width > 0 ? width : Target.SIZE_ORIGINAL;
        height = height > 0 ? height : Target.SIZE_ORIGINAL;
        // An empty URL is treated like null and leaves the view unchanged.
        if (imageView != null && imageView.getContext() != null && url != null && !url.isEmpty()) {
            if (strategy == 0) {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(url)
                            .placeholder(loadingResId)
                            .dontAnimate()
                            .centerCrop()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(url)
                            .dontAnimate()
                            .centerCrop()
                            .into(imageView);
                }
            } else if (strategy == 1) {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(url)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(url)
                            .override(width, height)
                            .into(imageView);
                }
            } else {
                if (loadingResId != -1) {
                    Glide.with(imageView.getContext()).load(url)
                            .placeholder(loadingResId)
                            .override(width, height)
                            .fitCenter()
                            .error(loadingResId)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(url)
                            .override(width, height)
                            .fitCenter()
                            .into(imageView);
                }
            }
        }
    }
}
