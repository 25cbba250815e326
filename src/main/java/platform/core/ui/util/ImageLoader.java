package platform.core.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads images from URLs and content URIs into views (Glide).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static final class Request {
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
            RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url);
            request.into(view);
        }
    }
}
