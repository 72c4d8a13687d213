/*
 * Wraps one TextToSpeech instance. QUEUE_FLUSH makes each speakText drop whatever is still queued,
 * stop silences speech and shutdown releases the engine.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks text through the device's text-to-speech engine.
 */
public class FMTextToSpeech {

    private final TextToSpeech textToSpeech;

    public FMTextToSpeech(Context context) {
        textToSpeech = new TextToSpeech(context, null);
    }

    public void speakText(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void stop() {
        textToSpeech.stop();
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }
}
