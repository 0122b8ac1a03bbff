/*
 * Builds the gas station filter sheet on its own thread: a scrollable panel with a collapsible
 * products section, with one switch per cached product, and a collapsible additional services
 * section, with a grid of service icons. The selectedProducts and selectedServices lists passed in
 * are changed in place as items are toggled, and each toggle then asks the screen to refresh its
 * stations. run builds everything while holding this object's monitor and calls notifyAll in
 * finally, so a thread waiting on the builder wakes once building ends, even if it fails.
 * Expanding one section collapses the other.
 */
package app.screens;

import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import logging.Logger;
import events.InputEvent;

import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.ui3.TintedPanel;
import app.ui3.CardsListPage;
import app.ui3.AdditionalServicesPanel;

import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;


import app.i18n.LocalStrings;

import app.portal.model.ProductDetails;
import app.portal.model.ServiceEntry;
import app.state.SessionState;
import app.station.ServiceCatalog;

import java.util.ArrayList;
import java.util.Iterator;

public class GasStationFilterBuilder extends Thread {

	private ScaledImageButton servicesArrowIcon;
	private Panel servicesPanel;
	private Panel servicesContent;
	private ScaledImageButton productsArrowIcon;
	private Panel productsPanel;
	private Panel productsContent;
	/**
	 * Root region panel created at the start of run. The expand and collapse methods revalidate
	 * it, so they need run to have created the panels first.
	 */
	private Panel sectionsContainer;
	private Panel backgroundContainer;
	/**
	 * Screen that is asked to refresh its stations after each toggle.
	 */
	private final GasStationsScreen listener;
	/**
	 * Holds service ids; contains and remove compare them by equals.
	 */
	private final ArrayList selectedServices;
	private final ArrayList selectedProducts;
	
