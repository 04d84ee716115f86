/*
 * Playback control contract: callers start, stop, pause, resume and seek in milliseconds, and
 * register listeners for start size, completion, and seek position against total.
 */
package com.melladex.zjz.utils.cameravideo;

public interface IVideoControl {
    void play();
    void stop();
    void pause();
    void resume();
    void seekTo(int millis);

    void setPlayStateListener(PlayStateListener l);
    void setPlaySeekTimeListener(PlaySeekTimeListener l);

    interface PlayStateListener{
        void onStartListener(int width, int height);
        void onCompletionListener();
    }
    interface PlaySeekTimeListener{
        void onSeekTime(int msec, int total);

    }


}
