// Stand-in for the media host: a generated placeholder WAV for pronunciation and Word of the Day audio, a placeholder PNG for word-art images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Any path ending in .wav or .mp3 gets a short WAV tone (8 kHz, 16-bit mono; the pitch follows the
 * path, so different words sound different); any path ending in .png, .jpg, .jpeg, .gif or .webp
 * gets a plain grey PNG. Other paths are not found.
 */
final class MediaServer implements StandInServers.Api {

    static final int PORT = 8768;

    private static final int SAMPLE_RATE = 8000;
    private static final int IMAGE_SIZE = 64;

    private final byte[] png = placeholderPng();

    @Override
    public void register(HttpServer server) {
        server.createContext("/", Http.handler(this::media));
    }

    private void media(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "GET", "HEAD");
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        if (path.endsWith(".wav") || path.endsWith(".mp3")) {
            Http.send(exchange, 200, "audio/wav", tone(path));
        } else if (path.matches(".*\\.(png|jpe?g|gif|webp)")) {
            Http.send(exchange, 200, "image/png", png);
        } else {
            throw new Http.Refusal(404, "No media at " + path);
        }
    }

    /** A 0.4 s sine tone between 330 and 880 Hz, faded in and out. */
    static byte[] tone(String path) {
        double frequency = 330 + Math.floorMod(path.hashCode(), 551);
        int samples = SAMPLE_RATE * 2 / 5;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1)           // PCM, mono
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)        // sample rate, byte rate
                .putShort((short) 2).putShort((short) 16)           // block align, bits per sample
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = SAMPLE_RATE / 50;
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * envelope * 12000));
        }
        return wav.array();
    }

    /** A square grey PNG (8-bit greyscale). */
    static byte[] placeholderPng() {
        byte[] raw = new byte[IMAGE_SIZE * (IMAGE_SIZE + 1)];
        for (int y = 0; y < IMAGE_SIZE; y++) {
            raw[y * (IMAGE_SIZE + 1)] = 0;                          // filter: none
            for (int x = 0; x < IMAGE_SIZE; x++) {
                raw[y * (IMAGE_SIZE + 1) + 1 + x] = (byte) 0xC8;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(IMAGE_SIZE).putInt(IMAGE_SIZE)
                .put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
