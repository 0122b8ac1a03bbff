/*
 * Android resource identifier for the file paths XML resource.
 */
package rs.nis.agro.card;

public final class R$xml {
  private R$xml() {}

  public static int file_paths = 0x7f100000;
}
