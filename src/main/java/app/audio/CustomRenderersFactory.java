/*
 * Supplies the player with a single audio renderer whose output sink runs the caller's audio
 * processors, in array order, over decoded PCM before playback. Each call to createRenderers
 * builds a new sink around the same processor instances held in the array, so state kept inside
 * those processors carries across renderer rebuilds.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.video.VideoRendererEventListener;


public class CustomRenderersFactory implements RenderersFactory {

    public final AudioProcessor[] audioProcessors;
    public Context context;

    public CustomRenderersFactory(AudioProcessor[] audioProcessors, Context context) {
        this.audioProcessors = audioProcessors;
        this.context = context;
    }

    @Override
    public Renderer[] createRenderers(
            Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput) {

        DefaultAudioSink audioSink = new DefaultAudioSink.Builder(context)
                .setAudioProcessors(audioProcessors)
                .build();

        // Only one slot: no video, text or metadata renderer is created, so the listeners passed
        // in for those are never used.
        Renderer[] renderers = new Renderer[1];

        // With decoder fallback off, a failure to initialise the first suitable decoder is not
        // retried with another one.
        renderers[0] = new MediaCodecAudioRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                /* enableDecoderFallback= */ false,
                eventHandler,
                audioRendererEventListener,
                audioSink);

        return renderers;
    }
}
