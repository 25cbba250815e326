/*
 * Full-screen player that streams one video. On creation it attaches a media controller to a
 * VideoView and starts playing the URI passed in the "ARGS_CONTENT" intent extra. Playback stops
 * whenever the activity leaves the foreground. The surface and prepared callbacks are empty, so
 * the VideoView handles playback on its own.
 */
package com.prinevel.newsfeed.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talrotia.PlayOnKS.R;
import stellar.sdk.core.features.challenges.views.ChallengesView;

public class StellarNewsVideoActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, ChallengesView {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stellar_activity_newsfeed_video);

        videoView = findViewById(R.id.your_video_view);

        MediaController mediaController = new MediaController(this);

        // A timeout of 0 keeps the controller on screen until it is hidden explicitly, rather than
        // letting it fade after a delay.
        mediaController.show(0);

        videoView.setMediaController(mediaController);

        // The launching intent is expected to carry this extra, and no fallback value is supplied.
        Uri video = Uri.parse(getIntent().getStringExtra("ARGS_CONTENT"));

        videoView.setVideoURI(video);

        videoView.requestFocus();

        videoView.start();    }

    @Override
    protected void onStop() {

        super.onStop();

        // Playback is released every time the screen is hidden. Returning to it does not resume,
        // because start is only called from onCreate.
        videoView.stopPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    @Override public int getScreenNameResId() {
        return R.string.screen_newsfeed_videos;
    }
}
