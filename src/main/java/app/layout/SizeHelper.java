/*
 * Turns a base font size into one scaled by screen width and sets it as a plain font on a
 * component. For a placeholder container, the same base size is also applied to its inner
 * component.
 */
package app.layout;

import app.widget.Font;
import app.widget.PlaceholderTextFieldContainer;
import app.widget.App;
import app.widget.Component;

public abstract class SizeHelper {
    public static void applyScaling(float originalSize, Component component) {
        if (component == null) {
            return;
        }

        // The size is truncated twice, once in scaledSize and once here, so the font size is a
        // whole number.
        int computedSize = (int) scaledSize(originalSize);
        Font font = component.getStyle().getFonts().derive(computedSize, Font.STYLE_PLAIN);
        component.getStyle().setFont(font);

        if (component instanceof PlaceholderTextFieldContainer) {
            PlaceholderTextFieldContainer wrapper = (PlaceholderTextFieldContainer) component;
            if (wrapper.getInner() != null) {
                applyScaling(originalSize, wrapper.getInner());
            }
        }
    }

    public static float scaledSize(float originalSize) {
        // The factor is screen width × 3.364 / 1440. On a 1440-wide screen a base size of 16
        // becomes 3.364 × 16 ≈ 53.8, which is truncated to 53.
        double scaleFactor = App.getInstance().getScreenWidth() * 3.364f / 1440.0f;
        return (float) (int) (scaleFactor * (double) originalSize);
    }
}
