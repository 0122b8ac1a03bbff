package base64;

import java.io.IOException;
import java.io.OutputStream;

/** An interface definition for an encoder/decoder of base64 data.
 *
 * Decoders skip whitespace in their input and need not do any validation
 * of it.
 *
 */
public interface Base64Codec {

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
  int encode(byte[] data,
             int offset,
             int length,
             OutputStream output) throws IOException;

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
  int decode(String data,
             OutputStream output) throws IOException;

}
