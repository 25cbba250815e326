/*
 * Wraps Glide in a small fluent builder: with creates a Request bound to a Context, and load,
 * circleCrop, placeholder, error and listener store settings on it. into(ImageView) copies the
 * stored settings onto a Glide drawable request through options and starts it. into(BitmapTarget)
 * asks Glide for a Bitmap of the same URL and hands the outcome to the target's callback. Settings
 * must be made before into, since they are read only at that moment.
 */
package platform.core.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images from URLs and content URIs into views (Glide).
 */
public final class ImageLoader {

    /**
     * Static entry points only.
     */
    private ImageLoader() {
    }

    public static Request with(Context context) {
        // A fresh Request each time, so settings never carry over between loads.
        return new Request(context);
    }

    public static final class Request {
        /**
         * Passed to Glide.with, which ties the load to this context's lifecycle.
         */
        private final Context context;
        private String url;

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public void into(ImageView view) {
            // The drawable request is decorated with the stored options, and into then replaces
            // whatever load the view had before.
            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            request = options(request);
            request.into(view);
        }
    

        /**
         * Zero in errorRes and placeholderRes means not set, as 0 is never a valid resource id;
         * callback stays null when no listener was given.
         */
        private boolean circleCrop;
        private int errorRes;
        private BitmapCallback callback;

        public Request circleCrop() {
            circleCrop = true;
            return this;
        }

        private int placeholderRes;

        /** Shown until the image has loaded. */
        public Request placeholder(int drawableRes) {
            placeholderRes = drawableRes;
            return this;
        }

        public Request error(int drawableRes) {
            errorRes = drawableRes;
            return this;
        }

        /** Told when the image has loaded (its bitmap, when it has one) or failed to load. */
        public Request listener(BitmapCallback callback) {
            this.callback = callback;
            return this;
        }

        private RequestBuilder<Drawable> options(RequestBuilder<Drawable> request) {
            // Each option is added only when set, and the returned builder is kept each time.
            if (circleCrop) {
                request = request.circleCrop();
            }
            if (errorRes != 0) {
                request = request.error(errorRes);
            }
            if (placeholderRes != 0) {
                request = request.placeholder(placeholderRes);
            }
            if (callback != null) {
                // Adapts Glide's RequestListener to BitmapCallback; returning false in both
                // branches lets Glide go on to put the image or the error drawable into the view
                // itself.
                request = request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                        callback.onLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource source, boolean first) {
                        // A result that is not a BitmapDrawable, such as an animated GIF, reports
                        // a null bitmap rather than a failure.
                        callback.onBitmapLoaded(resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
                        return false;
                    }
                });
            }
            return request;
        }

        public void into(final BitmapTarget target) {
            // Only the URL is used here, and the result or failure goes to the target's callback
            // rather than the request's listener.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    target.callback.onBitmapLoaded(bitmap);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    target.callback.onLoadFailed();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    /**
     * onBitmapLoaded can receive null from an ImageView load whose drawable is not a
     * BitmapDrawable.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    /** What a request delivers: BITMAP requests hand a Bitmap to a BitmapTarget. */
    public enum Type {
        BITMAP, DRAWABLE
    }

    public static Request with(Context context, Type type) {
        return new Request(context);
    }

    /** Receives the loaded bitmap, or the failure. */
    public static final class BitmapTarget {
        /**
         * Read directly by into(BitmapTarget).
         */
        final BitmapCallback callback;

        public BitmapTarget(BitmapCallback callback) {
            this.callback = callback;
        }
    }
}
