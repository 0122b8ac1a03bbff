/*
 * Android resource identifier for the styling attribute of this package.
 */
package rs.nis.agro.card;

public final class R$attr {
  private R$attr() {}

  public static int cn1Style = 0x7f030059;
}
