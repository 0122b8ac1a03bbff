/*
 * Shows the user's notifications and a popup that filters them by notification type.
 * prepareContent starts the first load with no type and installs a back command that closes an
 * open popup before leaving. fillContent builds a scrollable column with a filter bar and the
 * notifications container, and encloses it together with filterContainer, into which an overlay
 * button and the popup are added when the toggle is pressed. reloadNotifications loads the list
 * for a chosen type and, while a popup is open, queues its removal and a label update through
 * callSerially.
 */
package app.screens;

import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.ActionCommand;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.LoadingIndicator;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;
import app.layout.SizeHelper;
import app.navigation.BackHandler;
import app.notification.NotificationListLoader;
import app.notification.NotificationTypesLoader;
import app.portal.model.CodedItem;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.screen.QuietNotificationScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;

import java.util.ArrayList;

public class NotificationsScreen extends QuietNotificationScreen 
{
    private TextLabel allNotificationsLabel;
    private ArrayList notificationItems = new ArrayList();
    private LoadingIndicator loadingIndicator = new LoadingIndicator();
    private Panel notificationsContainer = new Panel(new RegionLayout());
    /**
     * Non-null only while a popup is shown; hideFilter removes it and clears the field.
     */
    private ImageButton filterOverlay;
    private Panel filterContainer;
    /**
     * Null means no popup is open. The back command and reloadNotifications both test it for that.
     */
    private Panel filterPanel;

    public NotificationsScreen(NavScreen parent_)
    {
        super(parent_, NotificationScreen.LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("notifications_header", "Notifications")); 
    }
    
    @Override
    protected void prepareContent()
    {
        this.reloadNotifications(null);
                
        this.form.setBackCommand(new ActionCommand("back")
        {
            @Override
            public void j(InputEvent event_)
            {
                // an open filter popup is closed first
                if (filterPanel != null)
                {
                    hideFilterLater();
                }
                else
                {
                    // With no popup open, the event is passed on to a BackHandler built from the
                    // inherited menuScreen and parent.
                    BackHandler back = new BackHandler("Back", menuScreen, parent);
                    back.j(event_);          
                }
            }
        });        
    }
    
    
    @Override
    protected void fillContent(Panel c)
    {
    	Panel scrollabe = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
 
        Panel contentContainer = new Panel(new RegionLayout(), "NotificationsContentContainer");        
        scrollabe.add(RegionLayout.center(contentContainer));
        
        TextLabel showLabel = new TextLabel(LocalStrings.getInstance().getString("show", "Show"), "BlueHeadlineLeft");
        SizeHelper.applyScaling(22.0F, showLabel);
        
        contentContainer.add("West", Layouts.encloseVertical(showLabel));
        
        ImageButton filterIcon = new ScaledImageButton("notifications_filter_icon.png");
        filterIcon.u5("NoPaddingNoMarginNoBackground");
        
        // The toggle's label is a single space. Its action listener below opens the filter popup.
        ImageButton filterToggle = new ImageButton(" ");
        filterToggle.u5("NoPaddingNoMarginNoBackground");
        
        allNotificationsLabel = new TextLabel(LocalStrings.getInstance().getString("all_notifications", "All notifications"), "BlueHeadlineLeft");
        allNotificationsLabel.J0().g0(4);
        SizeHelper.applyScaling(18.0F, allNotificationsLabel);

        // filterBar is also read by the popup code in the listener, so it has to stay effectively
        // final.
        Panel filterBar = LayoutFactory.encloseIn(
                Layouts.encloseHorizontal(filterIcon),
                RegionLayout.center(allNotificationsLabel),
                RegionLayout.center(filterToggle)
        );
        filterBar.u5("WhiteBackgroundWithShadows");        
        
        contentContainer.a6("Center", filterBar);
        
        // The field is replaced here, so any load started later fills this panel and not the one
        // made at field initialisation.
        notificationsContainer = new Panel(Layouts.vertical());
        notificationsContainer.u5("NotificationsContentContainer");
        notificationsContainer.V7(true);
        notificationsContainer.h5(false);
        
        scrollabe.Y5(notificationsContainer);
        
        Panel filterPopupContainer = new Panel(new LayoutFactory(), "NoPaddingNoMarginNoBackground");
        Panel filterAndContainer = LayoutFactory.encloseIn(
        		scrollabe,
        		filterPopupContainer
        );
        // The same panel that is enclosed beside scrollabe; the overlay and the popup are added
        // into it.
        this.filterContainer = filterPopupContainer;
        
        c.a6("Center", filterAndContainer);

    	final NotificationsScreen screen = this;
    	
    	filterToggle.addActionListener(new EventHandler()
    	{
    		private void hideFilterOnEvent(InputEvent ie)
    		{
    			screen.hideFilterLater();
    		}
    		
    		private void refreshFilterContainer()
    		{
                filterContainer.F7();    			
    		}
    		
    		@Override
    		public void handle(InputEvent event)
    		{
    			
                filterBar.k1();
    			
    			// the filter popup is built once and reused
    			if (screen.filterPanel == null)
    			{
    				// placHolder is the panel handed to NotificationTypesLoader for the list of
    				// types.
    				Panel placHolder = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
    				
    	            ImageButton closeIcon = new ImageButton();
    	            closeIcon.u5("NoPaddingNoMarginNoBackground");
    				
    				screen.filterPanel = LayoutFactory.encloseIn(
    						Layouts.encloseVertical(closeIcon),
    						Layouts.encloseVertical(placHolder)
    				);
    				screen.filterPanel.u5("WhiteBackgroundWithShadows");
    				
    				
    		        NotificationTypesLoader ntl = new NotificationTypesLoader();
    		        ntl.callAsync(screen, null, placHolder);
    			}
    			
    			// A new overlay is made on each press, and its action hides the popup through
    			// hideFilterLater.
    			screen.filterOverlay = new ImageButton("", "NoPaddingNoMarginNoBackground");
    			screen.filterOverlay.addActionListener((e_) -> hideFilterOnEvent(e_));
    			screen.filterContainer.add(screen.filterOverlay);
    			
    	        screen.filterContainer.add(Layouts.encloseVertical(screen.filterPanel));
    	        
    	        screen.filterPanel.J0().x0(0xff00ff);
    	        screen.filterPanel.J0().D0(100);
    	        screen.filterPanel.J0().i1((byte) 0);
    	        screen.filterPanel.J0().h1(filterBar.W1());
    	        screen.filterPanel.J0().d1(filterBar.V1());

    			// The container is refreshed on a later callSerially turn, after both additions.
    			App.getInstance().callSerially(() -> refreshFilterContainer());
    		}    		
    	});

    }

