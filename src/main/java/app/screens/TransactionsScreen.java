/*
 * Shows one card's transactions: CardTransactionsPage supplies a card header and a calendar
 * button, placed above a panel that the same page object fills. bindForm builds a search request
 * for the card covering the three months up to now. It passes that request with transactionsPanel
 * to callAsync, so fillContent must already have created both the page and the panel.
 */
package app.screens;

import app.screen.NotificationScreen;
import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.portal.model.Card;
import app.screen.NavScreen;
import search.SearchRequest;
import app.notification.CardTransactionsPage;
import app.widget.Panel;

import java.util.Calendar;
import java.util.Date;

public class TransactionsScreen extends NotificationScreen {

   private CardTransactionsPage stateOverview;
   /**
    * The field initializer's panel is replaced in fillContent. bindForm passes whichever instance
    * the field holds at that moment.
    */
   private Panel transactionsPanel = new Panel(Layouts.vertical());
   private Card card;
   
   
   public TransactionsScreen(NavScreen pnf, Card card, LeftButtonKind lbk) {
      super(pnf, lbk, LocalStrings.getInstance().getString("transactions", "Transactions"), false);
      this.card = card;
      
   }
   
   // goes back x months, at least one
   private Date monthsBefore(Date date, int x) {
      // Zero becomes one and other values pass through unchanged, so a negative count moves the
      // date forward. Calendar clamps the day: May 31 minus 3 months gives the last day of
      // February.
      int y = (x == 0) ? 1 : x;
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.add(Calendar.MONTH, -y);
      return calendar.getTime();
   }

   private SearchRequest buildFilter() {
      
      Date now = new Date();
      SearchRequest filter = new SearchRequest();      
      filter.setCard(card);
      filter.setActive(false);
      // The request uses a page size of 1 and a range from three months before now up to now, both
      // taken from the same now value.
      filter.setPageSize(1);
      filter.setCardNumber(card.getPan());
      filter.setDateTo(now);
      filter.setDateFrom(monthsBefore(now, 3));

      return filter;
   }
   
   @Override
   protected void prepareContent() {
   }
   
   @Override
   protected void fillContent(Panel content) {
      content.setStyle("NoPaddingNoMarginNoBackground");

      stateOverview = new CardTransactionsPage(this, card);   
      
      content.addToLayout("North", stateOverview.createCardHeader());      

      Panel centerCont = new Panel(Layouts.vertical());
      centerCont.setStyle("StateOverviewContentContainer");
      centerCont.setOpaque(true);
      
      transactionsPanel = new Panel(Layouts.vertical());
      
      centerCont.add(stateOverview.createCalendarButton()).add(transactionsPanel);
      
      content.addToLayout("Center", centerCont);
      
   } 
   
   @Override
   protected void bindForm() {
      SearchRequest filter = buildFilter();
      stateOverview.callAsync(this, filter, transactionsPanel);
   
   }
}
