package app.api.parser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.FuelTransaction;
import errors.NetworkException;

/**
 * Parser extension to parse transactions response from API.
 * This class is responsible for parsing fuel transaction data.
 */
public class TransactionParser extends StatusResponseHandler {

    /**
     * List of parsed transactions
     */
    private ArrayList transactions;

    /**
     * Parses a date string from API response into a Date object.
     * @param date String representation of date in milliseconds
     * @return Date object representing the parsed date, or the current date if it cannot be parsed
     */
    private Date parseDate(String date) {
        // Starts at the current time, which is kept whenever parsing fails, for example on an
        // empty or non-numeric string.
        Date result = new Date();
        try {
            // Parsed as a double, so a value such as "1.5E12" is accepted. The cast drops any
            // fraction, giving 1500000000000 ms.
            double millis = Double.parseDouble(date);
            result.setTime((long) millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Processes the API response - not used for this parser.
     * @param result API response map
     * @param data Payload data
     * @return null (not implemented)
     */
    @Override
    protected Payload processResponse(Map result, Payload data) {
        // Always null; transactions are read through parseTransactions.
        return null;
    }

    /**
     * Parses a list of transactions from the API response.
     * Handles error checking and extracts transaction list from the response.
     * @param result API response map containing transaction list
     * @return ArrayList of parsed FuelTransaction objects
     */
    public ArrayList parseTransactions(Map result) {
        // Never returns null. On any failure the caller gets the transactions parsed before it, or
        // an empty list.
        transactions = new ArrayList();
        try {
            // Only the exact text "true" passes. A null map, a missing flag or "TRUE" all raise
            // the exception, which is caught below.
            String status = (result == null ? "" : TextUtils2.toStringOrEmpty(result.get("success")));
            if (!status.equals("true")) {
                throw new NetworkException("API returns status false");
            }
            // The list sits one level down, under data.listOfObjects.
            Map data = (Map) result.get("data");
            ArrayList list = (ArrayList) data.get("listOfObjects");
            for (int idx = 0; idx < list.size(); idx++) {
                Map item = (Map) list.get(idx);
                FuelTransaction transaction = parseTransaction(item);
                transactions.add(transaction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactions;
    }

    /**
     * Parses a single transaction from a response map.
     * Extracts all fields from the transaction data and creates a FuelTransaction object.
     * @param response Transaction data map
     * @return FuelTransaction object containing parsed transaction information
     */
    public FuelTransaction parseTransaction(Map response) {
        // There is no catch here, so a failing conversion throws to parseTransactions, which stops
        // its loop.
        FuelTransaction detail = new FuelTransaction();

        detail.setClientName(TextUtils2.toStringOrEmpty(response.get("clientName")));
        detail.setClientSapCode(TextUtils2.toStringOrEmpty(response.get("clientSapCode")));
        detail.setCardNumber(TextUtils2.toStringOrEmpty(response.get("cardNumber")));
        detail.setCountryName(TextUtils2.toStringOrEmpty(response.get("countryName")));
        detail.setStationInfo(TextUtils2.toStringOrEmpty(response.get("petrolStationBasicInfo")));
        detail.setTransactionId(TextUtils2.toStringOrEmpty(response.get("transactionId")));
        detail.setApprovalCode(TextUtils2.toStringOrEmpty(response.get("approvalCode")));
        // An unparseable date becomes the time of parsing, not null.
        detail.setTransactionDate(this.parseDate(TextUtils2.toStringOrEmpty(response.get("transactionDate"))));
        detail.setCardOwnerName(TextUtils2.toStringOrEmpty(response.get("cardOwnerName")));
        detail.setPlateNumber(TextUtils2.toStringOrEmpty(response.get("plateNumber")));
        detail.setBillNumber(TextUtils2.toStringOrEmpty(response.get("billNumber")));
        detail.setMileage(TextUtils2.toStringOrEmpty(response.get("mileageString")));
        detail.setProductName(TextUtils2.toStringOrEmpty(response.get("productName")));
        detail.setQuantity(TextUtils2.toDouble(response.get("amount")));
        detail.setAmountInKg(TextUtils2.toDouble(response.get("amountInKg")));
        detail.setDiscountAmount(TextUtils2.toDouble(response.get("discount")));
        detail.setPriceOnTerminal(TextUtils2.toDouble(response.get("priceOnTerminal")));
        detail.setPrice(TextUtils2.toDouble(response.get("price")));
        detail.setTotalOnTerminal(TextUtils2.toDouble(response.get("totalOnTerminal")));
        detail.setGrossAmount(TextUtils2.toDouble(response.get("total")));
        detail.setCurrency(TextUtils2.toStringOrEmpty(response.get("currency")));
        detail.setFuelingCountry(TextUtils2.toStringOrEmpty(response.get("fuelingCountry")));
        detail.setOutOfTankFueling(TextUtils2.toFlag(response.get("outOfTankFueling")));
        return detail;
    }


}