    @Override
    protected void bindForm()
    {
    	   
    }
    
    
    public void reloadNotifications(CodedItem notificationType_)
    {
        NotificationListLoader notificationLoader = new NotificationListLoader();
        // A null type is sent as id "0"; prepareContent passes null for the first load.
        notificationLoader.callAsync(this, (notificationType_ == null ? "0" : notificationType_.getId()), notificationsContainer);

        // The popup is closed only when it is open. The label update is queued after the hide.
        if (this.filterPanel != null)
        {
        	this.hideFilterLater();
        	
        	final NotificationsScreen screen = this;
			App.getInstance().callSerially(() -> screen.updateFilterLabel(notificationType_));
        }
    }
    
    private void hideFilterLater()
    {
    	final NotificationsScreen screen = this;
		// The hide runs later from the callSerially queue, not during the caller's own handling.
		App.getInstance().callSerially(() -> screen.hideFilter());    	
    }
    
    /**
     * Requires filterPanel to be non-null. Both callers check this before passing the hide to
     * callSerially.
     */
    private void hideFilter()
    {
        // The overlay is optional here. filterPanel is cleared in the same pass, so the next
        // toggle press builds a new popup.
        if (this.filterOverlay != null)
        {
            this.filterOverlay.remove();
            this.filterOverlay = null;
        }
        	
        this.filterPanel.n4();
        this.filterPanel = null;
  	
    	this.filterContainer.K6();
    }
    
    private void updateFilterLabel(CodedItem notificationType_)
    {
        // A null type leaves the label as it is, so it is never reset to "All notifications" here.
        if (notificationType_ != null && this.allNotificationsLabel != null)
        {
        	this.allNotificationsLabel.c7(notificationType_.getName());
        }    	
    }
    
    /**
     * Returns a new panel on each call that holds only the localized no-notifications message.
     */
    public Panel createEmptyPanel()
    {
        Panel p = new Panel(Layouts.vertical(), "CardDataInnerContainer");

        Component mlb = new TextLabel(17.0F, LocalStrings.getInstance().getString("notifications_no_notifications", "You don't have any notifications at the moment."), "BlueHeadline");
        p.Y5(mlb);

        mlb.J0().A1((byte) 1);
        mlb.J0().q1(2, 2, 2, 2);
        mlb.J0().g0(1);

        return p;
    }
}
