/*
 * Holds a Side relative to an anchor Component together with text and a hint, all set by the
 * constructor.
 */
package model2;

import app.widget.Component;

public class Placement {
  public enum Side {
    BOTTOM,
    TOP,
    LEFT,
    RIGHT
  }

  private Side side;
  private Component anchor;
  private String text;
  private String hint;

  public Placement(Side side, Component anchor, String text, String hint) {
    this.side = side;
    this.anchor = anchor;
    this.text = text;
    this.hint = hint;
  }
}
