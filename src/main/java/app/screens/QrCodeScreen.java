/*
 * Shows a QR code with a Close button that goes back. fillContent puts a loading indicator into
 * qrImageContainer. prepareContent then either shows a card-selection prompt, for a manager with
 * no selected card, or starts app.notification.QrCodeScreen with qrImageContainer as target. Both
 * branches use qrImageContainer, which only fillContent creates.
 */
package app.screens;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.Layouts;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.LoadingIndicator;
import app.widget.Panel;
import events.InputEvent;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import data.store.DatabaseManager;
import rs.nis.agro.card.AppSettings;

public class QrCodeScreen extends NotificationScreen
{
	private ImageButton closeButton;
	private Panel contentContainer;
	private Panel qrImageContainer;
	
    public QrCodeScreen(NavScreen parent, String headerTitle)
    {
        // Unlike the other screens, this one is built with BACK_BUTTON and a title supplied by the
        // caller.
        super(parent, NotificationScreen.LeftButtonKind.BACK_BUTTON, headerTitle, false); 
    }

    private LoadingIndicator createLoadingIndicator()
    {
    	LoadingIndicator li = new LoadingIndicator();
    	li.X5(new ScaledImageButton("loading-cursor-large.png", true).V5());
    	li.u5("LoadingProgressInHeader");
    	return li;
    }

    @Override
    protected void prepareContent()
    {
    	// a manager without a selected card has to pick one first
    	if (AppSettings.UserPosition.MANAGER.equals(AppSettings.getInstance().getUserPosition()))
    	{
    		// Only managers are checked; any other user position goes straight to loading the
    		// code.
    		if (DatabaseManager.getInstance().cardTable.getSelectedCard() == null)
    		{
                TextLabel tl = new TextLabel(LocalStrings.getInstance().getString("qr_code_select_card_info", "qr_code_select_card_info"), "BlueLabel");
                SizeHelper.applyScaling(16.0F, tl);

                ImageButton selectCardButton = new ImageButton(LocalStrings.getInstance().getString("qr_code_select_card", "qr_code_select_card"), "BlueUnderlineLightFont");
                SizeHelper.applyScaling(16.0F, selectCardButton);
                selectCardButton.J0().g0(4);
                selectCardButton.J0().i1((byte) 2);
                selectCardButton.J0().h1(8);

    			// The prompt goes into qrImageContainer on a later callSerially turn, not directly
    			// from prepareContent.
    			App.getInstance().callSerially(() ->
    			{
            		qrImageContainer.v7();
            		qrImageContainer.add("Center", Layouts.encloseVertical(tl, Layouts.encloseVertical(selectCardButton)));
            		qrImageContainer.K6();
    			});

                // Picking a card opens CardListScreen with this screen as its parent.
                selectCardButton.E6((e_) -> new CardListScreen(this).show());
    			
                // Returning here skips the QR loader, so no code is loaded until a card has been
                // selected.
                return;
    		}
    	}    	
    	
    	app.notification.QrCodeScreen qwc = new app.notification.QrCodeScreen(contentContainer);
        qwc.callAsync(this, null, qrImageContainer);

    }
    
    @Override
    protected void fillContent(Panel c)
    {
        c.J0().A1((byte) 1);
        c.J0().v1(5);
        c.J0().x1(5);
        
        qrImageContainer = new Panel(Layouts.vertical(), "QrImageContainer");
        // The loading indicator is centred in its own panel inside qrImageContainer until
        // prepareContent's branch puts other content there.
        Panel pl = new Panel(new Components(Components.CENTER, Components.CENTER));
        pl.Y5(createLoadingIndicator());
        qrImageContainer.Y5(pl);
        c.a6("Center", qrImageContainer);

        closeButton = new ImageButton(LocalStrings.getInstance().getString("close", "Close").toUpperCase());
        closeButton.u5("QrGenerateCloseButton");

        // The Close button sits in the South region below the QR area.
        c.add("South", Layouts.encloseVertical(closeButton));
    }

    @Override
    protected void bindForm()
    {
        closeButton.E6((event) ->
        {
            this.navigateBack(event);
        });
    }

    /**
     * With a parent, navigation steps back to it with a slide from the right. Without one,
     * ProductFilterView is opened instead.
     */
    private void navigateBack(InputEvent event_)
    {
        if (this.getParent() != null)
        {
            this.getParent().navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
        }
        else
        {
            final ProductFilterView pfv = new ProductFilterView(null);
            pfv.show(NavScreen.SlideDirection.FROM_RIGHT);
        }
    }
}
