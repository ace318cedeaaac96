package com.ralsavia.reader.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.fragment.dialogs.AudioDialog;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * Streams one audio URL with MediaPlayer, starting as soon as it is ready, and keeps the dialog's
 * play/pause button, times and progress bars up to date (progress as 0-100).
 */
public class AudioPlaybackController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final int UPDATE_INTERVAL_MS = 500;

    private final AudioDialog dialog;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private boolean released;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public AudioPlaybackController(AudioDialog dialog, FragmentActivity activity, String url) {
        this.dialog = dialog;
        // The volume keys set the media volume while the dialog's activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.logWarn("AudioPlaybackController - cannot play " + url + ": " + e.getMessage());
            dialog.showPaused();
        }
    }

    /**
     * Pauses while playing, else plays. Nothing happens before the audio is ready.
     */
    public void togglePlayback() {
        if (!prepared || released) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressUpdate);
            dialog.showPaused();
        } else {
            play();
        }
    }

    /**
     * Moves to the given part of the audio, 0-100.
     */
    public void seekTo(int progress) {
        if (!prepared || released) {
            return;
        }
        player.seekTo((int) ((long) player.getDuration() * progress / 100));
        showProgress();
    }

    public void release() {
        handler.removeCallbacks(progressUpdate);
        if (!released) {
            released = true;
            player.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (released) {
            return;
        }
        prepared = true;
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdate);
        dialog.showPaused();
        dialog.setProgress(100);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        dialog.setBufferProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logWarn("AudioPlaybackController - playback error " + what + "/" + extra);
        handler.removeCallbacks(progressUpdate);
        prepared = false;
        dialog.showPaused();
        return true;
    }

    private void play() {
        player.start();
        dialog.showPlaying(player.getDuration() / 1000);
        handler.removeCallbacks(progressUpdate);
        handler.post(progressUpdate);
    }

    private void showProgress() {
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        if (duration > 0) {
            dialog.setProgress((int) ((long) position * 100 / duration));
        }
        dialog.showProgressTime(position / 1000);
    }
}
