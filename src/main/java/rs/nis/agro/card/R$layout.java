/*
 * Android resource identifier for the main layout of this package.
 */
package rs.nis.agro.card;

public final class R$layout {
  private R$layout() {}

  public static int main = 0x7f0b001d;
}
