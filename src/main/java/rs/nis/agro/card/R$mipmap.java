/*
 * Android resource identifiers for the square and round launcher icons.
 */
package rs.nis.agro.card;

public final class R$mipmap {
  private R$mipmap() {}

  public static int ic_launcher = 0x7f0c0000;

  public static int ic_launcher_round = 0x7f0c0001;
}