	public GasStationFilterBuilder(GasStationsScreen listener,  ArrayList selectedServices, ArrayList selectedProducts) {
		this.listener = listener;
		this.selectedServices  = selectedServices;
		this.selectedProducts = selectedProducts;
	}
	/**
	 * The visibility of productsPanel is treated as the open state; the parent is revalidated
	 * afterwards to lay out the change.
	 */
	private void toggleProducts(Panel parent, final InputEvent e) {
		if(productsPanel.isVisible()) {
			setProductsExpanded(false);
		} else {
			setProductsExpanded(true);
		}
		parent.revalidate();
	}
	/**
	 * Flips the id's membership and the slider image, then calls refreshStations directly from the
	 * click handler.
	 */
	private void toggleProduct(final String id,final ScaledImageButton iconBtn, final InputEvent e) {
		if(selectedProducts.contains(id)) {
			selectedProducts.remove(id);
			iconBtn.loadFromResource("slider-off.png", true);
			iconBtn.setStyleName("GasStationFilterItemIcon");
		} else {
			selectedProducts.add(id);
			iconBtn.loadFromResource("slider-on.png", true);
			iconBtn.setStyleName("GasStationFilterItemIcon");
		}
		listener.refreshStations();
	}
	private void toggleServices(Panel parent, InputEvent e) {
		if(servicesPanel.isVisible()) {
			setServicesExpanded(false);
		} else {
			setServicesExpanded(true);
		}
		parent.revalidate();
	}
	/**
	 * Picks the image from resIcon, with a "_selected" suffix when the service is chosen. Example:
	 * resIcon "x" shows "x_selected.png" when added and "x.png" when removed. The new thread only
	 * hands refreshStations to App.post, so the refresh runs through that queue and not inside
	 * this handler.
	 */
	private void toggleService(final String id,final ScaledImageButton iconBtn, String resIcon, InputEvent e) {
		if(selectedServices.contains(id)) {
			iconBtn.loadFromResource(resIcon+".png", true);
			iconBtn.setStyleName("GasStationFilterItemIcon");
			selectedServices.remove(id);
		} else {
			iconBtn.loadFromResource(resIcon+"_selected.png", true);
			iconBtn.setStyleName("GasStationFilterItemIcon");
			selectedServices.add(id);
		}
		new Thread(new Runnable() {
			@Override
			public void run(){
				App.getInstance().post(new Runnable() {
					@Override
					public void run() {
						listener.refreshStations();
					}
				});
			}
		}).start();
		
	}
	/**
	 * Expanding removes and re-adds productsContent so that it is present exactly once, shows the
	 * panel and collapses services. Collapsing hides the panel and detaches the content. The
	 * mutual calls stop after one step, because the collapse branches do not call back.
	 */
	private void setProductsExpanded(final boolean expand) {
		if(expand) {
			productsArrowIcon.loadFromResource("gas-stations-filter-arrow-to-top.png", true);
			productsArrowIcon.setStyleName("GasStationFilterRightIconMargin");
			productsPanel.remove(productsContent);
			productsPanel.add(productsContent);
			productsPanel.setVisible(true);
			setServicesExpanded(false);
		} else {
			productsPanel.setVisible(false);
			productsArrowIcon.loadFromResource("gas-stations-filter-arrow-to-bottom.png", true);
			productsPanel.remove(productsContent);
			productsArrowIcon.setStyleName("GasStationFilterRightIconMargin");
		}
		sectionsContainer.revalidate();
	}
	/**
	 * Mirrors setProductsExpanded for the services section; expanding collapses products.
	 */
	private void setServicesExpanded(boolean expand) {
		if(expand) {
			servicesArrowIcon.loadFromResource("gas-stations-filter-arrow-to-top.png", true);
			servicesArrowIcon.setStyleName("GasStationFilterRightIconMargin");
			servicesPanel.setVisible(true);
			servicesPanel.remove(servicesContent);
			servicesPanel.add(servicesContent);
			setProductsExpanded(false);
		} else {
			servicesPanel.setVisible(false);
			servicesArrowIcon.loadFromResource("gas-stations-filter-arrow-to-bottom.png", true);
			servicesArrowIcon.setStyleName("GasStationFilterRightIconMargin");
			servicesPanel.remove(servicesContent);
		}
		sectionsContainer.revalidate();
	}
	@Override
	public void run() {
		// notifyAll in the finally block needs this monitor, and holding it for the whole build
		// makes waiters see a finished, or failed, build.
		synchronized(this) {
		try {
			Layouts layout = Layouts.create();
			Panel container = new Panel(layout);
			RegionLayout boxLayout = new RegionLayout();
			// Created before any expand or collapse call below, because each of those revalidates
			// it.
			sectionsContainer = new Panel(boxLayout);
			{
				backgroundContainer = new CardsListPage();
				backgroundContainer.setStyleName("GasStationFilterBackgroundContainer");
				// Starts hidden and ends up combined behind the filter container at the end of
				// run.
				backgroundContainer.setVisible(false);
				
				container.setStyleName("GasStationFilterContainer");
				
				String title = LocalStrings.getInstance().get("gas_stations_filters", "Filters");
				TextLabel titleLabel = new TextLabel(25.0f,title,"GasStationFilterHeaderLabel");
				container.add(titleLabel);
				container.add(new TintedPanel(null,0xcbcbcb,0xff));
			
				{
					Layouts layout2 = Layouts.create();
					Panel filtersPanel = new Panel(layout2);
					filtersPanel.setStyleName("NoPaddingNoMarginNoBackground");
					filtersPanel.setScrollable(true);
					filtersPanel.setScrollbarsVisible(false);
					container.add(filtersPanel);
					
					{
						RegionLayout productsTabLayout = new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE);
						Panel productsTab = new Panel(productsTabLayout);
						productsTab.setStyleName("GasStationFilterSectionHeaderContainer");
				
						ImageButton productsIcon = new ScaledImageButton("gas-stations-filter-products.png");
						productsIcon.setStyleName("GasStationFilterSectionIcon");
						productsTab.addToRegion("West",productsIcon);
				
						String productsLabel = LocalStrings.getInstance().get("gas_stations_products_label", "Products");
						productsTab.addToRegion("Center",Components.row(new TextLabel(14.0f,productsLabel,"GasStationFilterSectionHeaderLabel")));
				
						productsArrowIcon = new ScaledImageButton("gas-stations-filter-arrow-to-bottom.png");
						productsArrowIcon.setStyleName("GasStationFilterRightIconMargin");
						productsTab.addToRegion("East",productsArrowIcon);
				
						// The empty button is combined with the header row and receives the clicks
						// that toggle the section.
						final ImageButton productsTabBtn = new ImageButton("");
						productsTabBtn.setStyleName("NoPaddingNoMarginNoBackground");
						final Component productsFilterSectionHeader = LayoutFactory.combine(productsTab,productsTabBtn);
						filtersPanel.add(productsFilterSectionHeader);
					
						LayoutFactory productsTabContentLayout = new LayoutFactory();
						productsPanel = new Panel(productsTabContentLayout);
						productsPanel.setStyleName("NoPaddingNoMarginNoBackground");
						// Starts hidden; the calls at the end of the build decide which section
						// opens.
						productsPanel.setVisible(false);
						filtersPanel.add(productsPanel);
					
						final Panel filterPanel = filtersPanel;
						productsTabBtn.addClickListener((e) -> toggleProducts(filterPanel, e));
					
						filtersPanel.add(new TintedPanel(null,0x204a7c,0xff));
							
						// The content is built only while the field is null, so a second run
						// reuses the existing rows and their switch images.
						if(productsContent == null) {
							Layouts productsListLayout = Layouts.create();
							productsContent = new Panel(productsListLayout);
							productsContent.setStyleName("GasStationFilterItemsContent");
							productsContent.setScrollable(true);
							productsContent.setScrollbarsVisible(false);
					
							{
								// Products come from the values of the session cache. When the
								// cache is null or empty, the products section stays empty.
								if(SessionState.getInstance().getCache() != null && !SessionState.getInstance().getCache().isEmpty()) {
									boolean isFirst = true;
									productsContent.add(new TintedPanel(null,0x204a7c,0xff));
									Iterator it = SessionState.getInstance().getCache().values().iterator();
									while(it.hasNext()){
										ProductDetails product = (ProductDetails) it.next();
										// Entries with a blank name or id are skipped and do not
										// count as the first item, so no leading separator
										// appears.
										if(product.getProductName() == null || "".equals(product.getProductName().trim()) || product.getProductId() == null || "".equals(product.getProductId().trim())) {
											continue;
										}
										// separator only between items, not before the first one
										if(isFirst) {
											isFirst = false;
										} else {
											productsContent.add(new TintedPanel("GasStationFilterItemSeparator",0xc3c3c3,0xff));
										}
										// The label shows the upper-cased product name, but the
										// switch and the selection list use the product id.
										String title2 = product.getProductName().toUpperCase();
										TextLabel productsName = new TextLabel(14.0f,title2,"GasStationFilterItemLabel");
								
										final String id = product.getProductId();
										ScaledImageButton productsSwitch = null;
										// Each switch starts in the state given by the shared
										// selectedProducts list.
										if(selectedProducts.contains(id)) {
											productsSwitch = new ScaledImageButton("slider-on.png");
										} else {
											productsSwitch = new ScaledImageButton("slider-off.png");
										}

										
										productsSwitch.setStyleName("GasStationFilterItemIcon");
										final ScaledImageButton iconBtn = productsSwitch;
										
										productsSwitch.addClickListener((e) -> toggleProduct(id,iconBtn, e));
										
										Component productsFilterItem = LayoutFactory.combine(Components.row(productsName),Components.single(productsSwitch));
										productsFilterItem.setStyleName("GasStationFilterItemContainer");
										productsContent.add(productsFilterItem);
									}					
								}
							}
						}
						filtersPanel.revalidate();
								
					
						{
							RegionLayout additionalServicesTabLayout = new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE);
							Panel additionalServicesTab = new Panel(additionalServicesTabLayout);
							additionalServicesTab.setStyleName("GasStationFilterSectionHeaderContainer");
					
					
							ImageButton additionalServicesIcon = new ScaledImageButton("gas-stations-filter-additional-service.png");
							additionalServicesIcon.setStyleName("GasStationFilterSectionIcon");
							additionalServicesTab.addToRegion("West",additionalServicesIcon);
					
							String serviceTitle = LocalStrings.getInstance().get("gas_stations_additional_services_label", "Additional services");
							additionalServicesTab.addToRegion("Center",Components.row(new TextLabel(14.0f,serviceTitle,"GasStationFilterSectionHeaderLabel")));
					
							servicesArrowIcon = new ScaledImageButton("gas-stations-filter-arrow-to-bottom.png");
							servicesArrowIcon.setStyleName("GasStationFilterRightIconMargin");
							additionalServicesTab.addToRegion("East",servicesArrowIcon);
					
					
							final ImageButton additionalServicesTabBtn = new ImageButton("");
							additionalServicesTabBtn.setStyleName("NoPaddingNoMarginNoBackground");
					
							final Component additionalServicesFilterSectionHeader = LayoutFactory.combine(additionalServicesTab,additionalServicesTabBtn);
							filtersPanel.add(additionalServicesFilterSectionHeader);
					
							LayoutFactory additionalServicesTabContentLayout = new LayoutFactory();
									
							servicesPanel = new Panel(additionalServicesTabContentLayout);
							servicesPanel.setStyleName("NoPaddingNoMarginNoBackground");
							filtersPanel.add(servicesPanel);
									
							// Reuses the filtersPanel reference captured for the products header.
							additionalServicesTabBtn.addActionListener((e) -> toggleServices(filterPanel, e));
							filtersPanel.add(new TintedPanel(null,0x204a7c,0xff));
							if(servicesContent == null) {
								Layouts additionalServicesListLayout = Layouts.create();
								servicesContent = new Panel(additionalServicesListLayout);
								servicesContent.setStyleName("GasStationFilterItemsContent");
								servicesContent.setScrollable(true);
								servicesContent.setScrollbarsVisible(false);
								servicesContent.add(new TintedPanel(null,0x204a7c,0xff));
								ServiceCatalog serviceLookup = new ServiceCatalog();
								// Rows are the ceiling of size / 3. Example: 7 entries give 7 / 3
								// = 2 with a remainder of 1, so 3 rows.
								int cols = 3;
								int rows = serviceLookup.getLookup().size()/cols;
								{
									int modulo = serviceLookup.getLookup().size()%cols;
									if(modulo > 0) {
										rows += 1;
									}
									GridLayout gridLayout = new GridLayout(rows, cols);
									Panel additionalServicesList = new Panel(gridLayout);
									AdditionalServicesPanel cardsListBuilder = new AdditionalServicesPanel(null);	
							
			
									{	
										for(ServiceEntry item: (ArrayList<ServiceEntry>) serviceLookup.getItems()){
											// The entry's name serves as the image base name and
											// as the localization key, with itself as the
											// fallback.
											final String id = item.getId();
											String imgResource = item.getName();
											String title2 = item.getName();
											title2 = LocalStrings.getInstance().get(title2, title2);
											TextLabel serviceName = new TextLabel(title2);
											serviceName.setStyleName("GasStationFilterItemLabel");
											ScaledImageButton servicePhoto = null;
											// An entry whose image button throws
											// NullPointerException is logged and left out of the
											// grid.
											try {
												if(selectedServices.contains(id)) {
													servicePhoto = new ScaledImageButton(imgResource+"_selected.png");
												} else {
													servicePhoto = new ScaledImageButton(imgResource+".png");
												}
											} catch(NullPointerException ex) {
												Logger.log(ex);
												continue;
											}
									
					
											Panel servicePanel = cardsListBuilder.createServiceCell(servicePhoto, LocalStrings.getInstance().get(imgResource, imgResource));
											additionalServicesList.add(servicePanel);
									
									
											servicePhoto.setStyleName("GasStationFilterItemIcon");
											final ScaledImageButton photo = servicePhoto;
											final String img = imgResource;
											servicePhoto.addClickListener((e) -> toggleService(id,photo, img, e));
										}
									}
							
									servicesContent.add(additionalServicesList);
								}
							}
						}
						// Example: with services selected, services end up expanded and products
						// collapsed, whether or not products are selected, because the second call
						// collapses products. With no services selected, products end up expanded.
						if(selectedProducts.isEmpty() && !selectedServices.isEmpty()) {
							setProductsExpanded(false);
						} else {
							setProductsExpanded(true);
						}
						if(selectedServices.isEmpty()) {
							setServicesExpanded(false);
						} else {
							setServicesExpanded(true);
						}
				
					}
				}
			}
			// Layers the hidden background behind the filter container inside the root panel.
			sectionsContainer.addToRegion("Center",LayoutFactory.combine(backgroundContainer, container));
		} finally {
			notifyAll();
		}
		}
	}
}
