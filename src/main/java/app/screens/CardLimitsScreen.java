package app.screens;

import app.json.JsonArray;
import app.json.RequestParams;
import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.BaseTextField;
import app.widget.ImageButton;
import app.widget.LoadingIndicator;
import app.widget.Panel;
import app.widget.PlaceholderTextFieldContainer;
import app.widget.ProgressDialog;
import app.widget.TabPanel;
import app.widget.Toast;
import events.EventHandler;
import events.InputEvent;
import events.SizeListener2;
import app.api.ApiRequester;
import app.api.parser.ConsumptionParser;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.portal.model.Limit;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.state.SessionState;
import app.ui3.LimitsButtonsBuilder;
import app.ui3.TextLabel;


import data.store.DatabaseManager;



import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Screen that allows the user to view and edit card limits
 * grouped by type (financial, quantity, transaction, total).
 *
 * <p>Extends {@link NotificationScreen} and provides tabbed UI
 * for each limit category. Tracks changes and only sends
 * updates to the server when modifications are detected.</p>
 */
public class CardLimitsScreen extends NotificationScreen {

    /**
     * Financial limit input fields.
     */
    private BaseTextField financialDayLimitField       = new BaseTextField(2);
    private BaseTextField financialWeekLimitField      = new BaseTextField(2);
    private BaseTextField financialMonthLimitField     = new BaseTextField(2);
    private BaseTextField financialQuarterLimitField   = new BaseTextField(2);
    private BaseTextField financialHalfYearLimitField  = new BaseTextField(2);
    private BaseTextField financialYearLimitField      = new BaseTextField(2);
    private BaseTextField financialTotalLimitField     = new BaseTextField(2);

    /**
     * Quantity limit input fields.
     */
    private BaseTextField quantityDayLimitField        = new BaseTextField(2);
    private BaseTextField quantityWeekLimitField       = new BaseTextField(2);
    private BaseTextField quantityMonthLimitField      = new BaseTextField(2);
    private BaseTextField quantityQuarterLimitField    = new BaseTextField(2);
    private BaseTextField quantityHalfYearLimitField   = new BaseTextField(2);
    private BaseTextField quantityYearLimitField       = new BaseTextField(2);
    private BaseTextField quantityTotalLimitField      = new BaseTextField(2);

    /**
     * Transaction limit input fields.
     */
    private BaseTextField transactionDayLimitField     = new BaseTextField(2);
    private BaseTextField transactionWeekLimitField    = new BaseTextField(2);
    private BaseTextField transactionMonthLimitField   = new BaseTextField(2);
    private BaseTextField transactionQuarterLimitField = new BaseTextField(2);
    private BaseTextField transactionHalfYearLimitField= new BaseTextField(2);
    private BaseTextField transactionYearLimitField    = new BaseTextField(2);
    private BaseTextField transactionTotalLimitField   = new BaseTextField(2);

    /**
     * Total limit input fields.
     */
    private BaseTextField totalDayLimitField           = new BaseTextField(2);
    private BaseTextField totalWeekLimitField          = new BaseTextField(2);
    private BaseTextField totalMonthLimitField         = new BaseTextField(2);
    private BaseTextField totalQuarterLimitField       = new BaseTextField(2);
    private BaseTextField totalHalfYearLimitField      = new BaseTextField(2);
    private BaseTextField totalYearLimitField          = new BaseTextField(2);
    private BaseTextField totalTotalLimitField         = new BaseTextField(2);

    /**
     * Financial consumption read-only labels.
     */
    private TextLabel financialDayConsumptionLabel     = new TextLabel("");
    private TextLabel financialWeekConsumptionLabel    = new TextLabel("");
    private TextLabel financialMonthConsumptionLabel   = new TextLabel("");
    private TextLabel financialQuarterConsumptionLabel = new TextLabel("");
    private TextLabel financialHalfYearConsumptionLabel= new TextLabel("");
    private TextLabel financialYearConsumptionLabel    = new TextLabel("");
    private TextLabel financialTotalConsumptionLabel   = new TextLabel("");

    /**
     * Quantity consumption read-only labels.
     */
    private TextLabel quantityDayConsumptionLabel      = new TextLabel("");
    private TextLabel quantityWeekConsumptionLabel     = new TextLabel("");
    private TextLabel quantityMonthConsumptionLabel    = new TextLabel("");
    private TextLabel quantityQuarterConsumptionLabel  = new TextLabel("");
    private TextLabel quantityHalfYearConsumptionLabel = new TextLabel("");
    private TextLabel quantityYearConsumptionLabel     = new TextLabel("");
    private TextLabel quantityTotalConsumptionLabel    = new TextLabel("");

    /**
     * Transaction consumption read-only labels.
     */
    private TextLabel transactionDayConsumptionLabel   = new TextLabel("");
    private TextLabel transactionWeekConsumptionLabel  = new TextLabel("");
    private TextLabel transactionMonthConsumptionLabel = new TextLabel("");
    private TextLabel transactionQuarterConsumptionLabel = new TextLabel("");
    private TextLabel transactionHalfYearConsumptionLabel= new TextLabel("");
    private TextLabel transactionYearConsumptionLabel  = new TextLabel("");
    private TextLabel transactionTotalConsumptionLabel = new TextLabel("");

    /**
     * Total consumption read-only labels.
     */
    private TextLabel totalDayConsumptionLabel         = new TextLabel("");
    private TextLabel totalWeekConsumptionLabel        = new TextLabel("");
    private TextLabel totalMonthConsumptionLabel       = new TextLabel("");
    private TextLabel totalQuarterConsumptionLabel     = new TextLabel("");
    private TextLabel totalHalfYearConsumptionLabel    = new TextLabel("");
    private TextLabel totalYearConsumptionLabel        = new TextLabel("");
    private TextLabel totalTotalConsumptionLabel       = new TextLabel("");

