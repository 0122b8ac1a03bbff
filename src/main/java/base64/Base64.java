package base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A simple Base64 encoder and decoder.
 *
 * This class provides support for encoding and decoding standards conforming
 * base64 input.
 *
 */
public abstract class Base64 {

  private static final Base64Codec codec = new StandardBase64Codec();

  /** Decodes a Base64 string into bytes.
   */
  public static byte[] decode(final String data) {
    // Initial capacity only: whitespace and padding make the real size differ, and the buffer
    // grows as needed. 8 characters give at most 6 bytes.
    final int approxOutputSize = (data.length() / 4) * 3;
    final ByteArrayOutputStream buffer =
      new ByteArrayOutputStream(approxOutputSize);

    // The codec interface declares IOException, so it is rethrown unchecked and this method
    // declares none.
    try {
      codec.decode(data, buffer);
    } catch (IOException e) {
      throw new RuntimeException("exception decoding base64 string: " + e);
    }

    return buffer.toByteArray();
  }

  /** Encodes a byte array into the bytes of its Base64 characters.
   */
  public static byte[] encode(final byte[] data) {
    // Exact for this codec, which writes no line breaks: 5 bytes round up to 2 groups, giving 8
    // characters.
    final int approxOutputSize = ((data.length + 2) / 3) * 4;
    final ByteArrayOutputStream buffer =
      new ByteArrayOutputStream(approxOutputSize);

    try {
      codec.encode(data, 0, data.length,  buffer);
    } catch (IOException e) {
      throw new RuntimeException("exception encoding base64 string: " + e);
    }

    return buffer.toByteArray();
  }
}
