/*
 * Declares a sink that is started with a MediaFormat and its MediaExtractor, receives each sample
 * buffer with its MediaCodec.BufferInfo, reports whether it is finished, and is released.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Receives the samples extracted with media codecs.
 */
public interface MediaSampleSink {
    public void start(MediaFormat mediaFormat, MediaExtractor mediaExtactor);

    public void release();

    public void writeSample(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo);

    public boolean isFinished();
}
