/*
 * Android resource identifiers for the text field style and the application themes.
 */
package rs.nis.agro.card;

public final class R$style {
  private R$style() {}

  public static int CN1_EditText_Style = 0x7f0e00a1;

  public static int CustomTheme = 0x7f0e00a2;

  public static int Theme_MyApplication2 = 0x7f0e0111;
}
