/*
 * Builds the request parameters for a card search. It sends the card number, the date range as
 * epoch milliseconds, and the paging and sorting values taken from PagedRequest.
 */
package search;

import app.json.RequestParams;
import app.portal.model.Card;

import java.util.Date;

public class SearchRequest extends PagedRequest {

    /**
     * Any exception prints its stack trace and makes this return null, so callers must handle a
     * null result. A null dateFrom or dateTo does this, because getTime is called on the null
     * Date.
     */
    public RequestParams buildParams() {
        RequestParams params;
        try {
            params = new RequestParams();

            params.put("cardNumber", getCardNumber());
            params.putLong("dateFrom", getDateFrom().getTime());
            params.putLong("dateTo", getDateTo().getTime());

            params.putInt("pageNo", getPageNo());
            params.putInt("perPage",getPerPage());
            params.put("sortBy", getSortBy());
            params.put("sortDir", getSortDir());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * Set by setCard, but buildParams does not read it.
     */
    private Card card;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public void setActive(boolean active) {this.active = active;}

    private String cardNumber;
    private Date dateFrom;
    private Date dateTo;
    /**
     * Set by setActive, but buildParams does not read it.
     */
    private boolean active;

}
