/*
 * Plays one video at a time into a Surface shared with the camera preview, and reports start, end
 * and progress to listeners. play() first releases any earlier MediaPlayer through stop(), so
 * player is the only live instance. The prepared flag is set in the prepared callback and cleared
 * by stop(), and it gates resume() and seekTo(). Progress reports run on the main looper.
 */
package com.melladex.zjz.utils.cameravideo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * MediaPlayer behind IVideoControl. The player is made only when play() is called, so setting the
 * window does not take the surface from the camera preview.
 */
public class VideoPlayer implements IVideoControl {

    private static final String TAG = "VideoPlayer";
    /**
     * Delay in milliseconds between progress reports, so about two per second while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private Surface surface;
    private String videoPath;
    private PlayStateListener playStateListener;
    private PlaySeekTimeListener playSeekTimeListener;

    /**
     * Re-posts itself only while the player is playing, so the loop ends by itself once playback
     * stops; listener calls come on the main thread.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (playSeekTimeListener != null) {
                    playSeekTimeListener.onSeekTime(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public void setVideoPlayWindow(Surface surface) {
        this.surface = surface;
        // With no player yet, the surface is only kept, and the next play() attaches it.
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** File path or URL that play() plays. */
    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    @Override
    public void play() {
        stop();
        if (videoPath == null) {
            Log.e(TAG, "play: no video path");
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        // Stored before setDataSource so the stop() in the catch below finds and releases it.
        player = mp;
        try {
            mp.setDataSource(videoPath);
        } catch (IOException e) {
            Log.e(TAG, "play", e);
            stop();
            return;
        }
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                // A player that stop() has replaced or released may still fire this callback; only
                // the current one starts.
                if (player != m) return;
                prepared = true;
                m.start();
                if (playStateListener != null) {
                    playStateListener.onStartListener(m.getVideoWidth(), m.getVideoHeight());
                }
                handler.post(progress);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // prepared stays true after completion, so resume() can start the finished player
                // again.
                handler.removeCallbacks(progress);
                if (playStateListener != null) {
                    playStateListener.onCompletionListener();
                }
            }
        });
        mp.prepareAsync();
    }

    @Override
    public void stop() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            MediaPlayer mp = player;
            // Cleared before release so a late prepared callback from this player fails the
            // identity check.
            player = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            mp.release();
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
        }
    }

    @Override
    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            handler.post(progress);
        }
    }

    @Override
    public void seekTo(int millis) {
        if (player != null && prepared) {
            player.seekTo(millis);
            if (playSeekTimeListener != null) {
                // The listener gets the requested position at once, not after the seek finishes.
                playSeekTimeListener.onSeekTime(millis, player.getDuration());
            }
        }
    }

    @Override
    public void setPlayStateListener(PlayStateListener l) {
        this.playStateListener = l;
    }

    @Override
    public void setPlaySeekTimeListener(PlaySeekTimeListener l) {
        this.playSeekTimeListener = l;
    }
}
