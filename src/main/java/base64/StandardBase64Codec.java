package base64;

import java.io.IOException;
import java.io.OutputStream;

/** A base64 encoder and decoder using the standard alphabet.
 *
 * This encoder/decoder uses the standard alphabet (A-Z, a-z, 0-9, '+', '/')
 * to encode and decode.
 *
 */
public class StandardBase64Codec implements Base64Codec {

  /**
   * A character's position in this array is the 6-bit value it stands for: 'A' is 0 and '/' is 63.
   */
  protected final byte[] alphabet = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
                                      'H', 'I', 'J', 'K', 'L', 'M',
                                      'N', 'O', 'P', 'Q', 'R', 'S',
                                      'T', 'U', 'V', 'W', 'X', 'Y',
                                      'Z',

                                      'a', 'b', 'c', 'd', 'e', 'f',
                                      'g', 'h', 'i', 'j', 'k', 'l',
                                      'm', 'n', 'o', 'p', 'q', 'r',
                                      's', 't', 'u', 'v', 'w', 'x',
                                      'y', 'z',

                                      '0', '1', '2', '3', '4', '5',
                                      '6', '7', '8', '9',

                                      '+', '/'};

  protected byte padByte = '=';

  /**
   * Indexed by character code, so a character at or above 128 throws
   * ArrayIndexOutOfBoundsException. Codes not in the alphabet, '=' included, keep their default 0
   * and decode like 'A'.
   */
  protected final byte[] decodeTable = new byte[128];

  /** Constructs an encoder/decoder with default settings.
   */
  public StandardBase64Codec() {
    super();
    // Field initializers have already filled alphabet when this runs, so the table can be built
    // from it.
    initDecodeTable();
  }

  /** Decodes a quad into its corresponding one, two or three bytes.
   *
   * This method accepts any possible sequence of four character codes
   * and converts it into the corresponding single, two or three byte
   * sequence that it encodes. In case there is padding, this method handles
   * it.
   *
   * The character codes are passed as Java character values, but they MUST
   * be in the ASCII range:
   *
   * <ul>
   *   <li> A--Z   65-90
   *   <li> a--z   97-122
   *   <li> 0--9   48-57
   *   <li> +      43
   *   <li> /      47
   * </ul>
   *
   * This method uses a lookup table for decoding, so all characters outside
   * of this range will not be decoded properly, but no validation is done.
   *
   * @param c1 first character
   * @param c2 second character
   * @param c3 third character
   * @param c4 fourth character
   * @throws IOException if an I/O error occurs.
   */
  private int decodeQuad(final OutputStream output,
                         final char c1,
                         final char c2,
                         final char c3,
                         final char c4) throws IOException {

    int bytesWritten;

    // The char is compared with the widened byte value of '='. When c3 is padding, c4 is not
    // looked at. For "QQ==", 16 << 2 | 16 >> 4 = 65, which is one byte.
    if (c3 == padByte) {

      // Two padding characters: the quad holds a single byte

      final int encoded = (
                           (decodeTable[c1]) << 2 |
                           (decodeTable[c2]) >> 4);

      output.write(encoded);

      bytesWritten = 1;
      
    } else if (c4 == padByte) {

      // One padding character: the quad holds two bytes

      final int encoded1 = (
                            (decodeTable[c1]) << 2 |
                            (decodeTable[c2]) >> 4);
      // OutputStream.write(int) keeps only the low eight bits, which drops c2's high bits shifted
      // up here.
      final int encoded2 = (
                            (decodeTable[c2]) << 4 |
                            (decodeTable[c3]) >> 2);

      output.write(encoded1);
      output.write(encoded2);

      bytesWritten = 2;

    } else {

      final int encoded1 = (
                            (decodeTable[c1]) << 2 |
                            (decodeTable[c2]) >> 4);
      final int encoded2 = (
                            (decodeTable[c2]) << 4 |
                            (decodeTable[c3]) >> 2);
      final int encoded3 = (
                            (decodeTable[c3]) << 6 |
                            (decodeTable[c4]));

      output.write(encoded1);
      output.write(encoded2);
      output.write(encoded3);

      bytesWritten = 3;

    }

    return bytesWritten;
  }

  /** Returns true if the given character is whitespace.
   *
   * This method considers space, horizontal tab, line feed and
   * carriage return to be whitespace
   *
   * @param c the character (in the ASCII range)
   */
  private boolean isWhitespace(final char c) {
    return (c == 0x000a) ||
           (c == 0x000d) ||
           (c == 0x0009) ||
           (c == 0x0020);
  }

  /** Skips whitespace characters starting at a given position.
   *
   * @param position the first position to start looking
   * @param end the position at which to stop looking
   */
  private int skipWhitespace(final String data,
                             final int position,
                             final int end) {
    int p = position;

    while ((p < end) && isWhitespace(data.charAt(p))) {
      p++;
    }

    return p;
  }
  /** Decodes a string of Base64 characters, and write bytes to output.
   *
   * This method reads a string of Base64 characters, skipping
   * whitespace (space, TAB, CR and LF) ands decodes it to a sequence
   * of bytes which are then written to the specified output stream.
   *
   * @param data a string of base 64 text
   * @param output the stream to send the decoded bytes to.
   * @throws IOException if an error occurs writing bytes to the output stream.
   * @returns the number of bytes written
   */
  @Override
  public int decode(final String data,
                    final OutputStream output) throws IOException {
    int bytesWritten = 0;
    // Trailing whitespace is trimmed first so the last four characters are the final quad. That
    // quad may carry padding and is read without skipping whitespace.
    int end = data.length();

    // Chop off trailing whitespace.

    while ((end > 0) && isWhitespace(data.charAt(end - 1))) {
      end--;
    }

    // Nothing but whitespace decodes to no bytes.

    if (end == 0) {
      return 0;
    }

    // The last quad may hold padding, so it is decoded separately below.

    end -= 4;

    // The main loop stops four characters short of the end. If one to three characters remain
    // after trimming, the final charAt calls throw StringIndexOutOfBoundsException.
    final int cursor0 = skipWhitespace(data, 0, end);
    int p = cursor0;

    while (p < end) {
      // Table values are 0..63, so the shifts below see no sign bits.
      final byte byte1  = decodeTable[data.charAt(p)];
      p = skipWhitespace(data, p + 1, end);
      final byte byte2  = decodeTable[data.charAt(p)];
      p = skipWhitespace(data, p + 1, end);
      final byte byte3  = decodeTable[data.charAt(p)];
      p = skipWhitespace(data, p + 1, end);
      final byte byte4  = decodeTable[data.charAt(p)];
      p = skipWhitespace(data, p + 1, end);

      // Now assemble the three bytes.
      final int encoded1 = byte1 << 2 | byte2 >> 4;
      final int encoded2 = byte2 << 4 | byte3 >> 2;
      final int encoded3 = byte3 << 6 | byte4;

      // write(int) keeps only the low eight bits. For "TWFu" (19, 22, 5, 46), the three values are
      // 77, 353 and 366, written as 77, 97 and 110, which is "Man".
      output.write(encoded1);
      output.write(encoded2);
      output.write(encoded3);

      bytesWritten += 3;
    }

    // Counts decoded bytes, not characters read.
    bytesWritten += decodeQuad(output,
                               data.charAt(end),
                               data.charAt(end + 1),
                               data.charAt(end + 2),
                               data.charAt(end + 3));
    return bytesWritten;
  }

  /** Encode an array of bytes as Base64 characters, writing chars to output.
   *
   * This method reads an array of bytes and encodes them as a sequence
   * of Base64 characters, which are sent to the output stream.
   *
   * @param data the array of bytes to encode
   * @param offset beginning offset
   * @param length number of bytes to encode
   * @param output the stream to send the decoded bytes to.
   * @throws IOException if an error occurs writing bytes to the output stream.
   * @returns the number of bytes written
   */
  @Override
  public int encode(final byte[] data,
                    final int offset,
                    final int length,
                    final OutputStream output) throws IOException {
    // Only whole three-byte groups go through the loop. The one or two leftover bytes start at end
    // and are padded below.
    final int remainder = length % 3;
    final int groupedLength = length - remainder;
    final int end = offset + groupedLength;

    for (int i = offset; i < end; i += 3) {
      // Masking with 0xff maps signed bytes to 0..255, so byte -1 becomes 255 and no sign bits
      // reach the shifts.
      final int n1 = data[i] & 0xff;
      final int n2 = data[i + 1] & 0xff;
      final int n3 = data[i + 2] & 0xff;

      // For "Man" (77, 97, 110), the four indexes are 19, 22, 5 and 46, which is "TWFu".
      output.write(alphabet[(n1 >>> 2) & 0x3f]);
      output.write(alphabet[((n1 << 4) | (n2 >>> 4)) & 0x3f]);
      output.write(alphabet[((n2 << 2) | (n3 >>> 6)) & 0x3f]);
      output.write(alphabet[n3 & 0x3f]);
    }

    switch (remainder) {
      case 0:
        break;

      // One leftover byte gives two characters and two pad bytes: 65 becomes "QQ==".
      case 1: {
        final int n1 = data[end] & 0xff;
        output.write(alphabet[(n1 >>> 2) & 0x3f]);
        output.write(alphabet[(n1 << 4) & 0x3f]);
        output.write(padByte);
        output.write(padByte);
        break;
      }

      // Two leftover bytes give three characters and one pad byte.
      case 2: {
        final int n1 = data[end] & 0xff;
        final int n2 = data[end + 1] & 0xff;
        output.write(alphabet[(n1 >>> 2) & 0x3f]);
        output.write(alphabet[((n1 << 4) | (n2 >>> 4)) & 0x3f]);
        output.write(alphabet[(n2 << 2) & 0x3f]);
        output.write(padByte);
        break;
      }

      default:
        break;
    }

    // Counts characters written, four for every started group: length 5 gives 4 + 4 = 8.
    return ((groupedLength / 3) * 4) + (remainder == 0 ? 0 : 4);
  }

  /** Initializes the decode table.
   */
  protected void initDecodeTable() {
    for (int i = 0; i < alphabet.length; i++) {
      // Codes outside the alphabet keep 0.
      decodeTable[alphabet[i]] = (byte) i;
    }
  }

}
