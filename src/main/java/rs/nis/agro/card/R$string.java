/*
 * Android resource identifier for the application name string.
 */
package rs.nis.agro.card;

public final class R$string {
  private R$string() {}

  public static int app_name = 0x7f0d001c;
}
