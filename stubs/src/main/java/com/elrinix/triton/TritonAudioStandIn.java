// Stand-in for the native triton library's global audio settings (libtriton is not in the repo):
// it keeps the default sample rate and burst size the app hands it.
package com.elrinix.triton;

public final class TritonAudioStandIn {

    static volatile int defaultSampleRate = 48000;
    static volatile int defaultFramesPerBurst = 192;

    private TritonAudioStandIn() {
    }

    public static void native_setDefaultAudioConfig(int sampleRate, int framesPerBurst) {
        defaultSampleRate = sampleRate;
        defaultFramesPerBurst = framesPerBurst;
    }
}
