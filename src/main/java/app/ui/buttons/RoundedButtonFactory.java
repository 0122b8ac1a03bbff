/*
 * Builds a rounded button as a row of three panels: an opaque panel with a round border, an opaque
 * rounded overlay moved 6 to one side, and a centred holder for the caller's component. The left
 * and right variants differ only in which side of the overlay gets the margin.
 */
package app.ui.buttons;

import app.layouts.LayoutFactory;
import app.layouts.RegionLayout;
import theme.Border;
import app.widget.Component;
import app.widget.Panel;



/**
 * Extends Panel, yet the shown methods return new panels rather than filling this one.
 */
public class RoundedButtonFactory extends Panel {
    private enum RoundSide {
        LEFT_ROUND, RIGHT_ROUND
    }

    private Panel buildRoundedButton(int roundRadius, Component component, RoundSide roundSide) {

        // Equal to roundRadius; it sets the first panel's radius and border arc, while the overlay
        // uses roundRadius directly.
        int roundFix20 = roundRadius;
        Panel roundedButton = new Panel(new LayoutFactory());
        roundedButton.setUIID("NoPaddingNoMargin");

        Component roundLeft = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        roundLeft.setUIID("NoPaddingNoMarginNoBackground");
        // A value of 255 makes the background fully opaque.
        roundLeft.getStyle().setBgTransparency(255);
        roundLeft.getStyle().setRadius(roundFix20);
        Border roundedBorder = Border.createRoundBorder();
        roundedBorder.setRoundCorners(true);
        roundedBorder.setArcSize(roundFix20);
        roundLeft.getStyle().setBorder(roundedBorder);

        Component roundRecSoft = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        roundRecSoft.setUIID("NoPaddingNoMarginNoBackground");
        roundRecSoft.getStyle().setBgType((byte) 1);
        // shift the overlay so the rounded corner stays visible on one side only
        if(roundSide== RoundSide.LEFT_ROUND) {
            roundRecSoft.getStyle().setMarginLeft(6);
        } else if(roundSide== RoundSide.RIGHT_ROUND) {
            roundRecSoft.getStyle().setMarginRight(6);
        }
        roundRecSoft.getStyle().setBgTransparency(255);
        roundRecSoft.getStyle().setRadius(roundRadius);

        Panel roundRight = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        roundRight.setUIID("NoPaddingNoMarginNoBackground");
        roundRight.addComponent("Center", component);

        // The children always go left to right in this order, for both sides.
        roundedButton.addComponent(LayoutFactory.horizontalRow(roundLeft, roundRecSoft, roundRight));
        return roundedButton;
    }


    public Panel createLeftButton(int roundRadius, Component component) {
        return buildRoundedButton(roundRadius, component, RoundSide.LEFT_ROUND);
    }

    public Panel createRightButton(int roundRadius, Component component) {
        return buildRoundedButton(roundRadius, component, RoundSide.RIGHT_ROUND);
    }

}
