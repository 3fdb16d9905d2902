/*
 * Stores in the owning SpeechManager's ttsReady flag whether text-to-speech initialization
 * reported SUCCESS when the engine calls back.
 */
package app.search;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {


    public TtsInitListener(SpeechManager manager) {
        owner = manager;
    }

    public final SpeechManager owner;

    @Override
    public void onInit(int type) {
        owner.ttsReady.set(type == TextToSpeech.SUCCESS);
    }
}
