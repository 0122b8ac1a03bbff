/*
 * Builds the body of a product filter dialog: a header with a title and a close button, then one
 * row per product showing its name, a formatted price with a currency, and a slider button drawn
 * on or off by whether its id is in selectedKeys. Toggling a slider swaps the image, updates the
 * list, then starts a thread that queues a call handing the list to the presenter as a DERIVATIVE
 * filter. An upward swipe closes the dialog only while it is open and productsPanel.H1() is not
 * above zero.
 */
package app.ui3;

import gestures.SwipeEvents.Direction;
import services.ServiceCallback.ServiceType;
import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import app.layout.TextUtils2;
import app.portal.model.ProductDetails;
import app.screen.SwipeDetector;
import app.screens.ProductFilterView;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FilterPanel {
	private Panel rootPanel = new Panel(new RegionLayout());
	private Panel productsPanel = new Panel(Layouts.vertical(), "FilterProductsContainer");
	private ProductFilterView presenter;
	private HashMap products;
	/**
	 * Product ids currently switched on; the list starts empty, so every slider is first drawn
	 * off, and this same list object is given to the presenter on each refresh.
	 */
	private final ArrayList selectedKeys;
	
	public FilterPanel(ProductFilterView presenter, HashMap products) {
		this.presenter = presenter;
		this.products = products;
		this.selectedKeys = new ArrayList();
	}

		
	private void onSwipe(final CardsDetailPage dlg, final Direction dir) {
		// Swipes are ignored on a closed dialog and whenever H1() of the product list is positive.
		if(!dlg.isOpened() || productsPanel.H1() > 0)
			return;
		
		// Only TOP and TOP_SHORT close the dialog; every other direction does nothing.
		switch(dir) {
		case TOP_SHORT:		
		case TOP:
			dlg.onCloseRequested();
			break;
		}

	}

	private void onSliderToggled(final ProductDetails product, final ScaledImageButton sender, final InputEvent ev) {
		
		
		// The id is either removed or added, so a second tap on the same slider restores both the
		// image and the list.
		if(selectedKeys.contains(product.getProductId())){
			sender.loadFromResource("slider-off.png", true);
			selectedKeys.remove(product.getProductId());
		}else{
			sender.loadFromResource("slider-on.png", true);
			selectedKeys.add(product.getProductId());
		}
		// Each toggle starts its own thread, which hands refreshDerivatives to callSerially.
		new Thread(this::refreshAsync).start();

	}
	
	private static void onCloseClick(final CardsDetailPage dlg, final InputEvent ev) {
		dlg.onCloseRequested();
	}
	
	
	private void refreshDerivatives() {
		presenter.applyProductFilter(ServiceType.DERIVATIVE, selectedKeys);
	}
	
	private void refreshAsync() {
		// The presenter receives the list as it stands when the queued call runs, which may
		// already include later toggles.
		App.getInstance().callSerially(this::refreshDerivatives);
	}
	
	public Panel buildView(final CardsDetailPage dlg) {
		productsPanel.V7(true);
		productsPanel.h5(false);
		
		SwipeDetector swDetector = new SwipeDetector(rootPanel);
		swDetector.addListener((Direction d) -> onSwipe(dlg, d));

		// With no products the root is returned bare, with no header and no rows, though the swipe
		// listener is already attached.
		if(products == null) {
			return rootPanel;
		}
		
		for(final ProductDetails product : (Collection<ProductDetails>) products.values()) {
			
			// Products with the id VPCED get no row.
			if(product.getProductId().equals("VPCED")){
				continue;
			}
			
			Panel innerPetrolItemContainer = new Panel(new RegionLayout());
			innerPetrolItemContainer.u5("PetrolProductsRowContainer");

			// Product name label
			TextLabel providerLabel = new TextLabel(22, product.getProductName().toUpperCase(), "FilterProductName");

			String price = LocalStrings.getInstance().getString("card_money_fuel_price_unknown", "Unknown");
			try {
				// A price that is not a number keeps the "Unknown" text, and a null price throws
				// NullPointerException.
				price = TextUtils2.formatNumber(Double.valueOf(product.getPrice()));
			} catch (NumberFormatException e){
				e.printStackTrace();
			}

			String currency = AppSettings.getInstance().getCurrency();
			String unitName = product.getCurrency();
			// A non-empty currency on the product overrides the app-wide setting; either way a
			// leading space separates it from the price text.
			if (unitName != null && !"".equals(unitName)) {
				currency = " " + unitName;
			}
			else {
				currency = " " + currency;
			}
			TextLabel priceLabel = new TextLabel(15, price + currency, "SmallBlueLabel");

            ScaledImageButton petrolCheckBox;
			// The slider's starting image follows the current selection, so a rebuilt view keeps
			// earlier toggles.
			if(selectedKeys.contains(product.getProductId())){
				petrolCheckBox = new ScaledImageButton("slider-on.png", true);
			}else{
				petrolCheckBox = new ScaledImageButton("slider-off.png", true);
			}
			
			petrolCheckBox.E6(ev -> {
				onSliderToggled(product, petrolCheckBox, ev);
			});
			
			Panel westContainer = new Panel(Layouts.vertical());
			westContainer.Y5(providerLabel).Y5(priceLabel);

			innerPetrolItemContainer.a6("West", westContainer)
					.a6("East", petrolCheckBox);

			productsPanel.Y5(innerPetrolItemContainer);

			// A separator panel follows each row, including the last.
			productsPanel.add(new Panel(Layouts.vertical(), "FilterProductsSeparate"));
		}
		
		Panel rhp = new Panel(new RegionLayout());
		TextLabel inl = new TextLabel(
				22,
				LocalStrings.getInstance().getString("pickFuels", "Choose fuel types"),						
				"HomeBottomPopupDialogHeader");
		ImageButton closeBtn = new ScaledImageButton("closePetrolProductsImage.png");
		closeBtn.E6(ev -> onCloseClick(dlg, ev));
		
		rhp.a6("West", inl).a6("East", closeBtn);
		// The header is added after the rows but sits above them because the region layout places
		// it in North.
		rootPanel.a6("North", rhp);
		rootPanel.a6("Center", productsPanel);

		return rootPanel;
	}
	
}
