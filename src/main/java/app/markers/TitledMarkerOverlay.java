/*
 * A Separator subclass that only passes its title to the superclass constructor.
 */
package app.markers;

public class TitledMarkerOverlay extends Separator
{
  public TitledMarkerOverlay(String title)
  {
    super(title);
  }
}
