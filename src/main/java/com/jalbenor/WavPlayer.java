/*
 * Streams a WAV file from a URL and plays it through an AudioTrack on a background thread. The
 * first play() starts the thread. run() then downloads the response, reads the 44-byte header for
 * channels, sample rate and bit depth, and writes the rest to the track in 4096-byte chunks. Once
 * run() is going, pause() and later play() calls act on the live track. The listener hears start,
 * error and stop, and stop comes from the finally block, so it also follows errors and early
 * exits.
 */
package com.jalbenor;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class WavPlayer implements Runnable {
    public interface WavListener {
        public void onStartPlayingWav(WavPlayer source);
        public void onStopPlayingWav(WavPlayer source);
        public void onErrorPlayingWav(WavPlayer source);
    }

    private final String mUrl;
    private final String mId;

    private Thread mThread;
    private AudioTrack mAudioTrack;
    private WavListener mListener;

    public WavPlayer(String url, String id) {
        mUrl = url;
        mId = id;
    }

    @Override
    public void run() {
        HttpEntity entity = null;
        HttpClient client = null;
        try {
            HttpGet req = new HttpGet(mUrl);
            client = new DefaultHttpClient();
            HttpResponse resp = client.execute(req);
            entity = new BufferedHttpEntity(resp.getEntity());
            InputStream in = entity.getContent();

            // Read the 44-byte WAV header
            int read = 0;
            byte[] data = new byte[4096];
            while(read < 44) {
                int r = in.read(data, read, 44 - read);
                // A stream that ends inside the header returns without playing, but the finally
                // block still frees the entity, client and track.
                if(r < 0) return;
                read += r;
            }

            // Fields are read at fixed offsets: channel count at 22, sample rate at 24 and bits
            // per sample at 34. Any count other than 1 or 2 channels, or 8 or 16 bits, becomes -1
            // and is passed to AudioTrack unchanged.
            int channels = getChannels(getShortLE(data, 22));
            int sampleRate = getIntLE(data, 24);
            int bits = getFormat(getShortLE(data, 34));

            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channels,
                    bits,
                    AudioTrack.getMinBufferSize(sampleRate, channels, bits),
                    AudioTrack.MODE_STREAM);

            mAudioTrack.play();

            if(mListener != null) mListener.onStartPlayingWav(this);

            // Every byte after offset 44 is written to the track as sample data, reusing the same
            // buffer that held the header.
            while((read = in.read(data, 0, data.length)) > 0) {
                mAudioTrack.write(data, 0, read);
            }

            // A streaming track plays what was written before it stops.
            mAudioTrack.stop();
        } catch(Exception err) {
            err.printStackTrace();
            if(mListener != null) mListener.onErrorPlayingWav(this);
        } finally {
            if(entity != null)
                try { entity.consumeContent(); }
                catch(IOException err) { err.printStackTrace(); }

            if(client != null) client.getConnectionManager().shutdown();

            if(mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }

            // Clearing mThread lets a later play() start a fresh download from the beginning.
            mThread = null;
            if(mListener != null) mListener.onStopPlayingWav(this);
        }
    }

    /**
     * If no run is active, this starts a new download thread. While one is running, it resumes the
     * track, but only once run() has created it.
     */
    public void play() throws IOException {
        if(mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        } else if(mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    public void pause() {
        if(mAudioTrack != null) {
            mAudioTrack.pause();
        }
    }

    public void release() {
        if(mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    public void setListener(WavListener l) {
        mListener = l;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getId() {
        return mId;
    }

    /**
     * Little-endian assembly: the bytes 44 AC 00 00 give 0x0000AC44 = 44100. Each byte is masked
     * with 0xff so values above 0x7F don't sign-extend into the higher bits.
     */
    private static int getIntLE(byte[] b, int p) {
        return (b[p+3] & 0xff) << 24
                | (b[p+2] & 0xff) << 16
                | (b[p+1] & 0xff) << 8
                | b[p] & 0xff;
    }

    /**
     * The cast back to short keeps the sign, so the bytes FF FF read as -1.
     */
    private static short getShortLE(byte[] b, int p) {
        return (short)((b[p+1] & 0xff) << 8 | b[p] & 0xff);
    }

    private static int getFormat(int wavFormat) {
        switch(wavFormat) {
            case 8: return AudioFormat.ENCODING_PCM_8BIT;
            case 16: return AudioFormat.ENCODING_PCM_16BIT;
            default: return -1;
        }
    }

    private static int getChannels(int wavChannels) {
        switch(wavChannels) {
            case 1: return AudioFormat.CHANNEL_CONFIGURATION_MONO;
            case 2: return AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            default: return -1;
        }
    }
}
