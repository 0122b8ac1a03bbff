/*
 * Shows the terms-of-use text in an embedded BrowserComponent and loads it for the language stored
 * in the database. The back command first closes the document view if it is open, and only
 * navigates back when it is not. A link filter keeps links ending in .pdf out of the embedded view
 * and opens them through App instead.
 */
package app.screens;

import app.navigation.BackHandler;
import app.screen.NotificationScreen;
import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.RegionLayout;
import app.widget.ActionCommand;
import app.widget.BrowserComponent;
import data.store.DatabaseManager;
import events.InputEvent;
import events.StringFilter;
import app.screen.NavScreen;
import app.notification.TermsOfUseTextLoader;
import app.widget.App;
import app.widget.Panel;

public class DisclaimerScreen extends NotificationScreen {

   /**
    * Created in fillContent. The back command and the link filter both read it, so they need
    * fillContent to have run first.
    */
   private BrowserComponent documentView;

   public DisclaimerScreen(NavScreen pnf) {
      super(pnf, LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("disclaimer", "Disclaimer"), true);
   }

   @Override
   protected void prepareContent() {
      form.setBackCommand(new ActionCommand("back") {
         @Override
         public void onClick(InputEvent click) {
            // documentView is read when back is pressed, not when the command is created, so the
            // view must exist by the first back press.
            if(documentView.isOpened()) {
               documentView.close();
            } else {
               // Back navigation is delegated to BackHandler with this screen and its parent.
               new BackHandler("Back", (NavScreen) DisclaimerScreen.this, parent).handle(click);
            }
         }
      });

      // The loader receives this screen and the language code read from the languages table at
      // this call.
      new TermsOfUseTextLoader().call(this, DatabaseManager.getInstance().languagesTable.getLanguage().getCode());
   }
   
   @Override
   protected void fillContent(Panel content) {

      Panel cont = new Panel(new RegionLayout(), "NoPaddingNoMargin"); 
      
      documentView = new BrowserComponent();
      documentView.setEnabled(false);
      cont.addToLayout("Center", documentView);
      content.addToLayout("Center", cont);
   }

   public BrowserComponent getDocumentView() {
      // Returns null until fillContent has created the view.
      return documentView;
   }

   @Override
   protected void bindForm() {
         documentView.setFilter(new StringFilter() {

         @Override
         public boolean accepts(final String string) {
            // The check is case-sensitive, so a link ending in .PDF is accepted and loads inside
            // the view.
            if (string.endsWith(".pdf")) {
               // pdf links are opened through the app instead of inside the document view
               App.getInstance().post(new Runnable() {
                  @Override
                  public void run() {
                     // The open runs in a posted Runnable rather than inside accepts, which
                     // returns false right after posting.
                     App.getInstance().openUrl(string);
                  }
               });
               return false;
            } else {
               return true;
            }
         }
      });
   }

}
