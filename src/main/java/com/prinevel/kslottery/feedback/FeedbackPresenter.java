/*
 * loadForm first runs the base loading of profile and categories, then fetches the settings file
 * with a new OkHttpClient. The response arrives on OkHttp's background thread, so the parsed
 * settings are posted to the main looper before the view is touched. Only a view that also
 * implements FeedbackView receives them.
 */
package com.prinevel.kslottery.feedback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinevel.feedback.ui.BaseFeedbackPresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The contact form's presenter, set up from the platform's feedback settings file at feedbackUrl
 * (JSON: title, labels, static_url, success_url), which it hands to the form (FeedbackView).
 * Without the file the form keeps its defaults.
 */
public class FeedbackPresenter extends BaseFeedbackPresenter {

    private final String feedbackUrl;

    public FeedbackPresenter(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    @Override
    public void loadForm() {
        super.loadForm();
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(feedbackUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing releases the connection, since the body is not read on this path.
                    response.close();
                    return;
                }
                // string() reads and closes the body, and the JSON is parsed here, off the main
                // thread.
                JsonObject settings = JsonParser.parseString(response.body().string()).getAsJsonObject();
                main.post(() -> {
                    if (getView() instanceof FeedbackView) {
                        ((FeedbackView) getView()).showFeedback(text(settings, "title"), text(settings, "labels"),
                                text(settings, "static_url"), text(settings, "success_url"));
                    }
                });
            }
        });
    }

    private static String text(JsonObject settings, String name) {
        // A missing key and an explicit JSON null both give null; the null check is needed because
        // getAsString throws on JSON null.
        return settings.has(name) && !settings.get(name).isJsonNull() ? settings.get(name).getAsString() : null;
    }
}
