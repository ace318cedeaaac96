package com.ralsavia.reader.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Reads a text aloud with the platform TextToSpeech, one sentence per utterance, so that speaking
 * the same text again after pause resumes at the sentence that was interrupted.
 */
public class TtsPlayer {

    public interface Listener {
        void onLoadingStarted();

        void onLoadingFinished();
    }

    private final Listener listener;
    private final TextToSpeech tts;
    private boolean ready;
    private volatile boolean speaking;
    private String text;
    private String[] sentences = new String[0];
    private volatile int current;
    private String pending;

    public TtsPlayer(Context context, Listener listener) {
        this.listener = listener;
        listener.onLoadingStarted();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                TtsPlayer.this.listener.onLoadingFinished();
                if (ready && pending != null) {
                    speak(pending);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                current = Integer.parseInt(utteranceId);
                TtsPlayer.this.listener.onLoadingFinished();
            }

            @Override
            public void onDone(String utteranceId) {
                if (Integer.parseInt(utteranceId) == sentences.length - 1) {
                    speaking = false;
                    current = 0;
                }
            }

            @Override
            public void onError(String utteranceId) {
                speaking = false;
            }
        });
    }

    /**
     * Speaks the text from its start, or from the interrupted sentence when it is the text last
     * paused. Before the engine is ready the text waits for it.
     */
    public void speak(String text) {
        if (!ready) {
            pending = text;
            return;
        }
        pending = null;
        if (!text.equals(this.text)) {
            this.text = text;
            sentences = text.split("(?<=[.!?;])\\s+");
            current = 0;
        }
        speaking = true;
        listener.onLoadingStarted();
        for (int i = current; i < sentences.length; i++) {
            tts.speak(sentences[i], i == current ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
    }

    /**
     * Stops speaking and keeps the place, for speak to resume.
     */
    public void pause() {
        pending = null;
        speaking = false;
        tts.stop();
    }

    /**
     * Stops speaking and forgets the place.
     */
    public void stop() {
        pause();
        current = 0;
    }

    public boolean isSpeaking() {
        return speaking || pending != null;
    }

    public void shutdown() {
        stop();
        tts.shutdown();
    }
}
