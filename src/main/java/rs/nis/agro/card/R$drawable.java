/*
 * Android resource identifiers for this package's drawables, one per named image.
 */
package rs.nis.agro.card;

public final class R$drawable {
  private R$drawable() {}

  public static int ic_launcher_background = 0x7f07006d;

  public static int ic_launcher_foreground = 0x7f07006e;

  public static int ic_stat_notify = 0x7f07006f;

  public static int icon = 0x7f070070;
}
