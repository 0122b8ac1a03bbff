/*
 * Builds a vertically scrolling list with one row per card, showing its number, holder name, card
 * type, plate number and active state. setCards, called from the constructor and from
 * refreshCards, appends the rows and then, once the list reaches the page size, the shared
 * show-more wrapper. Each row routes taps three ways: the body opens the details screen through
 * the app's serial queue, the status image toggles the default card in the local card table, and
 * the link opens the transactions screen. cardImages and cardIndex give each status image an
 * index, so one selection can reset all the others.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.RegionLayout;
import app.widget.LoadingIndicator;
import app.widget.ProgressDialog;
import app.card.balance.CardDetailsLoader;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.layouts.Components;
import app.layouts.Layouts;
import app.portal.model.Card;
import app.screen.NotificationScreen;
import app.screens.CardDetailsScreen;
import app.screens.CardListScreen;
import app.screens.TransactionsScreen;
import app.station.SwipeDirection;
import app.ui.util.FormTimer;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import data.store.DatabaseManager;
import events.EventHandler;
import events.InputEvent;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class CardsPanel extends Panel {
    /**
     * Clicks on this button go to the EventHandler passed to the constructor; the panel adds no
     * handler of its own for it.
     */
    private ImageButton showMoreButton;
    /**
     * Created once and reused; refreshCards removes it first, so it appears at most once and
     * always after the newest rows.
     */
    private Panel showMoreWrapper;
    /**
     * Every status image made by addCardRow, in creation order; deselectOthers walks this list to
     * reset the selection pictures.
     */
    private ArrayList cardImages;
    private CardListScreen screen;
    /**
     * Next index to give a status image. It is set to 0 only in the constructor, so indices stay
     * distinct even after refreshCards appends more rows.
     */
    private int cardIndex = 0;
    /**
     * Status image and number label of the first row built by the latest setCards call that had
     * cards.
     */
    private ScaledImageButton firstCard;
    private Component firstTitle;
    /**
     * Names longer than this are cut to this many characters, then an ellipsis is added.
     */
    private int nameMaxLength;
    /**
     * Card count at or above which the show-more wrapper is shown.
     */
    private int pageSize;

    /**
     * The show-more parts are set up before setCards runs, because setCards may add the wrapper.
     */
    public CardsPanel(ArrayList cards, CardListScreen screen, EventHandler eventManager, int pageSize) {
        super(Layouts.y(), "NoPaddingNoMarginNoBackground");
        this.screen = screen;

        this.nameMaxLength = 13;

        setUIID("CardComponentsContainer");
        setScrollableY(true);
        setScrollableX(false);
        cardImages = new ArrayList();
        cardIndex = 0;

        this.showMoreButton = new ImageButton(LocalStrings.getInstance().get("show_more", "Show more").toUpperCase());
        this.showMoreButton.setUIID("ShowMoreButton");
        SizeHelper.applyScaling(15f, this.showMoreButton);
        this.showMoreWrapper = new Panel(Layouts.y());

        this.showMoreWrapper.setUIID("CardComponentShowMoreButtonWrapper");
        this.showMoreWrapper.add(this.showMoreButton);

        this.showMoreButton.addActionListener(eventManager);

        // A page size of zero or less becomes 5, so a list of 5 or more cards then gets the
        // show-more button.
        this.pageSize = pageSize > 0 ? pageSize : 5;

        setCards(cards);
    }

    /**
     * Builds one card row and adds it to the end of this panel. The whole body is enclosed with a
     * transparent button that opens the details screen. The status image and the transactions link
     * carry their own listeners.
     */
    private void addCardRow(final Card card) {
        ImageButton cardPanelButtonPanel = new ImageButton("", "TransparentBackground");
        cardPanelButtonPanel.addActionListener((event) -> onCardClicked(card, event));

        Panel cardElementUpada = new Panel(new RegionLayout(), "WhiteBackgroundWithShadows");
        Panel cardPanelContainer = new Panel(Layouts.y(), "CardDataInnerContainer");
        Component card1 = LayoutFactory.encloseIn(cardPanelButtonPanel, cardPanelContainer);
        cardElementUpada.addAt("Center", card1);

        Panel cardPanelTop = new Panel(new RegionLayout(), "CardComponentTopContainer");
        ScaledImageButton cardSelectStatus;
        // The starting picture comes from the card table's stored default, so a rebuilt row shows
        // the stored choice.
        if(DatabaseManager.getInstance().cardTable.isDefaultCard(card.getCardId())) {
            cardSelectStatus = new ScaledImageButton("card_selected.png");
        } else {
            cardSelectStatus = new ScaledImageButton("card_not_selected.png");
        }
        if(firstCard == null) {
            firstCard = cardSelectStatus;
        }
        // deselectOthers compares indices, not objects, so each image needs its own index.
        cardSelectStatus.setIndex(cardIndex);
        cardIndex++;
        cardImages.add(cardSelectStatus);
        // These style settings are applied again after every picture reload, because
        // loadFromResource resets the button to its default style.
        cardSelectStatus.getAllStyles().setBackgroundType((byte) 1);
        cardSelectStatus.getAllStyles().setMargin(2, 2, 2, 2);
        cardSelectStatus.addActionListener((event) -> selectCard(card, cardSelectStatus, event));

        TextLabel labelCardNumber = new TextLabel(card.getPan(), "cardComponentBlueHeadline");
        SizeHelper.applyScaling(22.0F, labelCardNumber);
        cardPanelTop.addAt("West", Components.enclose(cardSelectStatus)).addAt("Center", Components.enclose(labelCardNumber));
        if(firstTitle == null) {
            firstTitle = labelCardNumber;
        }

        Panel cardPanelBottom = new Panel(new RegionLayout());
        cardPanelBottom.setUIID("CardComponentBottomContainer");

        Panel cardPanelLeft = new Panel(Layouts.y());
        TextLabel labelNameOfUserTitle = new TextLabel(LocalStrings.getInstance().get("name_of_user", "Users name").toUpperCase(), "CardListSmallGrayLabel");
        SizeHelper.applyScaling(10.0F, labelNameOfUserTitle);
        String fullName = card.getCardName() == null ? "" : card.getCardName();
        // For example, the 16-character name ABCDEFGHIJKLMNOP becomes ABCDEFGHIJKLM..., which is
        // 13 characters plus the ellipsis.
        if(fullName.length() > nameMaxLength){
            fullName = fullName.substring(0, nameMaxLength);
            fullName += "...";
        }
        TextLabel labelNameOfUserContent = new TextLabel(fullName, "CardComponentValueRegular");
        SizeHelper.applyScaling(22.0F, labelNameOfUserContent);
        TextLabel labelCardTypeTitle = new TextLabel(LocalStrings.getInstance().get("card_type", "Card type").toUpperCase(), "CardListSmallGrayLabel");
        SizeHelper.applyScaling(10.0F, labelCardTypeTitle);
        String cardType = card.getCardTypeName() == null ? "" : card.getCardTypeName();
        TextLabel labelCardTypeContent = new TextLabel(cardType, "CardComponentValueRegular");
        SizeHelper.applyScaling(22.0F, labelCardTypeContent);
        cardPanelLeft.add(labelNameOfUserTitle).add(labelNameOfUserContent).add(labelCardTypeTitle).add(labelCardTypeContent);

        Panel cardPanelRight = new Panel(Layouts.y());
        cardPanelRight.getStyle().setAlignment(3);
        TextLabel labelAccountStatus = new TextLabel(LocalStrings.getInstance().get("account_status", "Status").toUpperCase(), "CardListSmallGrayLabelRight");
        SizeHelper.applyScaling(10.0F, labelAccountStatus);
        TextLabel labelAccountStatusContent;
        // Active cards show the active text in the strong style; every other card shows the
        // blocked text in the alert style.
        if(card.isActive()) {
            labelAccountStatusContent = new TextLabel(LocalStrings.getInstance().get("active", "Active"), "CardComponentValueStrongRight");
        } else if(!card.isActive()){
            labelAccountStatusContent = new TextLabel(LocalStrings.getInstance().get("Blocked", "Blocked"), "CardComponentValueAlertRight");
        } else {
            labelAccountStatusContent = new TextLabel(LocalStrings.getInstance().get("assistance", "Assistance"), "CardComponentValueStrongRight");
        }
        SizeHelper.applyScaling(22.0F, labelAccountStatusContent);
        TextLabel labelRegistrationNumberTitle = new TextLabel(LocalStrings.getInstance().get("registration_number", "Registration number").toUpperCase(), "CardListSmallGrayLabelRight");
        SizeHelper.applyScaling(10.0F, labelRegistrationNumberTitle);
        String platesNo = card.getPlatesNo() == null ? "" : card.getPlatesNo();
        TextLabel labelRegistrationNumberContent = new TextLabel(platesNo, "CardComponentValueRegularRight");
        SizeHelper.applyScaling(22.0F, labelRegistrationNumberContent);
        cardPanelRight.add(labelRegistrationNumberTitle).add(labelRegistrationNumberContent).add(labelAccountStatus).add(labelAccountStatusContent);
        cardPanelBottom.addAt("West", cardPanelLeft).addAt("Center", cardPanelRight);

        cardPanelContainer.add(cardPanelTop).add(cardPanelBottom);

        Panel cardPanelTransactions = new Panel(new Layouts(Layouts.Y_AXIS), "CardComponentTransaction");
        cardPanelTransactions.add(new Separator());

        ImageButton transactionsButton = new ImageButton("", "TransparentBackground");
        transactionsButton.addActionListener((event) -> onTransactionsClicked(card, event));

        TextLabel labelTransactionOverview = new TextLabel(15f, LocalStrings.getInstance().get("transactions_overview", "Transactions overview").toUpperCase(), "cardComponentBlueHeadlineCenter");
        ScaledImageButton cardTransactionIcon = new ScaledImageButton("sharp.png");
        // The icon takes no focus or taps of its own; the link's action comes from
        // transactionsButton.
        cardTransactionIcon.setFocusable(false);
        cardTransactionIcon.setEnabled(false);
        Component innerComponentTransaction = LayoutFactory.encloseIn(Components.encloseCenter(labelTransactionOverview), Components.encloseRight(cardTransactionIcon), transactionsButton);
        innerComponentTransaction.setUIID("CardComponentTransactionLink");
        cardPanelTransactions.add(innerComponentTransaction);

        cardElementUpada.addAt("South", cardPanelTransactions);

        add(cardElementUpada);
    }

    /**
     * Resets status images to the not-selected picture: all of them when origin is null, otherwise
     * each one whose index differs from origin's. The background and margins are set again after
     * each reload.
     */
    private void deselectOthers(ScaledImageButton origin) {
        if(origin == null) {
            for (ScaledImageButton cardObj : (ArrayList<ScaledImageButton>)cardImages) {
                cardObj.loadFromResource("card_not_selected.png", true);
                cardObj.getAllStyles().setBackgroundType((byte) 1);
                cardObj.getAllStyles().setMargin(2, 2, 2, 2);
            }
        } else {
            for (ScaledImageButton cardPanelObj : (ArrayList<ScaledImageButton>)cardImages) {
                if(cardPanelObj.getIndex() != origin.getIndex()) {
                    cardPanelObj.loadFromResource("card_not_selected.png", true);
                    cardPanelObj.getAllStyles().setBackgroundType((byte) 1);
                    cardPanelObj.getAllStyles().setMargin(2, 2, 2, 2);
                }
            }
        }
    }

    /**
     * Appends one row per card. A null or empty list changes nothing, not even the first-row
     * references. The show-more wrapper is added when the list size is at least pageSize; for
     * example, 7 cards with a page size of 5 get the wrapper.
     */
    private void setCards(List cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        firstCard = null;
        firstTitle = null;

        // Each element is cast to Card, so the list must hold only Card objects.
        for (Object card1 : cards) {
            this.addCardRow((Card) card1);
        }

        if (cards.size() >= pageSize) {
            this.add(this.showMoreWrapper);
        }
    }

    /**
     * Opening the details screen is queued with callSerially instead of running inside the click
     * handler.
     */
    private void onCardClicked(Card card, InputEvent event) {
        App.getInstance().callSerially(() -> openCardDetails(card));
    }

    /**
     * Toggles the default card. A tap on a card that is not the default clears the stored default,
     * shows only this image as selected, shows a notice that is closed after 3 seconds and
     * refreshes the card's details. A tap on the current default clears the stored default and
     * resets every image, so no card is shown as selected.
     */
    private void selectCard(final Card card, final ScaledImageButton cardImage, InputEvent event) {
        if(!DatabaseManager.getInstance().cardTable.isDefaultCard(card.getCardId())) {
            DatabaseManager.getInstance().cardTable.clearDefaultCard();
            deselectOthers(cardImage);
            cardImage.loadFromResource("card_selected.png", true);
            cardImage.getAllStyles().setBackgroundType((byte) 1);
            cardImage.getAllStyles().setMargin(2, 2, 2, 2);

            final MenuDialog dialog = new MenuDialog();
            TextLabel dialogTextLabel;
            // Without a card number, the notice holds only the card text and the default text,
            // with nothing between them.
            if(card.getPan() != null && !card.getPan().equals("") && !card.getPan().isEmpty()) {
                dialogTextLabel = new TextLabel(LocalStrings.getInstance().get("card_default_dialog_card", "Card") + " " + card.getPan() + " " +
                        LocalStrings.getInstance().get("card_default_dialog_default", "has been set as default"));
                dialogTextLabel.setUIID("PopupDialogText");
                SizeHelper.applyScaling(15.0f, dialogTextLabel);
                dialogTextLabel.setUIID("PopupDialogText");
            } else {
                dialogTextLabel = new TextLabel(LocalStrings.getInstance().get("card_default_dialog_card", "Card") + " " +
                        LocalStrings.getInstance().get("card_default_dialog_default", "has been set as default"));
                dialogTextLabel.setUIID("PopupDialogText");
                SizeHelper.applyScaling(15.0f, dialogTextLabel);
                dialogTextLabel.setUIID("PopupDialogText");
            }

            dialog.setLayout(new Layouts(Layouts.Y_AXIS));
            dialog.setUIID("BookmarkNotificationBackground");
            dialog.setBody(dialogTextLabel);
            dialogTextLabel.setLocked(true);
            dialog.setLocked(true);

            dialog.prepareLayout();
            // The placement values come from the display size: on a 1080 by 1920 display they are
            // 0, 1600, 49 and 49, from 1920 / 1.2 and 1080 / 22 in integer division.
            dialog.showWithAnimation(0,
                    TextUtils2.toIntValue(App.getInstance().getDisplayHeight() / 1.2),
                    App.getInstance().getDisplayWidth() / 22,
                    App.getInstance().getDisplayWidth() / 22,
                    SwipeDirection.TOP_TO_BOTTOM);

            // The timer is started on the current screen's form with a 3000 ms delay and closes
            // the notice when it fires.
            final FormTimer ft = new FormTimer(new Runnable() {
                @Override
                public void run() {
                    dialog.close();
                }
            });
            ft.start(3000, false, AppSettings.getInstance().getCurrentScreen().getForm());

            // A failure while refreshing details is printed and otherwise ignored, so the new
            // selection and the notice stay in place.
            CardDetailsLoader loader = new CardDetailsLoader();
            try {
                loader.refreshCardDetails(card.getCardId(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DatabaseManager.getInstance().cardTable.clearDefaultCard();
            deselectOthers(null);
        }
    }

    /**
     * Opens the transactions screen for this card straight from the click, with the list screen as
     * its parent and a back button.
     */
    private void onTransactionsClicked(Card card, InputEvent event) {
        TransactionsScreen transactionsScreen = new TransactionsScreen(screen, card, NotificationScreen.LeftButtonKind.BACK_BUTTON);
        transactionsScreen.show();
    }

    /**
     * Runs on the serial queue. While it holds the CardDetailsScreen class monitor, no other
     * caller synchronizing on that class can build a details screen. The blocking loading
     * indicator covers construction. The finally block disposes it and wakes threads waiting on
     * the same monitor, even when building or showing the screen throws.
     */
    private void openCardDetails(final Card card) {
        synchronized (CardDetailsScreen.class) {
            ProgressDialog loadingDialog = new LoadingIndicator().showInfiniteBlocking();
            loadingDialog.show();
            CardDetailsScreen cardDetailsScreen;
            try {
                cardDetailsScreen = new CardDetailsScreen(screen, NotificationScreen.LeftButtonKind.BACK_BUTTON);
                cardDetailsScreen.setSelectedCard(card);
                cardDetailsScreen.show();
            } finally {
                loadingDialog.dispose();
                CardDetailsScreen.class.notifyAll();
            }
        }
    }

    /**
     * Removes the show-more wrapper, then appends rows for the given cards after the existing
     * rows, which stay in place. The wrapper comes back only if the new list reaches pageSize.
     */
    public void refreshCards(List cards) {
        this.removeComponent(this.showMoreWrapper);
        this.setCards(cards);
    }
}
