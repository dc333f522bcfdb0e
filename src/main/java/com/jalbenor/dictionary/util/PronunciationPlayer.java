package com.jalbenor.dictionary.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.jalbenor.R;

import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Plays a word's pronunciation from the audio server, one at a time; {@code onDone} runs when the
 * sound ends or cannot be played. The server's address is a setting: the system property
 * {@value #MEDIA_URL_PROPERTY} replaces the default.
 */
public class PronunciationPlayer {

    public static final String MEDIA_URL_PROPERTY = "dictionary.media.url";
    private static final String DEFAULT_MEDIA_URL = "http://media.dictionary.example/soundc11/";
    private static final Pattern NUMBER = Pattern.compile("\\d+.*");

    private final Fragment fragment;
    private MediaPlayer player;
    private Runnable onDone;

    public PronunciationPlayer(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Plays the pronunciation with the given audio id (e.g. "hello" or "bix00001"). */
    public void play(String audioId, Runnable onDone) {
        if (audioId == null || audioId.isEmpty()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        play(Uri.parse(audioUrl(audioId)), onDone);
    }

    public void play(Uri uri, Runnable onDone) {
        stop();
        if (fragment.getContext() == null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        if (NetworkMonitor.isOffline()) {
            ToastUtils.show(fragment.getContext(), R.string.error_network);
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        this.onDone = onDone;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mediaPlayer.setDataSource(fragment.requireContext(), uri);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> finish(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Timber.w("Pronunciation failed: %s (%d, %d)", uri, what, extra);
                finish(mp);
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.w(e, "Cannot play %s", uri);
            finish(mediaPlayer);
        }
    }

    /** Stops the sound being played, if any, and frees the player. */
    public void release() {
        stop();
    }

    private void stop() {
        if (player != null) {
            finish(player);
        }
    }

    private void finish(MediaPlayer mediaPlayer) {
        if (mediaPlayer == player) {
            player = null;
            Runnable done = onDone;
            onDone = null;
            if (done != null) {
                done.run();
            }
        }
        mediaPlayer.release();
    }

    /**
     * The audio file of an id: "bix…" and "gg…" ids have their own folders, ids starting with a
     * digit are under "number", the others under their first letter.
     */
    static String audioUrl(String audioId) {
        StringBuilder url = new StringBuilder(System.getProperty(MEDIA_URL_PROPERTY, DEFAULT_MEDIA_URL));
        if (url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }
        if (audioId.startsWith("bix")) {
            url.append("bix/");
        } else if (audioId.startsWith("gg")) {
            url.append("gg/");
        } else if (NUMBER.matcher(audioId).matches()) {
            url.append("number/");
        } else {
            url.append(audioId.charAt(0)).append('/');
        }
        return url.append(audioId).append(".wav").toString();
    }
}
