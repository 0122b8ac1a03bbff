/*
 * Builds and shows a menu popup as soon as a subclass is constructed, sliding in from left to
 * right, and registers itself as the open menu in AppSettings. close() undoes that registration
 * and closes the popup.
 */
package ui;

import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.Panel;

import app.station.SwipeDirection;

import rs.nis.agro.card.AppSettings;

import app.ui3.SimpleCardPopup;


public abstract class MenuPopupBase
{
    protected SimpleCardPopup menuTable;
    protected Panel content;
    protected float spacing = 4f;

    public MenuPopupBase(){

        menuTable = new SimpleCardPopup();
        menuTable.setStyleName("MainMenuPopupBackground");
        menuTable.getTitleArea().remove();
        menuTable.getContentPane().setStyleName("NoPaddingNoMargin");
        menuTable.setLayout(new RegionLayout());
        // createContent runs inside this superclass constructor, before any subclass field
        // initializers have run.
        menuTable.add("Center", createContent());

        if (AppSettings.getInstance().getCurrentScreen() != null)
        {
            App.getInstance().setMode(AppSettings.getInstance().getCurrentScreen().getMode());
        }

        menuTable.setAnimated(true);
        menuTable.setScrollable(false);
        AppSettings.getInstance().setOpenMenu(this);
        menuTable.showWithAnimation(0, 0, 0, 0, SwipeDirection.LEFT_TO_RIGHT);
    }

    protected abstract Panel createContent();

    public void close()
    {
        AppSettings.getInstance().setOpenMenu(null);
        // content is never assigned here, so a subclass must set it before close is called.
        content.remove();
        menuTable.onCloseRequested();
    }
}
