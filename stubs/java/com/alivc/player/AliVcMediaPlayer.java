/*
 * Stand-in for the AliVc video player SDK (com.alivc.player), which is not served in a form this
 * app can use. Only the members the app calls; the playing is handed on to android.media.MediaPlayer.
 */
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class AliVcMediaPlayer {

    private final Context context;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The source in the player: null until prepareToPlay and again after stop (the app reads it by reflection). */
    private String mUrl;
    private String refer;
    private Surface surface;
    private int scalingMode = android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean looping, mute, prepared, firstFrameShown, released;
    private float speed = 1.0f;
    /** Percent buffered as the player reports it; -1 while it reports none (the whole media is at hand). */
    private int bufferPercent = -1;

    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerPcmDataListener pcmDataListener;
    private MediaPlayer.MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;

    /** The SDK's one-time set-up; the stand-in needs none. */
    public static void init(Context context) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyVolume();
            if (preparedListener != null) preparedListener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (completedListener != null) completedListener.onCompleted();
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekCompleted();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnErrorListener((mp, what, extra) -> {
            error(what, "MediaPlayer error " + what + ", " + extra);
            return true;
        });
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) { preparedListener = l; }

    public void setPcmDataListener(MediaPlayer.MediaPlayerPcmDataListener l) { pcmDataListener = l; }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener l) { frameInfoListener = l; }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) { errorListener = l; }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) { completedListener = l; }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener l) { seekCompleteListener = l; }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener l) { stoppedListener = l; }

    /** The SDK's disk cache of played media; android.media.MediaPlayer keeps none, so nothing is cached. */
    public void setPlayingCache(boolean enable, String saveDir, int maxDurationSeconds, long maxSizeMb) {
    }

    public void setCirclePlay(boolean circle) {
        looping = circle;
        player.setLooping(circle);
    }

    /** Sent as the Referer header of the media request. */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void disableNativeLog() {
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (!released) player.setSurface(surface);
    }

    /** android.media.MediaPlayer follows the surface's size by itself. */
    public void setSurfaceChanged() {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        if (mUrl != null) player.setVideoScalingMode(scalingMode);
    }

    /** Prepares the source; the prepared listener is called when it can play. */
    public void prepareToPlay(String url) {
        if (released) return;
        mUrl = url;
        prepared = firstFrameShown = false;
        bufferPercent = -1;
        try {
            player.reset();
            Map<String, String> headers = new HashMap<>();
            if (refer != null) headers.put("Referer", refer);
            player.setDataSource(context, Uri.parse(url), headers);
            player.setLooping(looping);
            if (surface != null) player.setSurface(surface);
            player.setVideoScalingMode(scalingMode);
            player.prepareAsync();
        } catch (Exception e) {
            error(android.media.MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e.getMessage()));
        }
    }

    /** Starts or resumes; the first start after a prepare shows the first frame. */
    public void play() {
        if (!prepared || released) return;
        player.start();
        if (speed != 1.0f) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(() -> {
                if (frameInfoListener != null && !released) frameInfoListener.onFrameInfoListener();
            });
        }
    }

    public void pause() {
        if (prepared && !released && player.isPlaying()) player.pause();
    }

    /** Stops; the source must be prepared again to play. */
    public void stop() {
        if (released || mUrl == null) return;
        if (prepared) {
            player.stop();
        } else {
            player.reset();
        }
        mUrl = null;
        prepared = false;
        if (stoppedListener != null) stoppedListener.onStopped();
    }

    public void destroy() {
        if (released) return;
        stop();
        released = true;
        player.release();
    }

    public void seekTo(int msec) {
        if (prepared && !released) player.seekTo(msec);
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        if (prepared && !released && player.isPlaying()) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    public int getCurrentPosition() {
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared && !released ? player.getDuration() : 0;
    }

    /** The position up to which the media is buffered, in ms. */
    public int getBufferPosition() {
        int duration = getDuration();
        return bufferPercent < 0 ? duration : (int) ((long) duration * bufferPercent / 100);
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    private void applyVolume() {
        if (!released) player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    private void error(int code, String msg) {
        if (errorListener != null) errorListener.onError(code, msg);
    }
}
