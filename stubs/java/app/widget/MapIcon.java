package app.widget;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/*
 * Stand-in for an encoded image of the UI toolkit (a Codename One style toolkit that can't be had
 * here): an image that keeps its PNG or JPEG bytes. One made from another image is encoded as a PNG
 * of that image's size.
 */
public class MapIcon extends Image {
    private final byte[] data;

    protected MapIcon(String name, byte[] data, int width, int height) {
        super(name, width, height);
        this.data = data;
    }

    public static MapIcon create(String name, byte[] data) {
        int[] size = readSize(data);
        return new MapIcon(name, data, size[0], size[1]);
    }

    public static MapIcon read(InputStream in) throws IOException {
        return create("stream", readAll(in));
    }

    /**
     * The jpeg flag is ignored in this stub, so the result is always a PNG, while the toolkit
     * encodes a JPEG when the flag is true.
     */
    public static MapIcon fromImage(Image image, boolean jpeg) {
        if (image instanceof MapIcon) {
            return (MapIcon) image;
        }
        MapIcon icon = new MapIcon(image.getName(), png(image.getWidth(), image.getHeight(), image.getRGB()),
                image.getWidth(), image.getHeight());
        icon.keepDrawing(image); // what was drawn on it (a badge's count) is part of the encoded image
        return icon;
    }

    public byte[] getImageData() {
        return data;
    }

    public byte[] getData() {
        return getImageData();
    }

    public MapIcon scaleEncoded(int width, int height) {
        return new MapIcon(getName(), data, width, height);
    }

    @Override
    public Image scaled(int width, int height) {
        return scaleEncoded(width, height);
    }

    @Override
    protected Image copy() {
        return new MapIcon(getName(), data, getWidth(), getHeight());
    }

    /** A PNG of the given size, from ARGB values or transparent. */
    static byte[] png(int width, int height, int[] argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DataOutputStream z = new DataOutputStream(new DeflaterOutputStream(raw))) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        int p = argb == null ? 0 : argb[y * width + x];
                        z.write(p >> 16);
                        z.write(p >> 8);
                        z.write(p);
                        z.write(p >>> 24);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 6, 0, 0, 0});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        d.writeInt(body.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
