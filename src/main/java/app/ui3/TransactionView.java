/*
 * Lays out one fuel transaction in two forms, a full list of titled rows and a compact summary
 * card. Each method builds a new vertical panel with vertical scrolling turned off. Titles come
 * from LocalStrings with English fallbacks, the date goes through the localized date formatter,
 * and amounts go through TextUtils2.formatNumber.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.layout.TextUtils2;
import app.portal.model.FuelTransaction;
import app.widget.Component;
import app.widget.Panel;

import java.util.Date;

public class TransactionView {

    /**
     * Both views share this one date formatting, so the rows and the card show the same date text.
     */
    private String formatDate(Date date) {
        String formattedDate = app.layout.TextUtils2.formatDateLocalized(date);
        return formattedDate;
    }

    /**
     * Adds nine rows top to bottom: country, station, date, plate number, mileage, product,
     * quantity, price per liter and amount. Each row is a SingleCardElement whose buildView result
     * is added at once.
     */
    public Panel buildTransactionDetails(FuelTransaction transaction) {

        Panel detailsPanel = new Panel(Layouts.vertical());
        detailsPanel.setScrollableY(false);

        SingleCardElement transactionCountry = new SingleCardElement(LocalStrings.getInstance().getString("transaction_country_headline", "Country tanked"), transaction.getFuelingCountry(), false, true);
        detailsPanel.add(transactionCountry.buildView());

        SingleCardElement transactionPetrolName = new SingleCardElement(LocalStrings.getInstance().getString("transaction_petrol_station_name", "Petrol station name"), transaction.getStationInfo(), false, true);
        detailsPanel.add(transactionPetrolName.buildView());

        SingleCardElement transactionDate = new SingleCardElement(LocalStrings.getInstance().getString("transaction_transaction_date", "Date of transaction"), formatDate(transaction.getTransactionDate()), false, true);
        detailsPanel.add(transactionDate.buildView());

        SingleCardElement transactionRegistration = new SingleCardElement(LocalStrings.getInstance().getString("transaction_registration", "Registration number"), transaction.getPlateNumber(), false, true);
        detailsPanel.add(transactionRegistration.buildView());

        // Mileage is passed as the transaction returns it, without formatNumber, unlike quantity,
        // price and amount.
        SingleCardElement transactionMilage = new SingleCardElement(LocalStrings.getInstance().getString("transaction_mileage", "Mileage"), transaction.getMileage(), false, true);
        detailsPanel.add(transactionMilage.buildView());

        SingleCardElement transactionProductName = new SingleCardElement(LocalStrings.getInstance().getString("transaction_product_name", "Product name"), transaction.getProductName(), false, true);
        detailsPanel.add(transactionProductName.buildView());

        SingleCardElement transactionQuantity = new SingleCardElement(LocalStrings.getInstance().getString("quantity_plain_l", "Quantity"), TextUtils2.formatNumber(transaction.getQuantity()), false, true);
        detailsPanel.add(transactionQuantity.buildView());

        SingleCardElement transactionPriceLiter = new SingleCardElement(LocalStrings.getInstance().getString("transaction_price_per_liter", "Price per liter"), TextUtils2.formatNumber(transaction.getPrice()), false, true);
        detailsPanel.add(transactionPriceLiter.buildView());

        // The last row differs from the others only by false as the final constructor argument.
        SingleCardElement transactionAmmount = new SingleCardElement(LocalStrings.getInstance().getString("transaction_transaction_amount", "Transaction amount"), TextUtils2.formatNumber(transaction.getGrossAmount()), false, false);
        detailsPanel.add(transactionAmmount.buildView());

        return detailsPanel;
    }

    /**
     * Builds the date block, then a region row with product name and quantity stacked in the
     * center and the amount on the east. The small titles are upper-cased forms of the same
     * localized strings the detail rows use.
     */
    public Panel buildTransactionSummary(FuelTransaction transaction) {
        Panel summaryPanel = new Panel(Layouts.vertical());
        summaryPanel.setScrollableY(false);

        Panel transactioDate = new Panel(Layouts.vertical());

        Component dateTitleHeadline = new TextLabel(10.0F, LocalStrings.getInstance().getString("transaction_transaction_date", "Date of transaction").toUpperCase(),"CardListSmallGrayLabel");
        Component dateTextValue = new TextLabel(15.0F, formatDate(transaction.getTransactionDate()),"SingleCardElementBlueHeadline");
        dateTextValue.getAllStyles().setPaddingTop(0);

        transactioDate.add(dateTitleHeadline).add(dateTextValue);

        Panel cardDataContainer = new Panel(new RegionLayout());
        cardDataContainer.setUIID("TransactionComponentQuantityContainer");

        Panel quantityDataContainer = new Panel(Layouts.vertical());

        Component quantityTitleHeader = new TextLabel(10.0F, LocalStrings.getInstance().getString("quantity_plain_l","Quantity").toUpperCase()

                ,"CardListSmallGrayLabel");

        Panel qantValContainer = new Panel(Layouts.vertical());

        Component productName = new TextLabel(15.0F, transaction.getProductName(), "cardComponentBlueHeadlineLeft");
        productName.getAllStyles().setAlignment(1);

        Component qantVal = new TextLabel(15.0F, TextUtils2.formatNumber(transaction.getQuantity()), "cardComponentBlueHeadlineLeft");
        qantVal.getAllStyles().setAlignment(1);

        quantityDataContainer.add(quantityTitleHeader).add(productName).add(qantVal);
        quantityDataContainer.getAllStyles().setAlignment(1);

        Panel ammountContainer = new Panel(Layouts.vertical());
        ammountContainer.getAllStyles().setAlignment(3);

        Component ammTilteHeadline = new TextLabel(10.0F, LocalStrings.getInstance().getString("transaction_transaction_amount", "Transaction amount").toUpperCase(),"CardListSmallGrayLabel");
        ammTilteHeadline.getAllStyles().setAlignment(3);

        // The currency follows the formatted amount after one space.
        Component ammTextValue = new TextLabel(22.0F, TextUtils2.formatNumber(transaction.getGrossAmount()) + " " + transaction.getCurrency(),"cardComponentBlueHeadline");
        ammTextValue.getAllStyles().setAlignment(3);

        ammountContainer.add(ammTilteHeadline).add(ammTextValue);

        // RegionLayout.center wraps the quantity block for the center slot, and the amount
        // container takes the east side.
        cardDataContainer.add("Center", RegionLayout.center(quantityDataContainer)).add("East",ammountContainer);

        summaryPanel.add(transactioDate).add(cardDataContainer);
        summaryPanel.setUIID("SingleCardElementContainer");

        return summaryPanel;
    }
}
