package app.screens;

import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.f_2;
import app.widget.g_2;
import app.widget.p_2;
import app.widget.t_2;
import data.store.DatabaseManager;
import i0.d_2;
import j1.j_2;
import rs.nis.agro.card.AppSettings;

/**
 * Shows a QR code for the current user. A manager with no selected card sees a prompt and a
 * card-picker button instead.
 */
public class QrCodeScreen extends NotificationScreen
{
	private f_2 closeButton;
	private p_2 contentContainer;
	private p_2 qrImageContainer;
	
    public QrCodeScreen(NavScreen parent, String headerTitle)
    {
        super(parent, NotificationScreen.LeftButtonKind.BACK_BUTTON, headerTitle, false); 
    }

    private d_2 createLoadingIndicator()
    {
    	d_2 li = new d_2();
    	li.X5(new ScaledImageButton("loading-cursor-large.png", true).V5());
    	li.u5("LoadingProgressInHeader");
    	return li;
    }

    /**
     * A manager with no selected card gets the prompt and returns early, so no QR code is
     * requested. Everyone else loads the code into qrImageContainer.
     */
    @Override
    protected void prepareContent()
    {
    	// a manager without a selected card has to pick one first
    	if (AppSettings.UserPosition.MANAGER.equals(AppSettings.getInstance().getUserPosition()))
    	{
    		if (DatabaseManager.getInstance().cardTable.getSelectedCard() == null)
    		{
                TextLabel tl = new TextLabel(j_2.j().s("qr_code_select_card_info", "qr_code_select_card_info"), "BlueLabel");
                SizeHelper.applyScaling(16.0F, tl);

                f_2 selectCardButton = new f_2(j_2.j().s("qr_code_select_card", "qr_code_select_card"), "BlueUnderlineLightFont");
                SizeHelper.applyScaling(16.0F, selectCardButton);
                selectCardButton.J0().g0(4);
                selectCardButton.J0().i1((byte) 2);
                selectCardButton.J0().h1(8);

    			// The prompt replaces the loading placeholder built in fillContent.
    			// qrImageContainer is read inside the lambda, so it must already be built when
    			// this runs.
    			t_2.d0().o(() ->
    			{
            		qrImageContainer.v7();
            		qrImageContainer.a6("Center", h1.b_2.q(tl, h1.b_2.s(selectCardButton)));
            		qrImageContainer.K6();
    			});

                selectCardButton.E6((e_) -> new CardListScreen(this).show());
    			
                return;
    		}
    	}    	
    	
    	// The fully qualified name is required because this class has the same simple name.
    	app.notification.QrCodeScreen qwc = new app.notification.QrCodeScreen(contentContainer);
        qwc.load(this, null, qrImageContainer);

    }
    
    @Override
    protected void fillContent(p_2 c)
    {
        c.J0().A1((byte) 1);
        c.J0().v1(5);
        c.J0().x1(5);
        
        // The container starts with the loading indicator, which stays until the loader or the
        // card prompt replaces it.
        qrImageContainer = new p_2(h1.b_2.y(), "QrImageContainer");
        p_2 pl = new p_2(new h1.c_2(4, 4));
        pl.Y5(createLoadingIndicator());
        qrImageContainer.Y5(pl);
        c.a6("Center", qrImageContainer);

        closeButton = new g_2(j_2.j().s("close", "Close").toUpperCase());
        closeButton.u5("QrGenerateCloseButton");

        c.a6("South", h1.b_2.q(closeButton));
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
     * With no parent screen, this falls back to opening ProductFilterView.
     */
    private void navigateBack(e1.a_2 event_)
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
