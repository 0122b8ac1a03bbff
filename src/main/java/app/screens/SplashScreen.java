/*
 * Builds a form with the splash background, a logo image wrapped at the top and a wheat image
 * wrapped at the bottom, in a region layout that centers its center region.
 */
package app.screens;

import app.layouts.Components;
import app.layouts.RegionLayout;
import app.widget.Form;
import app.ui3.ScaledImageButton;
import app.widget.Component;

public class SplashScreen extends Form {
   
   public SplashScreen() {
      super(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
      setStyle("SplashScreenBackground");
      
      Component top = Components.wrapTop(new ScaledImageButton("splash-nis-log.png"));
      addToLayout("North", top);
      Component bottom = Components.wrapBottom(new ScaledImageButton("splash-wheat-image.png"));
      addToLayout("South", bottom);
   }
   
   
}
