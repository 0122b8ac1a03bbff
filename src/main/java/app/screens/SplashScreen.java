package app.screens;

import app.ui3.ScaledImageButton;
import layout.BoxLayout;
import layout.Components;
import widget.BasePanel;
import app.widget.Component;

/**
 * Splash layout: one image pinned to the top and one to the bottom, on the splash background
 * style.
 */
public class SplashScreen extends BasePanel {
   
   public SplashScreen() {
      super(new BoxLayout(1));
      setStyle("SplashScreenBackground");
      
      Component top = Components.wrapTop(new ScaledImageButton("splash-nis-log.png"));
      addToLayout("North", top);
      Component bottom = Components.wrapBottom(new ScaledImageButton("splash-wheat-image.png"));
      addToLayout("South", bottom);
   }
   
   
}
