/*
 * Shows one card's details screen and lets the user block it, unblock it or mark it as the default
 * card. prepareContent runs in a fixed order: it loads the card details, limits, goods tree and
 * blocking reasons through authenticated requests, then builds a header (name, number, balance,
 * status) and a details section (limits, goods, flags, block bar). The balance is fetched on a
 * separate thread, and its label updates are posted back through callSerially. The loaders fill
 * shared fields (selectedCard, cardDetails, cardLimits, goodsTree, blockingReasons) that the
 * builders read later. The user's MANAGER or DRIVER position picks the card id, the endpoints and
 * which buttons appear.
 */
package app.screens;

import errors.WrappedException;
import gestures.SwipeEvents;
import gestures.SwipeEvents.Direction;
import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.ui.util.FormTimer;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.LoadingIndicator;
import app.widget.Panel;
import app.widget.ProgressDialog;
import app.widget.Toast;
import events.InputEvent;
import app.api.ApiRequester;
import app.api.parser.CodeNameListParser;
import app.api.parser.ConsumptionParser;
import app.api.parser.IdNameListParser;
import app.api.parser.TreeParser;
import app.card.balance.CardBalanceLoader;
import app.card.balance.CardDetailsLoader;
import app.json.JsonException;
import app.json.RequestParams;
import app.layout.TextUtils2;
import app.portal.model.Card;
import app.portal.model.FullDetailsCard;
import app.portal.model.GeoPoint;
import app.portal.model.Goods;
import app.portal.model.Limit;
import app.portal.model.SimpleDataObjects;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.screen.SwipeDetector;
import app.state.SessionState;
import app.station.SwipeDirection;
import app.ui3.CardsDetailPage;
import app.ui3.ConfiguredPanel;
import app.ui3.MenuDialog;
import app.ui3.ScaledImageButton;
import app.ui3.SingleCardElement;
import app.ui3.TextLabel;
import app.ui3.TintedPanel;
import data.store.DatabaseManager;
import errors.AuthException;
import errors.NetworkException;
import model2.Placement;
import rs.nis.agro.card.AppSettings;
import rs.nis.agro.card.AppSettings.UserPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailsScreen extends NotificationScreen {

	/**
	 * Set by setSelectedCard before the screen loads. For a MANAGER its id chooses which card is
	 * fetched. loadCardDetails then replaces it with the fetched card whenever the details contain
	 * one.
	 */
	private Card selectedCard;
	/**
	 * Result of the last fetchCardDetails call. The section builder, the balance thread, the block
	 * and unblock requests and the transactions link all read it without null checks.
	 */
	private FullDetailsCard cardDetails;
	/**
	 * Created fresh on each addDetailsSection run, just before addGoodsNodes appends into it, so
	 * it must not be used before that point.
	 */
	private Panel goodsLimitsPanel;
	/**
	 * Keeps the loader created for the most recent balance fetch in loadBalance.
	 */
	private CardBalanceLoader balanceService;
	/**
	 * Raw response of the goods tree request, which TreeParser turns into goodsTree.
	 */
	private Map goodsTreeResponse;
	/**
	 * Holds SimpleDataObjects items, as the cast in blockCardDialog requires. It is reset to an
	 * empty list at the start of every loadBlockingReasons and stays empty when the response is
	 * null.
	 */
	private ArrayList blockingReasons;
	/**
	 * Limit items from the limits request. This field is assigned only when the card allows limit
	 * lookups and the response is non-null; otherwise it keeps its earlier value, which starts as
	 * null.
	 */
	private ArrayList cardLimits;
	/**
	 * Region list response and its parsed form, filled by loadGoodsLimits when goods limits may be
	 * consulted.
	 */
	private Map regionsResponse = new HashMap();
	private ArrayList regions;
	/**
	 * Root of the goods tree; addGoodsNodes draws nothing while it is null.
	 */
	private Goods goodsTree = null;
	/**
	 * These header widgets are created in buildHeader; the balance thread later rewrites
	 * balanceCell's contents and both balance labels.
	 */
	private Panel balanceCell;
	private TextLabel balanceTitleLabel;
	private ScaledImageButton cardImage;
	private TextLabel balanceValueLabel;
	private TextLabel statusValueLabel;
	/**
	 * Created in fillContent; prepareContent appends the header and the details section to it.
	 */
	private ConfiguredPanel contentPanel;
	/**
	 * One Placement per limit row shown, pairing the row panel with a title and help text. It is
	 * cleared at the start of each section build so that a rebuild does not add duplicates.
	 */
	private final List limitItems = new ArrayList();

	/**
	 * Only the exact strings "" and "0" count as unset, so "0.00" or " 0" are treated as set
	 * limits and shown.
	 */
	private boolean isLimitSet(String limitValue) {
		return !"".equals(limitValue) && !"0".equals(limitValue);
	}

	/**
	 * Shows one row per limit, using the first set period in the order total, year, quarter,
	 * month, week, day. For example, total "0", year "" and month "500" give a row with 500 and
	 * the "Monthly" label. When nothing is set, "0" is passed with hasLimit false and the
	 * row reads "No limits".
	 */
	private void addLimitPeriodRow(Panel panel, Limit limit, String title, ImageButton actionButton) {
		if (isLimitSet(limit.getTotalLimit())) {
			addLimitRow(panel, limit, limit.getTotalLimit(), title, LocalStrings.getInstance().getString("total", "Total"), actionButton, true);
		} else if (isLimitSet(limit.getYearLimit())) {
			addLimitRow(panel, limit, limit.getYearLimit(), title, LocalStrings.getInstance().getString("yearly", "Yearly"), actionButton, true);
		} else if (isLimitSet(limit.getQuarterLimit())) {
			addLimitRow(panel, limit, limit.getQuarterLimit(), title, LocalStrings.getInstance().getString("quarterly", "Quarterly"), actionButton, true);
		} else if (isLimitSet(limit.getMonthLimit())) {
			addLimitRow(panel, limit, limit.getMonthLimit(), title, LocalStrings.getInstance().getString("monthly", "Monthly"), actionButton, true);
		} else if (isLimitSet(limit.getWeekLimit())) {
			addLimitRow(panel, limit, limit.getWeekLimit(), title, LocalStrings.getInstance().getString("weekly", "Weekly"), actionButton, true);
		} else if (isLimitSet(limit.getDayLimit())) {
			addLimitRow(panel, limit, limit.getDayLimit(), title, LocalStrings.getInstance().getString("daily", "Daily"), actionButton, true);
		} else {
			addLimitRow(panel, limit, "0", title, LocalStrings.getInstance().getString("noLimit", "No limits"), actionButton, false);
		}
	}

	// Shows the selected goods of the tree; descends one level when selected grandchildren exist
	private void addGoodsNodes(Goods goods, int depth) {
		// The tree stays null when goods limits were not requested or parsing failed, so nothing
		// is added.
		if (goods == null) {
			return;
		}
		final ArrayList children = goods.getChildren();
		final boolean selected = "true".equals(goods.getSelected());
		// A leaf appears only if it is selected. At depth 0 it becomes a titled white box; at any
		// other depth it becomes a plain label.
		if (children == null || children.isEmpty()) {
			if (selected) {
				if (depth == 0) {
					final Panel goodsPanel = new Panel(new RegionLayout());
					goodsPanel.u5("SingleCardAllowedGoodsContainer");
					final Panel mainPanel = new Panel(Layouts.vertical());
					mainPanel.u5("WhiteBackgroundGrayRoundedBorder");
					final TextLabel titleLabel = new TextLabel(goods.getTitle(), "SingleCardAllowedGoodsBlueLabel");
					final TextLabel mainTitleLabel = new TextLabel(goods.getTitle(), "SingleCardThickBlueLabelCenter");
					goodsPanel.a6("North", titleLabel);
					mainPanel.Y5(mainTitleLabel);
					goodsPanel.a6("Center", mainPanel);
					goodsLimitsPanel.Y5(goodsPanel);
				} else {
					goodsLimitsPanel.Y5(new TextLabel(goods.getTitle(), "SingleCardAllowedGoodsBlueLabel"));
				}
			}
			return;
		}
		// Scans one level down. anyChildSelected notes a selected child, anyGrandchildSelected
		// notes a selected grandchild, and hasGrandchild is set for every child that passes the
		// null check.
		boolean anyGrandchildSelected = false;
		boolean anyChildSelected = false;
		boolean hasGrandchild = false;
		if (children != null && !children.isEmpty()) {
			for (int j = 0; j < children.size(); ++j) {
				if ("true".equals(((Goods) children.get(j)).getSelected())) {
					anyChildSelected = true;
				}
				if (((Goods) children.get(j)).getChildren() == null || children.isEmpty()) {
					continue;
				}
				final ArrayList grandchildren = ((Goods) children.get(j)).getChildren();
				for (int k = 0; k < grandchildren.size(); ++k) {
					if ("true".equals(((Goods) grandchildren.get(k)).getSelected())) {
						anyGrandchildSelected = true;
					}
				}
				hasGrandchild = true;
			}
		}
		// When a grandchild is selected, this node is not drawn and each child is processed as its
		// own root. For example, root > Fuel > [Diesel selected, Petrol] (Diesel and Petrol having
		// no children) recurses into Fuel, which has no grandchildren. Fuel then produces one box
		// titled Fuel that lists Diesel.
		if (hasGrandchild && anyGrandchildSelected) {
			for (int l = 0; l < children.size(); ++l) {
				this.addGoodsNodes((Goods) children.get(l), 0);
			}
			return;
		}
		// Otherwise one box titled with this node lists its selected children. If the node is
		// selected but none of its children are, the box has a title and an empty body.
		if (selected || anyChildSelected) {
			final Panel goodsPanel2 = new Panel(new RegionLayout());
			final Panel mainPanel2 = new Panel(Layouts.vertical());
			for (int m = 0; m < children.size(); ++m) {
				if (((Goods) children.get(m)).getSelected().equals("true")) {
					mainPanel2.Y5(new TextLabel(22, ((Goods) children.get(m)).getTitle(), "SingleCardThickBlueLabelCenter"));
				}
			}
			final TextLabel titleLabel2 = new TextLabel(15, goods.getTitle(), "SingleCardAllowedGoodsBlueLabel");
			goodsPanel2.a6("Center", mainPanel2);
			goodsPanel2.u5("WhiteBackgroundGrayRoundedBorder");
			final Panel titlePanel = new Panel(new RegionLayout());
			titlePanel.u5("SingleCardAllowedGoodsContainer");
			titlePanel.a6("North", titleLabel2);
			titlePanel.a6("Center", goodsPanel2);
			goodsLimitsPanel.Y5(titlePanel);
		}
	}

	/**
	 * Builds a bottom sheet with a red title bar and exit button, then a scrollable list of
	 * reasons, each covered by a transparent button that calls blockWithReason. A transparent area
	 * above the content closes the sheet when the user swipes it upward or taps outside the
	 * content.
	 */
	private void blockCardDialog() {
		final CardsDetailPage popupDialog = new CardsDetailPage();
		popupDialog.u5("WhiteBackground");
		popupDialog.setLayout(Layouts.vertical());
		final Panel popupDialogContent = new Panel(Layouts.vertical());
		if (TextUtils2.isMobileDevice()) {
			popupDialogContent.u5("WhiteBottomPopupDialogIPhoneX");
		} else {
			popupDialogContent.u5("WhiteBottomPopupDialog");
		}
		final Panel titlePanel = new Panel(Layouts.vertical());
		titlePanel.u5("BottomRedPopupDialog");
		final BaseTextField titleLabel = new TextLabel(22, LocalStrings.getInstance().getString("Block", "Block card"), "LargeWhiteLabel");
		titleLabel.M1().g0(4);
		final BaseTextField titleLabel2 = new TextLabel(15, LocalStrings.getInstance().getString("reasonForBlocking", "Block card"), "SmallWhiteLabel");
		titleLabel2.M1().g0(4);
		titlePanel.Y5(titleLabel).Y5(titleLabel2);
		final ImageButton exitBtn = new ImageButton("");
		exitBtn.u5("TransparentBackground");
		exitBtn.E6(e -> closeDialog(popupDialog, e));
		popupDialogContent.add(LayoutFactory.encloseIn(titlePanel, exitBtn));
		final Panel reasonsPanel = new Panel(Layouts.vertical());
		reasonsPanel.setScrollableY(true);
		// With no reasons loaded, a text message replaces the list, so the sheet offers no way to
		// send a block request.
		if (blockingReasons != null && !blockingReasons.isEmpty()) {
			// reason is final per iteration, so each button's lambda captures its own reason.
			for (final SimpleDataObjects reason : (ArrayList<SimpleDataObjects>) blockingReasons) {
				final ImageButton reasonButton = new ImageButton("", "TransparentBackground");
				reasonButton.E6(e -> blockWithReason(reason, popupDialog, e));
				final Panel reasonPanel = new Panel(new RegionLayout(), "WhiteBackground");
				final BaseTextField reasonLabel = new TextLabel(18, reason.getCgtName(), "BoldBlueLabelCenter");
				reasonLabel.M1().A1((byte) 1);
				reasonLabel.M1().q1(2, 2, 0, 0);
				reasonPanel.a6("Center", reasonLabel);
				final TintedPanel tintedPanel = new TintedPanel();
				reasonPanel.a6("South", tintedPanel);
				reasonsPanel.add(LayoutFactory.encloseIn(reasonPanel, reasonButton));
			}
		} else {
			reasonsPanel.c6(LocalStrings.getInstance().getString("single_card_not_missing_blocking_reasons", "Missing blocking reasons"));
		}
		popupDialogContent.add(reasonsPanel);
		final Panel outsideTapArea = new Panel(Layouts.vertical());
		outsideTapArea.u5("TransparentBackground");
		// The swipe detector and the tap handler are attached to the outside area only, not to the
		// reason list.
		final SwipeDetector swipeDetector = new SwipeDetector(outsideTapArea);
		swipeDetector.addListener(e -> dismissWhenAtTop(popupDialog, e));
		outsideTapArea.I(e -> dismissIfOutsideTap(popupDialogContent, popupDialog, e));
		popupDialog.add(LayoutFactory.encloseIn(outsideTapArea, popupDialogContent));
		// The first value is the display height divided by 1.8 and truncated, e.g. 1920 gives 1066.
		popupDialog.showWithAnimation((int) (App.getInstance().getDisplayHeight() / 1.8), 0, 0, 0, SwipeDirection.BOTTOM_TO_TOP);
	}

	/**
	 * Appends rows in this fixed order: plates, transactions link, limit rows in cardLimits order,
	 * group, card type, goods link (managers), selected goods, vehicle type, mileage,
	 * personalization, use of funds, out of tank (managers), device tag. The block or unblock bar
	 * goes on details, not inside detailsPanel. The method reads cardDetails.getDetails() and its
	 * card without null checks, so both must be present.
	 */
	private void addDetailsSection(Panel details) {
		final Panel detailsPanel = new Panel(new Layouts(Layouts.Y_AXIS), "SingleCardActivityDetailItemsContainer");
		details.Y5(detailsPanel);
		detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("PlatesNumber", "Licence plate").toUpperCase() + ":", selectedCard.getPlatesNo(), false, true).buildView());
		final ImageButton transactionButton = new ImageButton();
		transactionButton.u5("TransparentBackground");
		transactionButton.addActionListener(this::openTransactionsScreen);
		detailsPanel.add(LayoutFactory.encloseIn(new SingleCardElement(LocalStrings.getInstance().getString("transactions", "Transactions"), LocalStrings.getInstance().getString("transactions_overview", "Transactions overview"), true, true).buildView(), transactionButton));
		Limit limit = null;
		ImageButton actionButton = null;
		limitItems.clear();
		// Limit types are matched as exact strings, and each of the four recognised types gets one
		// row. An item of any other type adds no row and no Placement.
		if (cardLimits != null && cardLimits.size() > 0) {
			for (int i = 0; i < cardLimits.size(); ++i) {
				Limit item = (Limit) cardLimits.get(i);
				if (item.getLimitType().equals("FINANSIJKI")) {
					limit = new Limit();
					limit = item;
					// Only managers get a button on the row, opening CardLimitsScreen. Drivers get
					// the same row with a null button, which addLimitRow renders without a button.
					if (AppSettings.getInstance().getUserPosition() == UserPosition.MANAGER) {
						actionButton = new ImageButton();
						actionButton.u5("TransparentBackground");
						actionButton.E6(this::openFinancialLimit);
					} else {
						actionButton = null;
					}
					final Panel limitPanel = new Panel(new Layouts(Layouts.Y_AXIS), "NoPaddingNoMarginNoBackground");
					detailsPanel.Y5(limitPanel);
					addLimitPeriodRow(limitPanel, limit, LocalStrings.getInstance().getString("financial_limits", "Financial limit").toUpperCase(), actionButton);
					limitItems.add(new Placement(Placement.Side.TOP, limitPanel,
							LocalStrings.getInstance().getString("financial_limits", "Financial limit"),
							LocalStrings.getInstance().getString("card_details_financial_limits_help", "card_details_financial_limits_help")));
				} else if (item.getLimitType().equals("KOLICINSKI")) {
					limit = new Limit();
					limit = item;
					if (AppSettings.getInstance().getUserPosition() == UserPosition.MANAGER) {
						actionButton = new ImageButton();
						actionButton.u5("TransparentBackground");
						actionButton.E6(this::openQuantityLimit);
					} else {
						actionButton = null;
					}
					final Panel limitPanel = new Panel(new Layouts(Layouts.Y_AXIS), "NoPaddingNoMarginNoBackground");
					detailsPanel.Y5(limitPanel);
					addLimitPeriodRow(limitPanel, limit, LocalStrings.getInstance().getString("quantity_limits", "Quantity limit").toUpperCase(), actionButton);
					limitItems.add(new Placement(Placement.Side.TOP, limitPanel,
							LocalStrings.getInstance().getString("quantity_limits", "Quantity limit"),
							LocalStrings.getInstance().getString("card_details_quantity_limits_help", "card_details_quantity_limits_help")));
				} else if (item.getLimitType().equals("TRANSACTIONCOUNT")) {
					limit = new Limit();
					limit = item;
					if (AppSettings.getInstance().getUserPosition() == UserPosition.MANAGER) {
						actionButton = new ImageButton();
						actionButton.u5("TransparentBackground");
						actionButton.E6(this::openTransactionLimit);
					} else {
						actionButton = null;
					}
					final Panel limitPanel = new Panel(new Layouts(Layouts.Y_AXIS), "NoPaddingNoMarginNoBackground");
					detailsPanel.Y5(limitPanel);
					addLimitPeriodRow(limitPanel, limit, LocalStrings.getInstance().getString("transaction_limits", "Transaction limit").toUpperCase(), actionButton);
					limitItems.add(new Placement(Placement.Side.TOP, limitPanel,
							LocalStrings.getInstance().getString("transaction_limits", "Transaction limit"),
							LocalStrings.getInstance().getString("card_details_transaction_limits_help", "card_details_transaction_limits_help")));
				} else if (item.getLimitType().equals("TOTAL")) {
					limit = new Limit();
					limit = item;
					if (AppSettings.getInstance().getUserPosition() == UserPosition.MANAGER) {
						actionButton = new ImageButton();
						actionButton.u5("TransparentBackground");
						actionButton.E6(this::openTotalLimit);
					} else {
						actionButton = null;
					}
					final Panel limitPanel = new Panel(new Layouts(Layouts.Y_AXIS), "NoPaddingNoMarginNoBackground");
					detailsPanel.Y5(limitPanel);
					addLimitPeriodRow(limitPanel, limit, LocalStrings.getInstance().getString("sum_of_limits", "Total limit").toUpperCase(), actionButton);
					limitItems.add(new Placement(Placement.Side.TOP, limitPanel,
							LocalStrings.getInstance().getString("sum_of_limits", "Total limit"),
							LocalStrings.getInstance().getString("card_details_total_limits_help", "card_details_total_limits_help")));
				}
			}
		}
		detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("Group", "Group").toUpperCase(), cardDetails.getDetails().getCardGroupName(), false, true).buildView());
		detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("CardType", "Card type").toUpperCase(), cardDetails.getDetails().getCard().getCardTypeName(), false, true).buildView());
		final ImageButton goodsButton = new ImageButton("", "TransparentBackground");
		goodsButton.E6(this::openGoodsLimitsPage);
		// Only MANAGER adds the goods limits link; DRIVER and any other position add nothing here.
		switch (AppSettings.getInstance().getUserPosition()) {
		case MANAGER:
			detailsPanel.add(LayoutFactory.encloseIn(new SingleCardElement(LocalStrings.getInstance().getString("goodsLimit", "Goods limits").toUpperCase(), LocalStrings.getInstance().getString("availableGoods", "Available goods"), true, false).buildView(), goodsButton));
			break;
		case DRIVER:
			break;
		}
		// The goods panel is recreated before addGoodsNodes fills it from goodsTree, then placed
		// under the goods link.
		goodsLimitsPanel = new Panel(Layouts.vertical());
		addGoodsNodes(goodsTree, 0);
		detailsPanel.Y5(goodsLimitsPanel);
		detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("VehicleType", "Vehicle type").toUpperCase(), cardDetails.getDetails().getCard().getVehicleTypeName(), false, true).buildView());
		// Each yes/no flag is a string compared with "true", so any other value, including "TRUE",
		// is shown as No.
		if (cardDetails.getDetails().getMileage().equals("true")) {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("Mileage", "Mileage").toUpperCase(), LocalStrings.getInstance().getString("yes", "Yes"), false, true).buildView());
		} else {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("Mileage", "Mileage").toUpperCase(), LocalStrings.getInstance().getString("no", "No"), false, true).buildView());
		}
		if (cardDetails.getCardPersonalization().equals("true")) {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("Personalized", "Personalized").toUpperCase(), LocalStrings.getInstance().getString("yes", "Yes"), false, true).buildView());
		} else {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("Personalized", "Personalized").toUpperCase(), LocalStrings.getInstance().getString("no", "No"), false, true).buildView());
		}
		if (cardDetails.getDetails().getUseOtherClientBalance().equals("true")) {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("usingFunds", "Using funds").toUpperCase(), LocalStrings.getInstance().getString("yes", "Yes"), false, true).buildView());
		} else {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("usingFunds", "Using funds").toUpperCase(), LocalStrings.getInstance().getString("no", "No"), false, true).buildView());
		}
		switch (AppSettings.getInstance().getUserPosition()) {
		case MANAGER:
			// The out-of-tank row uses createDetailRow rather than SingleCardElement, and only
			// managers see it.
			if (cardDetails.getDetails().getOutOfTankAllowed().equals("true")) {
				detailsPanel.add(this.createDetailRow(LocalStrings.getInstance().getString("outOfTank", "Out of tank").toUpperCase(), LocalStrings.getInstance().getString("yes", "Yes")));
			} else {
				detailsPanel.add(this.createDetailRow(LocalStrings.getInstance().getString("outOfTank", "Out of tank").toUpperCase(), LocalStrings.getInstance().getString("no", "No")));
			}
			break;
		case DRIVER:
			break;
		}
		if (cardDetails.getTagUnit().equals("true")) {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("deviceTag", "Device tag").toUpperCase(), LocalStrings.getInstance().getString("yes", "Yes"), false, true).buildView());
		} else {
			detailsPanel.add(new SingleCardElement(LocalStrings.getInstance().getString("deviceTag", "Device tag").toUpperCase(), LocalStrings.getInstance().getString("no", "No"), false, true).buildView());
		}
		final Panel blockPanel = new Panel(new RegionLayout());
		final Panel unblockPanel = new Panel(new RegionLayout());
		if (TextUtils2.isMobileDevice()) {
			blockPanel.u5("BottomRedPopupDialogIPhoneX");
			unblockPanel.u5("BottomBluePopupDialogIPhoneX");
		} else {
			blockPanel.u5("BottomRedPopupDialog");
			unblockPanel.u5("BottomBluePopupDialog");
		}
		final BaseTextField blockLabel = new TextLabel(22, LocalStrings.getInstance().getString("Block", "Block card"), "LargeWhiteLabel");
		blockLabel.M1().g0(4);
		final BaseTextField unblockLabel = new TextLabel(22, LocalStrings.getInstance().getString("Unblock", "Unblock card"), "LargeWhiteLabel");
		unblockLabel.M1().g0(4);
		final ImageButton buttonWrapper = new ImageButton("", "TransparentBackground");
		// An active card shows a red block bar for every position. An inactive card shows an
		// unblock bar for managers, and drivers get a static "Card blocked" bar that is not
		// wrapped in a button.
		if (cardDetails.getDetails().getCard().isActive()) {
			buttonWrapper.E6(this::onBlockCardClick);
			blockPanel.a6("Center", blockLabel);
			details.add(LayoutFactory.encloseIn(blockPanel, buttonWrapper));
		} else {
			buttonWrapper.E6(this::unblockCard);
			unblockPanel.a6("Center", unblockLabel);
			switch (AppSettings.getInstance().getUserPosition()) {
			case MANAGER:
				details.add(LayoutFactory.encloseIn(unblockPanel, buttonWrapper));
				break;
			case DRIVER:
				final Panel driverBlockPanel = new Panel(new RegionLayout());
				if (TextUtils2.isMobileDevice()) {
					driverBlockPanel.u5("BottomRedPopupDialogIPhoneX");
				} else {
					driverBlockPanel.u5("BottomRedPopupDialog");
				}
				final Component driverBlockLabel = new TextLabel(22, LocalStrings.getInstance().getString("CardBlocked", "Card blocked"), "LargeWhiteLabel");
				driverBlockLabel.J0().g0(4);
				driverBlockLabel.J0().A1((byte) 2);
				driverBlockLabel.J0().q1(5, 5, 0, 0);
				driverBlockPanel.a6("Center", driverBlockLabel);
				details.Y5(driverBlockPanel);
				break;
			}
		}
	}

	/**
	 * Each of the four limit openers passes this screen as parent plus a localised type word, so
	 * CardLimitsScreen receives the word in the current language. The event argument is ignored.
	 */
	private void openFinancialLimit(InputEvent e) {
		new CardLimitsScreen(this, LocalStrings.getInstance().getString("financial", "Financial")).showScreen();
	}

	private void openQuantityLimit(InputEvent e) {
		new CardLimitsScreen(this, LocalStrings.getInstance().getString("quantity", "Quantity")).showScreen();
	}

	private void openTransactionLimit(InputEvent e) {
		new CardLimitsScreen(this, LocalStrings.getInstance().getString("transaction", "Transaction")).showScreen();
	}

	private void openTotalLimit(InputEvent e) {
		new CardLimitsScreen(this, LocalStrings.getInstance().getString("total", "Total")).showScreen();
	}

	/**
	 * Opens the transactions list for the fetched card, with a back button that returns here.
	 */
	private void openTransactionsScreen(InputEvent e) {
		new TransactionsScreen(this, cardDetails.getDetails().getCard(), LeftButtonKind.BACK_BUTTON).showScreen();
	}

	private void onBlockCardClick(InputEvent e) {
		blockCardDialog();
	}

	/**
	 * Only TOP and TOP_EDGE close the sheet, and the close is handed to callSerially. Other
	 * directions are ignored.
	 */
	private static void dismissWhenAtTop(final CardsDetailPage popupDialog, final Direction direction) {
		switch (direction) {
		case TOP:
		case TOP_EDGE:
			App.getInstance().callSerially(() -> {
				hideDialog(popupDialog);
			});
			break;
		}
	}

	/**
	 * Same onPause call that the tap-outside and successful-block paths use on the sheet.
	 */
	private static void hideDialog(final CardsDetailPage popupDialog) {
		popupDialog.onPause();
	}

	/**
	 * A null label or value becomes "". Only the value is trimmed, so "  Yes " is shown as "Yes"
	 * while the label keeps its spaces.
	 */
	private Panel createDetailRow(String label, String value) {
		final Panel goodsPanel = new Panel(new RegionLayout());
		goodsPanel.u5("SingleCardElementContainer");
		TextLabel titleLabel;
		if (label == null) {
			titleLabel = new TextLabel(10, "", "SingleCardElementSmallGrayLabel");
		} else {
			titleLabel = new TextLabel(10, label, "SingleCardElementSmallGrayLabel");
		}
		Component valueLabel;
		if (value == null) {
			valueLabel = new TextLabel(22, "", "SingleCardElementBlueHeadline");
		} else {
			valueLabel = new TextLabel(22, value.trim(), "SingleCardElementBlueHeadline");
		}
		valueLabel.J0().g0(1);
		final Panel mainPanel = new Panel(Layouts.vertical());
		mainPanel.Y5(titleLabel).Y5(valueLabel);
		goodsPanel.a6("West", mainPanel);
		final TintedPanel tintedPanel = new TintedPanel("SingleCardElementLineSeparator");
		goodsPanel.a6("South", tintedPanel);
		return goodsPanel;
	}

	/**
	 * onPause runs only when a0 on popupDialogContent returns false for the event's d() and e()
	 * values. Events that the content accepts leave the sheet as it is.
	 */
	private static void dismissIfOutsideTap(final Panel popupDialogContent, final CardsDetailPage popupDialog, final InputEvent p) {
		if (!popupDialogContent.a0(p.d(), p.e())) {
			popupDialog.onPause();
		}
	}

	/**
	 * Sends cardId, active as "" and the chosen reason's cgtId to setCardActive. Success means the
	 * response's "success" entry turns into the string "true". On any other value a two-second
	 * failure toast appears. If an exception is thrown, only its trace is printed and the sheet
	 * stays up.
	 */
	private void blockWithReason(SimpleDataObjects selectedReason, final CardsDetailPage popupDialog, InputEvent e) {
		final ApiRequester apiRequester = new ApiRequester();
		final RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("cardId", cardDetails.getDetails().getCard().getCardId());
			requestParams.put("active", "");
			requestParams.put("deactivationReasonId", selectedReason.getCgtId());
			final Map response = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" +
					"members/setCardActive", requestParams);
			String success = "";
			if (response != null) {
				// A null response leaves success as "", which takes the toast branch.
				success = TextUtils2.toStringOrEmpty(response.get("success"));
			}
			if (success.equals("true")) {
				// The sheet is closed before refreshAsync so it is not left over the parent.
				popupDialog.onPause();
				refreshAsync();
			} else {
				Toast.show(LocalStrings.getInstance().getString("single_card_activity_blocking_failed", "Blocking failed"), '\ue000', 2000);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Chooses between "Active" and "Blocked" from selectedCard.isActive(). It runs once inside
	 * buildHeader and again after the details section is built.
	 */
	private void updateStatusLabel() {
		if (selectedCard.isActive()) {
			statusValueLabel.setText(LocalStrings.getInstance().getString("active", "Active"));
		} else if (!selectedCard.isActive()) {
			statusValueLabel.setText(LocalStrings.getInstance().getString("Blocked", "Blocked"));
		} else {
			statusValueLabel.setText(LocalStrings.getInstance().getString("assistance", "Assistance"));
		}
	}

	/**
	 * Opens the goods limits screen with this screen as its parent.
	 */
	private void openGoodsLimitsPage(InputEvent e) {
		new GoodsLimitsActivity(this).showScreen();
	}

	/**
	 * Closes through close(), while the swipe, outside-tap and block paths use onPause.
	 */
	private static void closeDialog(final CardsDetailPage popupDialog, final InputEvent e) {
		popupDialog.close();
	}

	/**
	 * Sends active "true" together with the card's stored inactivity reason id. A response whose
	 * "success" is not "true", including a null response, shows the unblocking-failed toast.
	 * Exceptions are only printed.
	 */
	private void unblockCard(InputEvent e) {
		try {
			final ApiRequester apiRequester = new ApiRequester();
			final RequestParams requestParams = new RequestParams();
			requestParams.put("cardId", cardDetails.getDetails().getCard().getCardId());
			requestParams.put("active", "true");
			requestParams.put("deactivationReasonId", cardDetails.getInactivityReason());
			final Map response = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/setCardActive", requestParams);
			String success = "";
			if (response != null) {
				success = TextUtils2.toStringOrEmpty(response.get("success"));
			}
			if (success.equals("true")) {
				refreshAsync();
			} else {
				Toast.show(LocalStrings.getInstance().getString("single_card_activity_unblocking_failed", "Unblocking failed"), '\ue000', 2000);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the loading indicator in balanceCell until loadBalance posts the result.
	 */
	private void showBalanceLoading() {
		balanceCell.revalidate();
		balanceCell.add(Components.encloseCenter(this.createLoadingIndicator()));
		balanceCell.revalidate();
	}

	/**
	 * Order matters. The details and card must load before buildHeader and addDetailsSection read
	 * them. The balance thread starts only after buildHeader has created balanceCell and the
	 * balance labels it writes into.
	 */
	@Override
	protected void prepareContent() {
		contentPanel.v7();
		// The blocking indicator is shown before any request and hidden by v8 on the success path.
		// The balance cell shows its own indicator afterwards.
		final ProgressDialog loadingDialog = new LoadingIndicator().showInfiniteBlocking();
		loadingDialog.pa();
		try {
			this.loadCardDetails();
			this.loadBlockingReasons();
			final Panel cardHeader = this.buildHeader();
			contentPanel.Y5(cardHeader);
			final Panel detailsPanel = new Panel(new Layouts(Layouts.Y_AXIS));
			detailsPanel.u5("NoPaddingNoMarginNoBackground");
			contentPanel.Y5(detailsPanel);
			this.addDetailsSection(detailsPanel);
			new Thread(this::loadBalance).start();
			this.updateStatusLabel();
			loadingDialog.v8();
			form.F7();
		} catch (final AuthException ae) {
			ae.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
			form.F7();
			loadingDialog.v8();
		}
	}

	/**
	 * Nothing to bind; listeners are attached while the views are built.
	 */
	@Override
	protected void bindForm() {
	}

	/**
	 * With hasLimit false, the value is always "No limits". Otherwise it is the formatted
	 * value, the currency and the period in brackets, e.g. 500, EUR and Monthly give the formatted
	 * 500 followed by " EUR (Monthly)". The third SingleCardElement argument is true exactly when
	 * a button is attached.
	 */
	private void addLimitRow(Panel details, Limit limit, String limitValue, String limitText, String timePeriod, ImageButton button, boolean hasLimit) {
		if (hasLimit) {
			if (button != null) {
				details.add(LayoutFactory.encloseIn(new SingleCardElement(limitText.toUpperCase(), TextUtils2.formatNumberString(limitValue) + " " + limit.getLimitCurrency() + " (" + timePeriod + ")", true, true).buildView(), button));
			} else {
				details.add(LayoutFactory.encloseIn(new SingleCardElement(limitText.toUpperCase(), TextUtils2.formatNumberString(limitValue) + " " + limit.getLimitCurrency() + " (" + timePeriod + ")", false, true).buildView()));
			}
		} else if (button != null) {
			details.add(LayoutFactory.encloseIn(new SingleCardElement(limitText.toUpperCase(), LocalStrings.getInstance().getString("noLimit", "No limits"), true, true).buildView(), button));
		} else {
			details.add(LayoutFactory.encloseIn(new SingleCardElement(limitText.toUpperCase(), LocalStrings.getInstance().getString("noLimit", "No limits"), false, true).buildView()));
		}
	}

	/**
	 * Builds a new indicator per call from the scaled "loading-cursor.png" image, so each balance
	 * load gets its own instance.
	 */
	private LoadingIndicator createLoadingIndicator() {
		final LoadingIndicator loadingIndicator = new LoadingIndicator();
		final ScaledImageButton cursor = new ScaledImageButton("loading-cursor.png");
		cursor.shrinkToScale();
		loadingIndicator.X5(cursor.V5());
		return loadingIndicator;
	}

	/**
	 * Picks the card id from the position: a manager uses selectedCard's id, a driver uses the id
	 * from AppSettings' helper. The fetched details are saved to the card table before any check.
	 */
	private void loadCardDetails() throws JsonException, NetworkException, AuthException, WrappedException {
		final CardDetailsLoader cardDetailsLoader = new CardDetailsLoader();
		String cardIdToLoad = null;
		switch (AppSettings.getInstance().getUserPosition()) {
		case MANAGER:
			cardIdToLoad = selectedCard.getCardId();
			break;
		case DRIVER:
			cardIdToLoad = AppSettings.getInstance().getHelper().getCardId();
			break;
		}
		cardDetails = cardDetailsLoader.fetchCardDetails(cardIdToLoad, false);
		DatabaseManager.getInstance().cardTable.saveCardDetails(cardDetails);
		// From here on, selectedCard is the fetched card, so later requests use its id.
		if (cardDetails.getDetails() != null && cardDetails.getDetails().getCard() != null) {
			selectedCard = cardDetails.getDetails().getCard();
		}
		// Limits, goods and the session's primary info are skipped when the details equal an empty
		// FullDetailsCard or the PAN is empty. For example, a PAN of "" returns here with
		// cardLimits and goodsTree unchanged.
		if (cardDetails.equals(new FullDetailsCard()) || cardDetails.getDetails().getCard().getPan().isEmpty()) {
			return;
		}
		SessionState.getInstance().setPrimaryInfo(cardDetails);
		this.loadCardLimits(cardDetails);
		this.loadGoodsLimits(cardDetails);
	}

	/**
	 * Runs only when the card's consultLimitsAndConsumptions flag is the string "true". A null
	 * response returns early and leaves cardLimits as it was.
	 */
	private void loadCardLimits(final FullDetailsCard fullDetailsCard) throws JsonException, AuthException, WrappedException {
		if (fullDetailsCard.getConsultLimitsAndConsumptions().equals("true")) {
			ArrayList itemsList = new ArrayList();
			Map cardLimitsResponse = new HashMap();
			final ApiRequester limitsApiRequester = new ApiRequester();
			final RequestParams requestParams = new RequestParams();
			requestParams.put("cardId", selectedCard.getCardId());
			requestParams.put("languagesId", DatabaseManager.getInstance().languagesTable.getSelectedLanguage().getId());
			cardLimitsResponse = limitsApiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/showCardLimits", requestParams);
			if (cardLimitsResponse == null) {
				return;
			}
			itemsList = new ConsumptionParser().parseConsumptionList(cardLimitsResponse);
			cardLimits = itemsList;
		}
	}

	/**
	 * Runs only when consultGoodsLimits is "true". The region request and the tree request are in
	 * separate try blocks, so a failure in the first still lets the tree load. A failed tree
	 * request leaves goodsTree unchanged, and errors are only printed.
	 */
	private void loadGoodsLimits(final FullDetailsCard fullDetailsCard) {
		if (fullDetailsCard.getConsultGoodsLimits().equals("true")) {
			final ApiRequester apiRequester = new ApiRequester();
			final RequestParams requestParams = new RequestParams();
			try {
				final String currentLanguage = DatabaseManager.getInstance().languagesTable.getSelectedLanguage().getId();
				requestParams.put("cardId", selectedCard.getCardId());
				requestParams.put("languagesId", currentLanguage);
				final CodeNameListParser codeNameListParser = new CodeNameListParser();
				regionsResponse = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/fetchRegionsForProductLimits", requestParams);
				regions = new ArrayList();
				regions = codeNameListParser.parseCodeNameList(regionsResponse);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			final TreeParser treeParser = new TreeParser();
			final ApiRequester apiRequester2 = new ApiRequester();
			final RequestParams requestParams2 = new RequestParams();
			try {
				requestParams2.put("cardId", selectedCard.getCardId());
				requestParams2.put("companyCodeId", fullDetailsCard.getCompanyCodeId());
				requestParams2.put("languagesId", DatabaseManager.getInstance().languagesTable.getSelectedLanguage().getId());
				goodsTreeResponse = apiRequester2.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/fetchTreeForGoodsLimits", requestParams2);
				goodsTree = treeParser.parseTree(goodsTreeResponse);
			} catch (final Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * The language lookup has its own try block, so if it fails the request is still sent without
	 * languagesId. The endpoint depends on the position; for any other position the empty map
	 * created above is parsed.
	 */
	private void loadBlockingReasons() throws NetworkException, AuthException, WrappedException {
		blockingReasons = new ArrayList();
		final ApiRequester apiRequester = new ApiRequester();
		Map response = new HashMap();
		final IdNameListParser idNameListParser = new IdNameListParser();
		final RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("languagesId", DatabaseManager.getInstance().languagesTable.getSelectedLanguage().getId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		switch (AppSettings.getInstance().getUserPosition()) {
		case MANAGER:
			response = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/fetchAllCardBlockingReasonsMobile", requestParams);
			break;
		case DRIVER:
			response = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/" + "members/fetchAllCardBlockingReasonsMobileDriver", requestParams);
			break;
		}
		if (response != null) {
			blockingReasons = idNameListParser.parseIdNameList(response);
		}
	}

	/**
	 * When the card is not the default, this clears the stored default, shows the selected image
	 * and opens a confirmation sheet that a FormTimer closes after 3000 ms. It also refreshes the
	 * card details on a separate thread. When the card already is the default, it clears it and
	 * shows the unselected image, so repeated taps alternate.
	 */
	private void toggleDefaultCard(InputEvent e) {
		if (!DatabaseManager.getInstance().cardTable.isDefaultCard(selectedCard.getCardId())) {
			DatabaseManager.getInstance().cardTable.clearDefaultCard();
			cardImage.loadFromResource("card_selected.png", true);
			cardImage.J0().A1((byte) 1);
			cardImage.J0().q1(2, 2, 2, 2);
			final CardDetailsLoader cardDetailsLoader = new CardDetailsLoader();
			final MenuDialog menuDialog = new MenuDialog();
			TextLabel textLabel;
			// The PAN is inserted into the message only when it is non-null and non-empty;
			// otherwise the sentence omits it.
			if (selectedCard.getPan() != null && !selectedCard.getPan().equals("") && !selectedCard.getPan().isEmpty()) {
				textLabel = new TextLabel(LocalStrings.getInstance().getString("card_default_dialog_card", "Card") + " " + selectedCard.getPan() + " " + LocalStrings.getInstance().getString("card_default_dialog_default", "has been set as default"));
				textLabel.u5("PopupDialogText");
			} else {
				textLabel = new TextLabel(LocalStrings.getInstance().getString("card_default_dialog_card", "Card") + " " + LocalStrings.getInstance().getString("card_default_dialog_default", "has been set as default"));
				textLabel.u5("PopupDialogText");
			}
			menuDialog.setLayout(new Layouts(Layouts.Y_AXIS));
			menuDialog.u5("BookmarkNotificationBackground");
			menuDialog.e6(textLabel);
			// The sheet's second offset is display height / 1.2 via toIntValue, and both side
			// values are display width / 22 with integer division. For example, 1920 gives 1600
			// and 1080 gives 49.
			menuDialog.showWithAnimation(0, TextUtils2.toIntValue((double) App.getInstance().getDisplayHeight() / 1.2), App.getInstance().getDisplayWidth() / 22, App.getInstance().getDisplayWidth() / 22, SwipeDirection.TOP_TO_BOTTOM);
			(new FormTimer(new Runnable() {
				@Override
				public void run() {
					menuDialog.onStop();
				}
			})).start(3000, false, AppSettings.getInstance().getCurrentScreen().getForm());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						cardDetailsLoader.refreshCardDetails(selectedCard.getCardId(), true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} else {
			DatabaseManager.getInstance().cardTable.clearDefaultCard();
			cardImage.loadFromResource("card_not_selected.png", true);
			cardImage.J0().A1((byte) 1);
			cardImage.J0().q1(2, 2, 2, 2);
		}
	}

	/**
	 * Must run after buildHeader has created cardImage, since it attaches toggleDefaultCard to
	 * that button.
	 */
	private void setupCardImage() {
		cardImage.J0().A1((byte) 1);
		cardImage.J0().q1(2, 2, 2, 2);
		cardImage.E6(this::toggleDefaultCard);
	}

	/**
	 * Creates cardImage, balanceCell, statusValueLabel and both balance labels. These fields must
	 * exist before updateStatusLabel and loadBalance use them.
	 */
	private Panel buildHeader() {
		final Panel headerPanel = new Panel(Layouts.vertical(), "TopBluePopupDialog");
		// The initial image reflects whether the card table currently marks this card as default.
		if (DatabaseManager.getInstance().cardTable.isDefaultCard(selectedCard.getCardId())) {
			cardImage = new ScaledImageButton("card_selected.png");
		} else {
			cardImage = new ScaledImageButton("card_not_selected.png");
		}
		this.setupCardImage();
		final BaseTextField nameLabel = new TextLabel(22, LocalStrings.getInstance().getString("Name", "Name") + ": " + selectedCard.getCardName(), "SingleCardBlueHeadline");
		nameLabel.M1().g0(4);
		final BaseTextField numberLabel = new TextLabel(22, LocalStrings.getInstance().getString("Number", "Number") + ": " + selectedCard.getPan(), "SingleCardBlueHeadlineBold");
		numberLabel.M1().g0(4);
		final Panel namePanel = new Panel(Layouts.vertical(), "SingleCardTopHeaderBackground");
		final Panel nameWrapperPanel = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
		nameWrapperPanel.a6("Center", nameLabel);
		namePanel.add(LayoutFactory.encloseIn(Components.encloseCenter(cardImage), nameWrapperPanel)).add(numberLabel);
		// One row with two cells: balance takes 65 percent of the width and status 35 percent.
		final GridLayout gridLayout = new GridLayout(1, 2);
		final Panel balancePanel = new Panel(gridLayout);
		balanceCell = new Panel(Layouts.vertical(), "SingleCardStatusTableCell");
		balanceTitleLabel = new TextLabel(10, LocalStrings.getInstance().getString("account_balance", "Account balance").toUpperCase(), "SingleCardStatusSmallWhiteLabel");
		balanceTitleLabel.M1().g0(1);
		balanceValueLabel = new TextLabel(22, "", "SingleCardStatusLargeWhiteLabel");
		balanceValueLabel.M1().g0(1);
		final Panel statusCell = new Panel(Layouts.vertical(), "SingleCardStatusTableCell");
		final BaseTextField statusTitleLabel = new TextLabel(10, LocalStrings.getInstance().getString("account_status", "Status").toUpperCase(), "SingleCardStatusSmallWhiteLabel");
		statusTitleLabel.M1().g0(3);
		statusValueLabel = new TextLabel(22, "", "SingleCardStatusLargeWhiteLabel");
		// Runs after loadCardDetails, so the status reflects the fetched card rather than the one
		// passed in.
		this.updateStatusLabel();
		statusValueLabel.M1().g0(3);
		statusCell.add(statusTitleLabel).add(statusValueLabel);
		balancePanel.add(gridLayout.createConstraint().widthPercentage(65), balanceCell).add(gridLayout.createConstraint().widthPercentage(35), statusCell);
		balancePanel.u5("NoPaddingNoMarginNoBackground");
		headerPanel.Y5(namePanel).Y5(balancePanel);
		return headerPanel;
	}

	/**
	 * Runs on the thread started in prepareContent. Only the steps passed to callSerially touch the
	 * labels.
	 */
	private void loadBalance() {
		App.getInstance().callSerially(() -> {
			showBalanceLoading();
		});
		Card balanceCard = null;
		// A manager whose fetched card is the stored default uses the default card from the table.
		// Otherwise a manager uses the fetched card, with its company code id copied from the
		// details. A driver gets a new Card built from the helper's card number and company code
		// id.
		switch (AppSettings.getInstance().getUserPosition()) {
		case MANAGER:
			if (DatabaseManager.getInstance().cardTable.isDefaultCard(cardDetails.getDetails().getCard().getCardId())) {
				balanceCard = DatabaseManager.getInstance().cardTable.getDefaultCard();
				break;
			}
			balanceCard = cardDetails.getDetails().getCard();
			balanceCard.setCompanyCodeId(cardDetails.getCompanyCodeId());
			break;
		case DRIVER:
			balanceCard = new Card();
			balanceCard.setPan(AppSettings.getInstance().getHelper().getCardNo());
			balanceCard.setCompanyCodeId(AppSettings.getInstance().getHelper().getCompanyCodeId());
			break;
		}
		// loadBalance(true) runs on this background thread. When the returned GeoPoint is
		// inactive, its address holds the text shown; otherwise its latitude is the amount.
		final GeoPoint balance = (balanceService = new CardBalanceLoader(balanceCard)).loadBalance(true);
		App.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				if (!balance.isActive()) {
					final String errorString = balance.getAddress();
					balanceValueLabel.c7(errorString);
				} else {
					final String balanceString = TextUtils2.formatNumber(balance.getLatitude());
					// The currency key is "currency_numeric" followed by the point's label, for
					// example label "X" gives "currency_numericX". It falls back to the currency
					// from AppSettings when the key is missing.
					final String currencyString = LocalStrings.getInstance().getString("currency_numeric" + balance.getLabel(), AppSettings.getInstance().getCurrency());
					balanceValueLabel.c7(balanceString + " " + currencyString);
				}
				// The cell is emptied and refilled with a new title label, which removes the
				// loading indicator that showBalanceLoading added.
				balanceTitleLabel = new TextLabel(LocalStrings.getInstance().getString("account_balance", "Account balance").toUpperCase(), "SingleCardStatusSmallWhiteLabel");
				balanceTitleLabel.M1().g0(1);
				balanceCell.removeAll();
				balanceCell.add(balanceTitleLabel).add(balanceValueLabel);
				balanceCell.revalidate();
			}
		});
	}

	/**
	 * Creates contentPanel inside the given panel; prepareContent depends on this having run
	 * first.
	 */
	@Override
	protected void fillContent(final Panel panel) {
		panel.u5("SingleCardContentContainer");
		panel.V7(false);
		panel.h5(false);
		contentPanel = new ConfiguredPanel(Layouts.vertical(), "NoPaddingNoMargin");
		contentPanel.V7(true);
		contentPanel.h5(false);
		panel.a6("Center", contentPanel);
	}

	/**
	 * For a MANAGER this must be called before prepareContent, since loadCardDetails and
	 * buildHeader read selectedCard.
	 */
	public void setSelectedCard(final Card card) {
		this.selectedCard = card;
	}

	/**
	 * Passes the localised "List of all cards" title and false to NotificationScreen along with
	 * the parent and left button kind.
	 */
	public CardDetailsScreen(final NavScreen parentScreen, final LeftButtonKind leftButtonKind) {
		super(parentScreen, leftButtonKind, LocalStrings.getInstance().getString("card_list_header", "List of all cards"), false);
	}
}