    /**
     * String representation of initial limit values,
     * used to detect changes later.
     */
    private String savedFinancialSnapshot;
    private String savedQuantitySnapshot;
    private String savedTransactionSnapshot;
    private String savedTotalSnapshot;

    /**
     * Action buttons for saving and canceling limit editing.
     */
    private ImageButton saveButton;
    private ImageButton cancelButton;

    /**
     * Set while a save runs, so that further taps on save are ignored.
     */
    private volatile boolean saving;

    /**
     * Tab panel used for navigating between limit categories.
     */
    private TabPanel tabs;

    /**
     * The currently selected tab title, preserved across
     * re-renders.
     */
    private String selectedTabTitle;

    /**
     * Creates a new Card Limits screen.
     *
     * @param parent            The parent navigation screen.
     * @param selectedTabTitle  The title of the tab to be
     *                          initially selected.
     */
    public CardLimitsScreen(final NavScreen parent,
    		String selectedTabTitle) {

        super(parent, LeftButtonKind.BACK_BUTTON,
                LocalStrings.getInstance()
                        .getString("limits", "Limits"),
                false);

        this.selectedTabTitle = selectedTabTitle;
        // These lists exist from construction, but buildTabs replaces them with new empty lists
        // before any tab adds fields.
        this.financialFields          =  new ArrayList();
        this.quantityFields           =  new ArrayList();
        this.transactionFields        =  new ArrayList();
        this.totalFields              =  new ArrayList();
        // Snapshots start empty, so until takeSnapshot runs, hasChanges reports a change for every
        // category whose built request text is not empty.
        savedFinancialSnapshot        =  "";
        savedQuantitySnapshot         =  "";
        savedTransactionSnapshot      =  "";
        savedTotalSnapshot            =  "";
    }

    /**
     * List of all limit input fields grouped by category.
     */
    private ArrayList financialFields;
    private ArrayList quantityFields;
    private ArrayList transactionFields;
    private ArrayList totalFields;

    /**
     * Builds a request object containing the current
     * totalFields limit values, read-only consumption values,
     * limit type and home currency for sending
     * to the API.
     *
     * @return request object containing the totalFields limit payload.
     */
    private RequestParams buildTotalRequest() {
        RequestParams p = new RequestParams();

        // The limit type and currency come from the session values that createTotalTab stores.
        fillLimitRequest(
                p,
                totalDayLimitField,
                totalWeekLimitField,
                totalMonthLimitField,
                totalQuarterLimitField,
                totalHalfYearLimitField,
                totalYearLimitField,
                totalTotalLimitField,
                totalDayConsumptionLabel,
                totalWeekConsumptionLabel,
                totalMonthConsumptionLabel,
                totalQuarterConsumptionLabel,
                totalHalfYearConsumptionLabel,
                totalYearConsumptionLabel,
                totalTotalConsumptionLabel,
                SessionState.getInstance().getTotalLimitType(),
                SessionState.getInstance().getTotalLimitCurrency()
        );

        return p;
    }

    /**
     * Builds a request object containing the current
     * transactionFields limit values, read-only consumption values,
     * limit type and home currency for sending
     * to the API.
     *
     * @return request object containing the transactionFields limit payload.
     */
    private RequestParams buildTransactionRequest() {
        RequestParams p = new RequestParams();

        // The limit type and currency come from the session values that createTransactionTab
        // stores.
        fillLimitRequest(
                p,
                transactionDayLimitField,
                transactionWeekLimitField,
                transactionMonthLimitField,
                transactionQuarterLimitField,
                transactionHalfYearLimitField,
                transactionYearLimitField,
                transactionTotalLimitField,
                transactionDayConsumptionLabel,
                transactionWeekConsumptionLabel,
                transactionMonthConsumptionLabel,
                transactionQuarterConsumptionLabel,
                transactionHalfYearConsumptionLabel,
                transactionYearConsumptionLabel,
                transactionTotalConsumptionLabel,
                SessionState.getInstance().getTransactionLimitType(),
                SessionState.getInstance().getTransactionLimitCurrency()
        );

        return p;
    }

    /**
     * Initializes the save and cancel buttons and
     * attaches their click listeners.
     */
    private void initButtons() {
        final CardLimitsScreen screen = this;

        saveButton = new ImageButton();
        saveButton.E6(e -> screen.onSaveClicked(e));

        cancelButton = new ImageButton();
        cancelButton.E6(e -> screen.onCancelClicked(e));
    }

    /**
     * Checks whether any limit values differ from the
     * saved snapshot.
     *
     * @return true if any category has modifications.
     */
    private boolean hasChanges() {

        // Compare Financial
        String currentFinancial =
                buildFinancialRequest().toString();
        // Changes are detected by comparing the toString of a freshly built request with the
        // stored text. Anything that alters the built text therefore counts as an edit, including
        // the session values that feed limitType and homeCurrency.
        if (!savedFinancialSnapshot.equals(currentFinancial)) {
            return true;
        }

        // Compare Quantity
        String currentQuantity =
                buildQuantityRequest().toString();
        if (!savedQuantitySnapshot.equals(currentQuantity)) {
            return true;
        }

        // Compare Transaction
        String currentTransaction =
                buildTransactionRequest().toString();
        if (!savedTransactionSnapshot.equals(currentTransaction)) {
            return true;
        }

        // Compare Total
        String currentTotal =
                buildTotalRequest().toString();
        if (!savedTotalSnapshot.equals(currentTotal)) {
            return true;
        }

        return false;
    }

