/*
 * Makes the stand-in server's placeholder images: small PNGs of one solid colour, written by hand
 * (signature, IHDR, IDAT, IEND) so that no imaging library is needed.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    /** A few colours, so that neighbouring photos can be told apart. */
    private static final int[] COLOURS = {0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0xF44336, 0x009688};

    private Png() {
    }

    /** A width x height RGB image in the colour picked by seed. */
    static byte[] solid(int width, int height, int seed) {
        int rgb = COLOURS[Math.abs(seed) % COLOURS.length];
        try {
            // Each row is a filter byte (0, none) followed by the row's pixels.
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    zip.write(0);
                    for (int x = 0; x < width; x++) {
                        zip.write(rgb >> 16);
                        zip.write(rgb >> 8);
                        zip.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            // 8 bits per channel, colour type 2 (RGB), default compression, filter, no interlace.
            h.write(new byte[] {8, 2, 0, 0, 0});

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            // Only in-memory streams are written.
            throw new IllegalStateException(e);
        }
    }

    /** length, type, data, and the CRC of type and data. */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
