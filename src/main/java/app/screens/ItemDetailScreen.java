/*
 * Shows the details of one petrol station. setItem stores the station and makes its name the
 * title. fillContent wraps the station in a one-station MapState and places the panel built by
 * StationDialog in the center, scrolled to the top and scrollable without visible bars. setItem
 * must be called before fillContent, which dereferences item. A left swipe asks the parent screen
 * to open from the left.
 */
package app.screens;

import gestures.SwipeEvents;
import gestures.SwipeEvents.Direction;
import app.screen.NotificationScreen.LeftButtonKind;
import app.widget.Panel;

import app.station.MapState;

import java.util.ArrayList;

import app.ui3.StationDialog;

import app.screen.NavScreen;
import app.screen.NotificationScreen;


import app.portal.model.PetrolStation;

public class ItemDetailScreen extends NotificationScreen {
	
	private PetrolStation item;
	private StationDialog itemView;
		
	@Override
	protected void prepareContent() {
		
	}

	@Override
	protected void fillContent(Panel contentPanel) {
		contentPanel.setStyleName("WhiteBackground");
		{
			ArrayList stations = new ArrayList();
		
			// The bundle uses this station's coordinate and a list that holds only this station.
			MapState bundle = new MapState(item.getCoord(),stations);
			bundle.getStations().add(item);
			itemView = new StationDialog(bundle);
			Panel stationView = itemView.buildStationPanel(item, true);
			stationView.getScrollContainer().setScrollOffset(0);
			contentPanel.addToRegion("Center", stationView);
			stationView.setScrollable(true);
			stationView.setScrollbarsVisible(false);
		}
		
	}

	@Override
	protected void bindForm() {
		addSwipeListener(new SwipeEvents() {
            
            @Override
            public void onSwipe(Direction d) {
                switch (d) {
                    case LEFT:
                        // Other swipe directions do nothing.
                        if (ItemDetailScreen.this.parent != null) {
                            ItemDetailScreen.this.parent.openFromLeft();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
		
	}
	
	public void setItem(PetrolStation item) {
		this.item = item;
		this.title = item.getPetrolStationName();
	}
	
	public ItemDetailScreen(NavScreen parent) {
		// The title starts as null; setItem supplies it.
		super(parent, LeftButtonKind.BACK_BUTTON, null, false);
	}
	
}