    /**
     * Handles the click on the save button.
     *
     * @param e The input event from the UI.
     */
    private void onSaveClicked(InputEvent e) {
        // The click event is not used; saving always goes through the background thread.
        saveInBackground();
    }

    /**
     * Handles the click on the cancel button.
     *
     * @param e The input event from the UI.
     */
    private void onCancelClicked(InputEvent e) {
        // Goes back when the parent has a form; otherwise it opens the parent sliding in from the
        // right.
        if (parent.getForm() != null) {
            parent.navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
        } else {
            parent.openFrom(NavScreen.SlideDirection.FROM_RIGHT);
        }
    }

    /**
     * Sends the updated limits to the backend API.
     *
     * <p>If nothing has changed, navigates back without
     * sending anything.</p>
     *
     * <p>The request includes four limit categories:
     * financial, quantity, transaction, and total.</p>
     */
    private void saveLimits() {

        // With no edits in any category, nothing is sent and the screen just goes back.
        if (!hasChanges()) {
            parent.navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
            return;
        }

        RequestParams p = new RequestParams();
        JsonArray limitsList = new JsonArray();
        HashMap<String, Object> headers = new HashMap<String, Object>();
        ApiRequester requester = new ApiRequester();
        try{

            // The card id comes from the session's primary card. The four category requests go
            // inside limitsList in a fixed order: financial, quantity, transaction, total.
            p.put("cardId",  SessionState.getInstance().getPrimaryInfo().getAccount().getCard().getId());

            limitsList.add(buildFinancialRequest());
            limitsList.add(buildQuantityRequest());
            limitsList.add(buildTransactionRequest());
            limitsList.add(buildTotalRequest());
            p.put("limitsList", limitsList);


            Map resp = requester.sendWithAuth("https://api.portal.example/v2/web-portal-api-web/rest/".concat("members/changeCardsLimits"), p);

            // A null response shows the retry message and leaves the snapshots untouched.
            if(resp==null){
                Toast.show(LocalStrings.getInstance().getString("errorPleaseTryAgain","Please try again."), '\ue876', 2000);
                return;
            }

            // The flag is compared as text, so only a value that renders exactly as "true" counts
            // as success. Anything else, including a missing key, shows the retry message.
            String success = TextUtils2.toStringOrEmpty(resp.get("success"));
            if(success.equals("true")){
                // The snapshot is re-taken before leaving, so a later save with no further edits
                // returns without sending a request.
                takeSnapshot();
                parent.navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
            }else{
                // On failure the snapshots are left as they were, so a retry resends the same
                // edits.
                Toast.show(LocalStrings.getInstance().getString("errorPleaseTryAgain","Please try again."), '\ue876', 2000);
            }

        }catch (Exception e){
            // Exceptions here are only printed. The user gets no message and stays on the screen.
            e.printStackTrace();
        }

    }

    /**
     * Fills request parameters with limit values,
     * consumption values, limit type, and currency.
     *
     * @param p          Request object.
     * @param day        Day limit field.
     * @param week       Week limit field.
     * @param month      Month limit field.
     * @param quarter    Quarter limit field.
     * @param halfYear   Half-year limit field.
     * @param year       Year limit field.
     * @param total      Total limit field.
     * @param dayCons    Day consumption label.
     * @param weekCons   Week consumption label.
     * @param monthCons  Month consumption label.
     * @param quartCons  Quarter consumption label.
     * @param halfCons   Half-year consumption label.
     * @param yearCons   Year consumption label.
     * @param totalCons  Total consumption label.
     * @param limitType  The category of limit.
     * @param currency   The currency used for the limits.
     */
    private void fillLimitRequest(
            RequestParams p,
            BaseTextField day,
            BaseTextField week,
            BaseTextField month,
            BaseTextField quarter,
            BaseTextField halfYear,
            BaseTextField year,
            BaseTextField total,
            TextLabel dayCons,
            TextLabel weekCons,
            TextLabel monthCons,
            TextLabel quartCons,
            TextLabel halfCons,
            TextLabel yearCons,
            TextLabel totalCons,
            String limitType,
            String currency) {

        // A single try covers every put. If one key fails, p keeps only the keys added before it,
        // and that partial request is still returned, compared and sent.
        try{
            p.put("dayLimit", limitValue( day.getText() ) );
            p.put("weekLimit", limitValue( week.getText() ) );
            p.put("monthLimit", limitValue( month.getText() ) );
            p.put("quarterLimit", limitValue( quarter.getText() ));
            p.put("halfYearLimit", limitValue( halfYear.getText() ));
            p.put("yearLimit", limitValue( year.getText() ));
            p.put("totalLimit", limitValue( total.getText() ));
            p.put("dayConsumption",consumptionValue(dayCons.getText()));
            p.put("weekConsumption",consumptionValue(weekCons.getText()));
            p.put("monthConsumption",consumptionValue(monthCons.getText()));
            p.put("quarterConsumption",consumptionValue(quartCons.getText()));
            p.put("halfYearConsumption",consumptionValue(halfCons.getText()));
            p.put("yearConsumption",consumptionValue(yearCons.getText()));
            p.put("totalConsumption",consumptionValue(totalCons.getText()));
            p.put("limitType", limitType);
            p.put("homeCurrency", currency);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * saveLimits runs on a new thread, away from the caller's thread, and that includes its
     * navigateBack calls. A click while a save runs is ignored, so one request is sent at a time.
     */
    private void saveInBackground() {
        if (saving) {
            return;
        }
        saving = true;
        final CardLimitsScreen screen = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    screen.saveLimits();
                } finally {
                    saving = false;
                }
            }
        }).start();
    }

    /**
     * Enables or disables editing of limit fields.
     *
     * @param list  List of text field instances.
     * @param edit  true to enable editing, false to disable.
     */
    private void setFieldsEditable(ArrayList list, boolean edit) {
        // A null list returns at once, and an empty list changes nothing.
        if (list == null)
            return;

        Iterator it = list.iterator();
        while (it.hasNext()) {
            BaseTextField bf = (BaseTextField) it.next();
            bf.X6(edit);
            // Scaling is applied to every field on each call, so it is reapplied on every tab
            // change.
            SizeHelper.applyScaling(13.0f,bf);
        }
    }

    /**
     * Creates a visual row for displaying a limit input,
     * consumption value, and label.
     *
     * @param labelText        Text displayed with the field.
     * @param field            Input field for editing the limit.
     * @param consumptionValue Initial consumption value.
     * @param consumptionLabel Consumption label of the category
     *                         (not filled here).
     * @param initialLimitText Initial limit value.
     * @return Panel representing the limit row.
     */
    private Panel createLimitRow(String labelText, BaseTextField field,String initialLimitText, TextLabel consumptionLabel,
                                 String consumptionValue) {

        Panel rowPanel = new Panel(Layouts.vertical());
        rowPanel.u5("LimitRowContainer");

        field.u5("LimitInputTextField");
        field.Y6("");

        field.k6().u5("LimitInputHint");
        field.c7( TextUtils2.formatNumberString(initialLimitText) );
        PlaceholderTextFieldContainer fc = new PlaceholderTextFieldContainer(getForm(), field, labelText);
        fc.u5("LoginPlaceholderTextFieldContainer");

        // The "Used:" text is built from consumptionValue. The consumptionLabel argument is never
        // written to, so the request builders never see this number.
        TextLabel consumptionText = new TextLabel(
                LocalStrings.getInstance().getString("used", "Used:") + " " + TextUtils2.formatNumberString(consumptionValue) );
        consumptionText.u5("LimitUsedLabel");
        SizeHelper.applyScaling(13.0f,consumptionText);

        rowPanel.Y5(fc)
                .Y5(consumptionText);

        return rowPanel;
    }

    /**
     * Saves the initial states of all limit fields
     * to detect modifications later.
     */
    private void takeSnapshot() {
        // All four snapshots are taken together, so they must run only after every tab's fields
        // and session values exist.
        savedFinancialSnapshot =
                buildFinancialRequest().toString();

        savedQuantitySnapshot =
                buildQuantityRequest().toString();

        savedTransactionSnapshot =
                buildTransactionRequest().toString();

        savedTotalSnapshot =
                buildTotalRequest().toString();
    }

    /**
     * Normalizes consumption values.
     *
     * @param value  String representation of consumption.
     * @return Empty string if value is null, empty, "0.0",
     *         or string "null"; otherwise the parsed number.
     */
    private Object consumptionValue(String value) {
        // Only the exact text "0.0" counts as zero. "0", or a locale form such as "0,0", still
        // goes through parseLocalDouble. Example: "0.0" gives "" here but 0.0 in limitValue.
        if (value == null || value.equals("") || value.equals("null") || value.equals("0.0")) {
            return "";
        }
        return TextUtils2.parseLocalDouble(value);
    }

    /**
     * Normalizes limit values.
     *
     * @param value  String representation of a limit.
     * @return Empty string if value is null, empty,
     *         or string "null"; otherwise the parsed number.
     */
    private Object limitValue(String value) {
        // Unlike consumptionValue, a zero limit is parsed and sent as a number. An emptied field
        // or the text "null" is sent as "" instead.
        if (value == null || value.equals("") || value.equals("null")) {
            return "";
        }
        return TextUtils2.parseLocalDouble(value);
    }

    /**
     * Creates the financial limits tab panel.
     * Initializes all financial editable fields and
     * read-only consumption labels.
     *
     * @param limit The Limit model containing financial data.
     * @return Panel representing the financial limits tab.
     */
    private Panel createFinancialTab(Limit limit) {

        Panel contentContainer = new Panel(Layouts.vertical());
        contentContainer.u5("LimitsTabContentContainer");
        contentContainer.V7(true);
        contentContainer.h5(false);

        Panel limitHeadLineContainer = new Panel(new RegionLayout());
        limitHeadLineContainer.u5("LimitsTabHeadlineContainer");
        TextLabel headlineLabel = new TextLabel(LocalStrings.getInstance().getString("financial_limits","Financial limit"), "LimitCanEditLabel");
        SizeHelper.applyScaling(22.0f,headlineLabel);
        limitHeadLineContainer.add("West", Components.encloseCenter(headlineLabel));
        // The financial limit type and currency are stored in the session singleton, where
        // buildFinancialRequest reads them back, so this tab must be built before that request is.
        SessionState.getInstance().setFinancialLimitType(limit.getLimitType());
        SessionState.getInstance().setFinancialLimitCurrency(limit.getLimitCurrency());
        contentContainer.Y5(limitHeadLineContainer);

        Panel financialLimitsContainter = new Panel(Layouts.vertical());

        // Fresh fields replace the ones from the field initializers, and only these new ones are
        // added to financialFields and shown.
        financialDayLimitField = new BaseTextField(2);
        financialFields.add(financialDayLimitField);
        financialWeekLimitField = new BaseTextField(2);
        financialFields.add(financialWeekLimitField);
        financialMonthLimitField = new BaseTextField(2);
        financialFields.add(financialMonthLimitField);
        financialQuarterLimitField = new BaseTextField(2);
        financialFields.add(financialQuarterLimitField);
        financialHalfYearLimitField = new BaseTextField(2);
        financialFields.add(financialHalfYearLimitField);
        financialYearLimitField = new BaseTextField(2);
        financialFields.add(financialYearLimitField);
        financialTotalLimitField = new BaseTextField(2);
        financialFields.add(financialTotalLimitField);

        // The labels are replaced together with the fields, so buildFinancialRequest reads the
        // same blank labels that this tab passes to its rows.
        financialDayConsumptionLabel     = new TextLabel("");
        financialWeekConsumptionLabel    = new TextLabel("");
        financialMonthConsumptionLabel   = new TextLabel("");
        financialQuarterConsumptionLabel = new TextLabel("");
        financialHalfYearConsumptionLabel= new TextLabel("");
        financialYearConsumptionLabel    = new TextLabel("");
        financialTotalConsumptionLabel   = new TextLabel("");


        // The consumption labels passed here stay blank. createLimitRow shows the consumption
        // value in a label of its own, so the consumption keys in every request come from these
        // labels, not from the Limit.
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("daily", "Daily:"),financialDayLimitField,limit.getDayLimit(),financialDayConsumptionLabel,limit.getDayConsumption()));
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("weekly", "Weekly:"),financialWeekLimitField,limit.getWeekLimit(),financialWeekConsumptionLabel,limit.getWeekConsumption()));
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("monthly", "Monthly:"),financialMonthLimitField,limit.getMonthLimit(),financialMonthConsumptionLabel,limit.getMonthConsumption()));
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("quarterly", "Quarterly:"),financialQuarterLimitField,limit.getQuarterLimit(),financialQuarterConsumptionLabel,limit.getQuarterConsumption()));
        // In every tab there is no half-year row, and no half-year value from the Limit is put
        // into a field. The half-year field is still in the category list and is still sent as
        // halfYearLimit.
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("yearly", "Yearly:"),financialYearLimitField,limit.getYearLimit(),financialYearConsumptionLabel,limit.getYearConsumption()));
        financialLimitsContainter.add(createLimitRow(LocalStrings.getInstance().getString("total", "Total:"),financialTotalLimitField,limit.getTotalLimit(),financialTotalConsumptionLabel,limit.getTotalConsumption()));

        TextLabel noteLabel = new TextLabel(LocalStrings.getInstance().getString("Note","Note") +": \n" + LocalStrings.getInstance().getString("limit_transaction_reject","limit_transaction_reject") + "","LimitNoteTextArea");
        financialLimitsContainter.Y5(noteLabel);

        contentContainer.Y5(financialLimitsContainter);

        // This per-tab snapshot is overwritten by takeSnapshot once buildTabs has created all
        // tabs.
        savedFinancialSnapshot = buildFinancialRequest().toString();
        return contentContainer;
    }

    /**
     * Builds and initializes the tab panel containing
     * all limit categories.
     *
     * @param limits List of Limit objects retrieved
     *               from the backend API.
     *               Each Limit contains information about
     *               a specific limit category and its values.
     */
    private void buildTabs(ArrayList limits) {

        // Limits Tabs
        tabs = new TabPanel();
        tabs.m9("TabBackground");
        tabs.D4(false);
        tabs.V7(false);
        tabs.t5(false);
        tabs.Z8().D4(false);
        tabs.Z8().V7(false);
        tabs.Z8().t5(false);
        tabs.T8().D4(false);
        tabs.T8().V7(false);
        tabs.T8().t5(false);

        form.u5("WhiteBackground");

        content.u5("NoPaddingNoMarginNoBackground");
        content.a6("Center", tabs);

        // Initialize buttons
        initButtons();

        // Configure buttons using the LimitsButtonsBuilder
        LimitsButtonsBuilder limitsButtonsBuilder = new LimitsButtonsBuilder();

        // Create buttons panel
        content.a6("South", limitsButtonsBuilder.buildButtons(saveButton,cancelButton));
        content.V7(true);

        // Reset field lists
        financialFields = new ArrayList();
        // The lists are replaced here, before the loop below, because each create...Tab call
        // appends its seven fields. If the response has a duplicate limit type, a second set is
        // appended and the category fields end up bound to the last tab built.
        quantityFields = new ArrayList();
        transactionFields = new ArrayList();
        totalFields = new ArrayList();

        // Create a tab for each limit category
        Iterator it =
                limits.iterator();
        // A tab is created only for the four exact limitType strings; any other entry is skipped.
        // A category missing from the response keeps the fields and labels made by the field
        // initializers. Those are in no list and shown nowhere, yet saveLimits still builds and
        // sends a request from them.
        while (it.hasNext()) {
            Limit limit = (Limit) it.next();
            if("FINANSIJKI".equals(limit.getLimitType())){
                tabs.addTab(LocalStrings.getInstance().getString("financial", "Financial"), createFinancialTab(limit));
            }else if("KOLICINSKI".equals(limit.getLimitType())){
                tabs.addTab(LocalStrings.getInstance().getString("quantity", "Quantity"), createQuantityTab(limit));
            }else if("TRANSACTIONCOUNT".equals(limit.getLimitType())){
                tabs.addTab(LocalStrings.getInstance().getString("transaction", "Transaction"), createTransactionTab(limit));
            }else if("TOTAL".equals(limit.getLimitType())){
                tabs.addTab(LocalStrings.getInstance().getString("total", "Total"), createTotalTab(limit));
            }

        }

        // Any tab change re-enables editing on all four lists. That includes the financial fields,
        // which createFinancialTab never passes to setFieldsEditable itself, unlike the other
        // three tabs.
        tabs.addSelectionListener(new SizeListener2() {
            @Override
            public void a(int oldIndex, int newIndex) {
                selectedTabTitle = tabs.X8(newIndex);
                setFieldsEditable(financialFields, true);
                setFieldsEditable(quantityFields, true);
                setFieldsEditable(transactionFields, true);
                setFieldsEditable(totalFields, true);
            }
        });

        // --- collect all fields (not used further) ---
        ArrayList allFields = new ArrayList();
        allFields.addAll(financialFields);
        allFields.addAll(quantityFields);
        allFields.addAll(transactionFields);
        allFields.addAll(totalFields);

        // --- take snapshots after fields are initialized ---
        takeSnapshot();


        // Select previously selected tab
        int size = tabs.W8();
        // The loop does not stop at the first match, so with duplicate titles the last matching
        // tab is selected. equals is called on the tab title, so a null selectedTabTitle selects
        // no tab.
        for (int i = 0; i < size; i++) {
            if (tabs.X8(i).equals(selectedTabTitle)) {
                tabs.k9(i, true);
            }
        }
    }

    /**
     * Creates the quantity limits tab panel.
     * Initializes all quantity editable fields and
     * read-only consumption labels.
     *
     * @param limit The Limit model containing quantity data.
     * @return Panel representing the quantity limits tab.
     */
    private Panel createQuantityTab(Limit limit) {

        Panel contentContainer = new Panel(Layouts.vertical());
        contentContainer.u5("LimitsTabContentContainer");
        contentContainer.V7(true);
        contentContainer.h5(false);

        // Header title
        Panel limitHeadLineContainer = new Panel(new RegionLayout());
        limitHeadLineContainer.u5("LimitsTabHeadlineContainer");
        TextLabel headlineLabel = new TextLabel(LocalStrings.getInstance().getString("quantity_limits","Quantity limit"), "LimitCanEditLabel");
        limitHeadLineContainer.add("West", Components.encloseCenter(headlineLabel));
        // The quantity tab keeps its limit type and currency in the session, and
        // buildQuantityRequest reads them back.
        SessionState.getInstance().setQuantityLimitType(limit.getLimitType());
        SessionState.getInstance().setQuantityLimitCurrency(limit.getLimitCurrency());
        contentContainer.Y5(limitHeadLineContainer);

        // Content container
        Panel panel = new Panel(Layouts.vertical());

        // Fresh fields replace the ones from the field initializers, and only these new ones are
        // added to quantityFields and shown.
        quantityDayLimitField = new BaseTextField(2);
        quantityFields.add(quantityDayLimitField);
        quantityWeekLimitField = new BaseTextField(2);
        quantityFields.add(quantityWeekLimitField);
        quantityMonthLimitField = new BaseTextField(2);
        quantityFields.add(quantityMonthLimitField);
        quantityQuarterLimitField = new BaseTextField(2);
        quantityFields.add(quantityQuarterLimitField);
        quantityHalfYearLimitField = new BaseTextField(2);
        quantityFields.add(quantityHalfYearLimitField);
        quantityYearLimitField = new BaseTextField(2);
        quantityFields.add(quantityYearLimitField);
        quantityTotalLimitField = new BaseTextField(2);
        quantityFields.add(quantityTotalLimitField);

        quantityDayConsumptionLabel     = new TextLabel("");
        quantityWeekConsumptionLabel    = new TextLabel("");
        quantityMonthConsumptionLabel   = new TextLabel("");
        quantityQuarterConsumptionLabel = new TextLabel("");
        quantityHalfYearConsumptionLabel= new TextLabel("");
        quantityYearConsumptionLabel    = new TextLabel("");
        quantityTotalConsumptionLabel   = new TextLabel("");

        // The quantity fields are made editable at creation, before their rows are built.
        setFieldsEditable(quantityFields, true);

        panel.add(createLimitRow(LocalStrings.getInstance().getString("daily", "Daily:"),quantityDayLimitField,limit.getDayLimit(),quantityDayConsumptionLabel,limit.getDayConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("weekly", "Weekly:"),quantityWeekLimitField,limit.getWeekLimit(),quantityWeekConsumptionLabel,limit.getWeekConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("monthly", "Monthly:"),quantityMonthLimitField,limit.getMonthLimit(),quantityMonthConsumptionLabel,limit.getMonthConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("quarterly", "Quarterly:"),quantityQuarterLimitField,limit.getQuarterLimit(),quantityQuarterConsumptionLabel,limit.getQuarterConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("yearly", "Yearly:"),quantityYearLimitField,limit.getYearLimit(),quantityYearConsumptionLabel,limit.getYearConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("total", "Total:"),quantityTotalLimitField,limit.getTotalLimit(),quantityTotalConsumptionLabel,limit.getTotalConsumption()));

		TextLabel noteLabel = new TextLabel(LocalStrings.getInstance().getString("Note","Note") +": \n" + LocalStrings.getInstance().getString("limit_transaction_reject","limit_transaction_reject") + "","LimitNoteTextArea");
		panel.Y5(noteLabel);

		contentContainer.Y5(panel);

        return contentContainer;
    }

    /**
     * Creates the total limit tab panel.
     * Initializes all totalFields editable fields and
     * read-only consumption labels.
     *
     * @param limit The Limit model containing totalFields data.
     * @return Panel representing the totalFields limit tab.
     */
    private Panel createTotalTab(Limit limit) {

        Panel contentContainer = new Panel(Layouts.vertical());
        contentContainer.u5("LimitsTabContentContainer");
        contentContainer.V7(true);
        contentContainer.h5(false);

        // Header title
        Panel limitHeadLineContainer = new Panel(new RegionLayout());
        limitHeadLineContainer.u5("LimitsTabHeadlineContainer");
        TextLabel headlineLabel = new TextLabel(LocalStrings.getInstance().getString("sum_of_limits","Total limit"), "LimitCanEditLabel");
        limitHeadLineContainer.add("West", Components.encloseCenter(headlineLabel));
        // The total tab keeps its limit type and currency in the session, and buildTotalRequest
        // reads them back.
        SessionState.getInstance().setTotalLimitType(limit.getLimitType());
        SessionState.getInstance().setTotalLimitCurrency(limit.getLimitCurrency());
        contentContainer.Y5(limitHeadLineContainer);

        // Content container
        Panel panel = new Panel(Layouts.vertical());

        // Fresh fields replace the ones from the field initializers, and only these new ones are
        // added to totalFields and shown.
        totalDayLimitField = new BaseTextField(2);
        totalFields.add(totalDayLimitField);
        totalWeekLimitField = new BaseTextField(2);
        totalFields.add(totalWeekLimitField);
        totalMonthLimitField = new BaseTextField(2);
        totalFields.add(totalMonthLimitField);
        totalQuarterLimitField = new BaseTextField(2);
        totalFields.add(totalQuarterLimitField);
        totalHalfYearLimitField = new BaseTextField(2);
        totalFields.add(totalHalfYearLimitField);
        totalYearLimitField = new BaseTextField(2);
        totalFields.add(totalYearLimitField);
        totalTotalLimitField = new BaseTextField(2);
        totalFields.add(totalTotalLimitField);

        totalDayConsumptionLabel     = new TextLabel("");
        totalWeekConsumptionLabel    = new TextLabel("");
        totalMonthConsumptionLabel   = new TextLabel("");
        totalQuarterConsumptionLabel = new TextLabel("");
        totalHalfYearConsumptionLabel= new TextLabel("");
        totalYearConsumptionLabel    = new TextLabel("");
        totalTotalConsumptionLabel   = new TextLabel("");

        // The total fields are made editable at creation, before their rows are built.
        setFieldsEditable(totalFields, true);

        panel.add(createLimitRow(LocalStrings.getInstance().getString("daily", "Daily:"),totalDayLimitField,limit.getDayLimit(),totalDayConsumptionLabel,limit.getDayConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("weekly", "Weekly:"),totalWeekLimitField,limit.getWeekLimit(),totalWeekConsumptionLabel,limit.getWeekConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("monthly", "Monthly:"),totalMonthLimitField,limit.getMonthLimit(),totalMonthConsumptionLabel,limit.getMonthConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("quarterly", "Quarterly:"),totalQuarterLimitField,limit.getQuarterLimit(),totalQuarterConsumptionLabel,limit.getQuarterConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("yearly", "Yearly:"),totalYearLimitField,limit.getYearLimit(),totalYearConsumptionLabel,limit.getYearConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("total", "Total:"),totalTotalLimitField,limit.getTotalLimit(),totalTotalConsumptionLabel,limit.getTotalConsumption()));

		TextLabel noteLabel = new TextLabel(LocalStrings.getInstance().getString("Note","Note") +": \n" + LocalStrings.getInstance().getString("limit_transaction_reject","limit_transaction_reject") + "","LimitNoteTextArea");
		panel.Y5(noteLabel);

		contentContainer.Y5(panel);

        return contentContainer;
    }

    /**
     * Creates the transaction limit tab panel.
     * Initializes all transactionFields editable fields and
     * read-only consumption labels.
     *
     * @param limit The Limit model containing transactionFields data.
     * @return Panel representing the transactionFields limit tab.
     */
    private Panel createTransactionTab(Limit limit) {

        Panel contentContainer = new Panel(Layouts.vertical());
        contentContainer.u5("LimitsTabContentContainer");
        contentContainer.V7(true);
        contentContainer.h5(false);

        // Header title
        Panel limitHeadLineContainer = new Panel(new RegionLayout());
        limitHeadLineContainer.u5("LimitsTabHeadlineContainer");
        TextLabel headlineLabel = new TextLabel(LocalStrings.getInstance().getString("transaction_limits","Transaction limit"), "LimitCanEditLabel");
        limitHeadLineContainer.add("West", Components.encloseCenter(headlineLabel));
        // The transaction tab keeps its limit type and currency in the session, and
        // buildTransactionRequest reads them back.
        SessionState.getInstance().setTransactionLimitType(limit.getLimitType());
        SessionState.getInstance().setTransactionLimitCurrency(limit.getLimitCurrency());
        contentContainer.Y5(limitHeadLineContainer);

        // Content container
        Panel panel = new Panel(Layouts.vertical());

        // Fresh fields replace the ones from the field initializers, and only these new ones are
        // added to transactionFields and shown.
        transactionDayLimitField = new BaseTextField(2);
        transactionFields.add(transactionDayLimitField);
        transactionWeekLimitField = new BaseTextField(2);
        transactionFields.add(transactionWeekLimitField);
        transactionMonthLimitField = new BaseTextField(2);
        transactionFields.add(transactionMonthLimitField);
        transactionQuarterLimitField = new BaseTextField(2);
        transactionFields.add(transactionQuarterLimitField);
        transactionHalfYearLimitField = new BaseTextField(2);
        transactionFields.add(transactionHalfYearLimitField);
        transactionYearLimitField = new BaseTextField(2);
        transactionFields.add(transactionYearLimitField);
        transactionTotalLimitField = new BaseTextField(2);
        transactionFields.add(transactionTotalLimitField);

        transactionDayConsumptionLabel     = new TextLabel("");
        transactionWeekConsumptionLabel    = new TextLabel("");
        transactionMonthConsumptionLabel   = new TextLabel("");
        transactionQuarterConsumptionLabel = new TextLabel("");
        transactionHalfYearConsumptionLabel= new TextLabel("");
        transactionYearConsumptionLabel    = new TextLabel("");
        transactionTotalConsumptionLabel   = new TextLabel("");

        // The transaction fields are made editable at creation, before their rows are built.
        setFieldsEditable(transactionFields, true);

        panel.add(createLimitRow(LocalStrings.getInstance().getString("daily", "Daily:"),transactionDayLimitField,limit.getDayLimit(),transactionDayConsumptionLabel,limit.getDayConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("weekly", "Weekly:"),transactionWeekLimitField,limit.getWeekLimit(),transactionWeekConsumptionLabel,limit.getWeekConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("monthly", "Monthly:"),transactionMonthLimitField,limit.getMonthLimit(),transactionMonthConsumptionLabel,limit.getMonthConsumption()));
        panel.add(createLimitRow(LocalStrings.getInstance().getString("quarterly", "Quarterly:"),transactionQuarterLimitField,limit.getQuarterLimit(),transactionQuarterConsumptionLabel,limit.getQuarterConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("yearly", "Yearly:"),transactionYearLimitField,limit.getYearLimit(),transactionYearConsumptionLabel,limit.getYearConsumption()));
		panel.add(createLimitRow(LocalStrings.getInstance().getString("total", "Total:"),transactionTotalLimitField,limit.getTotalLimit(),transactionTotalConsumptionLabel,limit.getTotalConsumption()));

		TextLabel noteLabel = new TextLabel(LocalStrings.getInstance().getString("Note","Note") +": \n" + LocalStrings.getInstance().getString("limit_transaction_reject","limit_transaction_reject") + "","LimitNoteTextArea");
		panel.Y5(noteLabel);

		contentContainer.Y5(panel);

        return contentContainer;
    }

    /**
     * Builds a request object containing the current
     * financial limit values, read-only consumption values,
     * limit type and home currency for sending
     * to the API.
     *
     * @return request object containing the financial limit payload.
     */
    private RequestParams buildFinancialRequest() {
        RequestParams p = new RequestParams();

        // The limit type and currency come from the session values that createFinancialTab stores.
        fillLimitRequest(
                p,
                financialDayLimitField,
                financialWeekLimitField,
                financialMonthLimitField,
                financialQuarterLimitField,
                financialHalfYearLimitField,
                financialYearLimitField,
                financialTotalLimitField,
                financialDayConsumptionLabel,
                financialWeekConsumptionLabel,
                financialMonthConsumptionLabel,
                financialQuarterConsumptionLabel,
                financialHalfYearConsumptionLabel,
                financialYearConsumptionLabel,
                financialTotalConsumptionLabel,
                SessionState.getInstance().getFinancialLimitType(),
                SessionState.getInstance().getFinancialLimitCurrency()
        );

        return p;
    }

    /**
     * Builds a request object containing the current
     * quantity limit values, read-only consumption values,
     * and limit type for sending
     * to the API.
     *
     * @return request object containing the quantity limit payload.
     */
    private RequestParams buildQuantityRequest() {
        RequestParams p = new RequestParams();

        // The limit type and currency come from the session values that createQuantityTab stores.
        fillLimitRequest(
                p,
                quantityDayLimitField,
                quantityWeekLimitField,
                quantityMonthLimitField,
                quantityQuarterLimitField,
                quantityHalfYearLimitField,
                quantityYearLimitField,
                quantityTotalLimitField,
                quantityDayConsumptionLabel,
                quantityWeekConsumptionLabel,
                quantityMonthConsumptionLabel,
                quantityQuarterConsumptionLabel,
                quantityHalfYearConsumptionLabel,
                quantityYearConsumptionLabel,
                quantityTotalConsumptionLabel,
                SessionState.getInstance().getQuantityLimitType(),
                SessionState.getInstance().getQuantityLimitCurrency()
        );

        return p;
    }

    @Override
    protected void prepareContent() {
        ApiRequester requester = new ApiRequester();
        ProgressDialog d = new LoadingIndicator()
                .a6();
        d.pa();
        content.v7();

        try {
            RequestParams p = new RequestParams();
            // The request carries the card id and the id of the current language.
            p.put("cardId",  SessionState.getInstance().getPrimaryInfo().getAccount().getCard().getId());
            p.put("languagesId",  DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getId());
            Map limitsResp = requester.sendWithAuth("https://api.portal.example/v2/web-portal-api-web/rest/".concat("members/showCardLimits"), p);
            if(limitsResp==null){
                // d.v8() runs on this early return and again after the try, so every path that
                // called d.pa() reaches it. On this path no tabs are built and the calls that
                // follow the try are skipped.
                d.v8();
                return;
            }
            ConsumptionParser consumptionParser = new ConsumptionParser();
            // The limits must be parsed before buildTabs, which adds the tab panel and the buttons
            // panel to content.
            ArrayList limits = consumptionParser.parseConsumptionList(limitsResp);

            fillContent(content);
            buildTabs(limits);

        }catch (Exception e){
            // An exception is only printed, and the code after the try still runs.
            e.printStackTrace();
        }

        d.v8();

        content.F7();
        form.F7();
        // Without tabs (a failed request) or with a single tab there is no second tab to pass.
        if (tabs != null && tabs.getTabCount() > 1) {
            tabs.setSelectedIndex(1);
            tabs.setSelectedIndex(0);
        }
    }

    @Override
    protected void fillContent(Panel content) {}

    @Override
    protected void bindForm() {
        form.I(new EventHandler() {
                @Override
                public void handle(InputEvent e) {

                }
            }
        );
    }


    /**
     * Override of the back navigation event
     */
    @Override
    public void onBackNavigated() {
        super.onBackNavigated();
    }

}
