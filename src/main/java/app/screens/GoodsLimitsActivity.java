/*
 * Lets the user pick which goods a card may buy in each region, with one tab per region.
 * prepareContent needs contentPanel, which only fillContent sets. It fetches the regions for the
 * card and language, then fetches a goods tree for each region and builds that region's tab: an
 * "all countries" slider, an accordion of goods and a confirm/back button row. State is shared
 * through the DataRegistry singleton: a list of region names, a first map from name to list, and a
 * second map from name to a Goods-to-CheckBox map, which is read when saving. Confirm resolves the
 * selected tab to a region id, gathers the checked goods ids, and posts them to that region, or to
 * every region when the session's apply-to-all flag is set.
 */
package app.screens;

import errors.WrappedException;
import errors.AuthException;
import app.screen.NotificationScreen.LeftButtonKind;
import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.LoadingIndicator;
import app.widget.Toast;
import app.api.ApiRequester;
import app.api.parser.CodeNameListParser;
import app.api.parser.TreeParser;
import errors.NetworkException;
import events.InputEvent;
import app.json.JsonArray;
import app.json.JsonException;
import app.json.RequestParams;
import app.portal.model.Goods;
import app.portal.model.RegionForProducts;
import app.layout.SizeHelper;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.state.DataRegistry;
import app.state.SessionState;
import app.ui3.ConfiguredPanel;
import app.ui3.GoodsAccordion;
import app.ui3.LimitsButtonsBuilder;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.CheckBox;
import app.widget.ImageButton;
import app.widget.Panel;
import app.widget.ProgressDialog;
import app.widget.TabPanel;
import data.store.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GoodsLimitsActivity extends NotificationScreen {

    /**
     * Holds one slider per tab, and every one of them is switched together by onToggleAll.
     */
    private ArrayList sliders;
    private Panel contentPanel;
    private Goods goodsTree;
    private ArrayList regions;
    private Map treeResponse = new HashMap();
    private Map regionsResponse = new HashMap();
    /**
     * Maps a region name to the map given to that region's accordion. It is created only when
     * null, so it survives repeated prepareContent calls.
     */
    private HashMap goodsByCompany;
    /**
     * Maps a region name to its accordion container, which prepareContent uses to restore the
     * scroll position.
     */
    private HashMap treesByCompany;
    private ImageButton confirmButton;
    private ImageButton backButton;
    private TabPanel tabs;
    /**
     * Remembers the selected tab by index and title so that a rebuild can select it again.
     */
    private int selectedIndex;
    private String selectedTabKey;

    public GoodsLimitsActivity(NavScreen parent) {
        super(parent, LeftButtonKind.BACK_BUTTON, LocalStrings.getInstance().getString("availableGoods", "Available goods"), false);

        // The constructor resets all three registry structures. prepareContent later resets only
        // the list and the first map, so the second map set here is the only one created per
        // screen.
        DataRegistry.getInstance().setList(new ArrayList());
        DataRegistry.getInstance().setFirstMap(new HashMap());
        DataRegistry.getInstance().setSecondMap(new HashMap());
    }

    /**
     * Any network, auth or parse error propagates to prepareContent, which catches it.
     */
    private void loadRegions() throws JsonException, NetworkException, AuthException, WrappedException {
        ApiRequester apiRequester = new ApiRequester();
        RequestParams param = new RequestParams();

        // The selected language is sent.
        String languageId = DatabaseManager.getInstance().languagesTable.findSelected().getId();
        param.put("cardId", SessionState.getInstance().getPrimaryInfo().getCardInfo().getCard().getId());
        param.put("languagesId", languageId);

        regionsResponse = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/members/fetchRegionsForProductLimits", param);
        CodeNameListParser codeNameListParser = new CodeNameListParser();
        // The parsed entries are cast to RegionForProducts wherever they are read.
        regions = codeNameListParser.parseCodeNameList(regionsResponse);
    }

    /**
     * Makes one blocking request per call and writes the goodsTree field, which buildTabs reads
     * right after for the same region.
     */
    private void loadGoodsTree(String companyCodeId) {
        TreeParser treeParser = new TreeParser();
        ApiRequester apiRequester = new ApiRequester();
        RequestParams param = new RequestParams();

        // Errors are printed and swallowed, and goodsTree is then null, not the previous region's
        // tree.
        try {
            param.put("cardId", SessionState.getInstance().getPrimaryInfo().getCardInfo().getCard().getId());
            param.put("companyCodeId", companyCodeId);

            String languageId = DatabaseManager.getInstance().languagesTable.findSelected().getId();
            param.put("languagesId", languageId);

            treeResponse = apiRequester.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/members/fetchTreeForGoodsLimits", param);
            goodsTree = treeParser.parseTree(treeResponse);

        } catch (Exception e) {
            e.printStackTrace();
            goodsTree = null;
        }
    }

    /**
     * Replaces both fields with new buttons wired to the handlers. buildTabs calls it once per
     * tab, so each tab's button row gets its own pair.
     */
    private void bindButtons() {
        this.confirmButton = new ImageButton();
        this.confirmButton.addClickListener((sender) -> {
            this.onConfirmClick(sender);
        });
        this.backButton = new ImageButton();
        this.backButton.addClickListener((sender) -> {
            this.onBackClick(sender);
        });
    }

    private void buildTabs() {

        // Reset first so that prepareContent can tell, by a null value, that no tabs were built.
        this.tabs = null;
        if (this.regions == null || this.regions.size() == 0) {
            return;
        }

        final Panel order = new Panel(Layouts.y());
        order.setScrollable(true);

        this.tabs = new TabPanel();
        this.tabs.setTabStyleId("TabBackground");

        this.sliders = new ArrayList();

        for (int i = 0; i < this.regions.size(); i++) {
            final RegionForProducts region = (RegionForProducts) this.regions.get(i);
            final ImageButton slider;
            // Every slider starts with the same image, taken from the session's apply-to-all flag.
            if (SessionState.getInstance().isApplyToAllRegions()) {
                slider = new ScaledImageButton("slider-on.png");
            } else {
                slider = new ScaledImageButton("slider-off.png");
            }
            this.sliders.add(slider);
            slider.addClickListener((sender) -> {
                this.onToggleAll(sender);
            });
            final TextLabel sliderLabel = new TextLabel(LocalStrings.getInstance().getString("product_limits_activity_all_countries", "All countries"), "StandardBlueLabel");
            SizeHelper.applyScaling(22.0f, sliderLabel);

            final Panel top = new Panel(new RegionLayout());
            top.getAllStyles().setTransparency((byte) 1);
            top.getAllStyles().setPadding(2, 2, 4, 4);
            top.add("West", sliderLabel).add("East", slider);

            this.bindButtons();
            final LimitsButtonsBuilder buttonsBuilder = new LimitsButtonsBuilder();

            final Panel content = new ConfiguredPanel(new RegionLayout());
            this.loadGoodsTree(region.getRegionId());
            // Reusing the map stored under the region name keeps the accordion's data across
            // rebuilds. If goodsByCompany is null, a throwaway empty map is used instead.
            HashMap goodsForCompany = new HashMap();
            if (this.goodsByCompany != null) {
                if (this.goodsByCompany.containsKey(region.getName())) {
                    goodsForCompany = (HashMap) this.goodsByCompany.get(region.getName());
                } else {
                    goodsForCompany = new HashMap();
                    this.goodsByCompany.put(region.getName(), goodsForCompany);
                }
            }

            // Registers a region name once per rebuild with an empty list in the first map. A
            // duplicate name is not added twice.
            if (!DataRegistry.getInstance().getList().contains(region.getName())) {
                DataRegistry.getInstance().getFirstMap().put(region.getName(), new ArrayList());
                DataRegistry.getInstance().getList().add(region.getName());
            }

            // The tree may be null if loadGoodsTree failed for this region.
            final GoodsAccordion accordion = new GoodsAccordion(this.goodsTree, goodsForCompany, region.getName());
            content.add("North", top);
            content.add("Center", accordion.build());
            content.add("South", buttonsBuilder.buildButtons(this.confirmButton, this.backButton));
            // Keyed by name, so two regions with the same name keep only the later container.
            this.treesByCompany.put(region.getName(), accordion.getContainer());
            this.tabs.addTab(region.getName(), content);
        }

        this.tabs.addSelectionListener((previous, selected) -> {
            this.onTabChanged(previous, selected);
        });
    }

    /**
     * Finds the region whose name equals the selected tab title. If none matches, the code stays
     * empty, and if several match, the last one wins.
     */
    private void onConfirmClick(InputEvent sender) {

        String selectedCompaniesCode = "";
        String selectedCompanyName = tabs.getTabTitle(tabs.getSelectedIndex());

        for (int i = 0; i < regions.size(); i++)
            if (((RegionForProducts) regions.get(i)).getName().equals(selectedCompanyName))
                selectedCompaniesCode = ((RegionForProducts) regions.get(i)).getRegionId();

        saveGoods(selectedCompaniesCode);
    }

    private void onBackClick(InputEvent sender) {
        parent.openFrom(NavScreen.SlideDirection.FROM_RIGHT);
    }

    /**
     * Flips the session flag, then reloads the matching image on every slider so that all tabs
     * show the same state.
     */
    private void onToggleAll(InputEvent sender) {
        SessionState.getInstance().setApplyToAllRegions(!SessionState.getInstance().isApplyToAllRegions());
        if (SessionState.getInstance().isApplyToAllRegions()) {
            for(Object slider :sliders) {
                ((ScaledImageButton)slider).loadFromResource("slider-on.png", true);
            }
        } else {
            for(Object slider :sliders) {
                ((ScaledImageButton)slider).loadFromResource("slider-off.png", true);
            }
        }
    }

    /**
     * Both branches record the index and the title. Only moving to a different tab resets the
     * stored scroll position to 0, so reselecting the current tab keeps its position.
     */
    private void onTabChanged(int previous, int selected) {
        if (selectedIndex == selected) {
            selectedIndex = selected;
            selectedTabKey = tabs.getTabTitle(selected);
        } else {
            selectedIndex = selected;
            selectedTabKey = tabs.getTabTitle(selected);
            SessionState.getInstance().setGoodsScrollPosition(0);
        }
    }

    /**
     * Resolves the code back to a region name, then reads that region's checkboxes from the
     * registry's second map. An empty code matches no region, so the name stays empty.
     */
    private void saveGoods(String selectedCompaniesCode) {
        final ProgressDialog progress = new LoadingIndicator().showInfiniteBlocking();
        progress.show();
        String companyName ="";
        for (RegionForProducts region : (ArrayList<RegionForProducts>) regions) {
            if (selectedCompaniesCode.equals(region.getRegionId())) {
                companyName = region.getName();
                break;
            }
        }
        HashMap<Goods, CheckBox> map = (HashMap<Goods, CheckBox>) DataRegistry.getInstance().getSecondMap().get(companyName);
        // Only checked goods are collected, and each id appears once even if several entries share
        // it.
        ArrayList<String> goodsIds = new ArrayList<String>();
        if (map != null) {
            for (Map.Entry<Goods, CheckBox> entry : map.entrySet()) {
                String key = entry.getKey().getGoodsId();
                if (entry.getValue().isSelected()){
                    if (!goodsIds.contains(key)) goodsIds.add(key);
                }
            }
        }

        String response;
        try {
            // Posts the same goods ids to every region and counts the "true" responses. Only when
            // every one succeeds does it refresh. For example, with 3 regions and 2 successes, the
            // error toast is shown. This branch stays on the screen.
            if(SessionState.getInstance().isApplyToAllRegions()) {
                int success = 0;
                for (Iterator<RegionForProducts> iterator = regions.iterator(); iterator.hasNext(); ) {
                    response = postGoodsLimits(iterator.next().getRegionId(), goodsIds);
                    if (response.equals("true")) {
                        success++;
                    }
                }
                if (success == regions.size()) {
                    progress.dispose();
                    refreshAsync();
                } else {
                    progress.dispose();
                    Toast.show(LocalStrings.getInstance().
                            getString("error_generic_error_message", "There was an error, please try again."), '\ue876', 2000);
                }
            } else {
                // A single success refreshes, closes the indicator, navigates back to the parent
                // and shows the saved toast. Any other response shows the error toast.
                response = postGoodsLimits(selectedCompaniesCode, goodsIds);
                if(response.equals("true")) {
                    refreshAsync();
                    progress.dispose();
                    parent.navigateBack(NavScreen.SlideDirection.FROM_RIGHT);
                    Toast.show(LocalStrings.getInstance().getString("changesSavedSuccessfully", "Changes saved."), '\ue876', 2000);
                }else {
                    progress.dispose();
                    Toast.show(LocalStrings.getInstance().getString("error_generic_error_message", "There was an error, please try again."), '\ue876', 2000);
                }

            }
        } catch (Exception e) {
            progress.dispose();
            e.printStackTrace();
        }
    }

    /**
     * Returns the string form of the response's "success" value. Any exception, including one from
     * a missing "success" entry, yields "false".
     */
    private String postGoodsLimits(String companyId, ArrayList goodsIds) {
        String success = "";
        try {
            JsonArray jsonGoodsIds = new JsonArray();
            for (Iterator<String> iterator = goodsIds.iterator(); iterator.hasNext(); ) {
                jsonGoodsIds.add(iterator.next());
            }
            RequestParams param = new RequestParams();
            param.put("cardId", SessionState.getInstance().getPrimaryInfo().getCardInfo().getCard().getId());
            param.put("companyCodeId", companyId);
            param.put("goodsId", jsonGoodsIds);
            String url = "https://cards.example/v2/web-portal-api-web/rest/".concat("members/onNodeSaveGoodsLimits");
            ApiRequester apiRequester = new ApiRequester();
            Map saveGoods = apiRequester.sendWithAuth(url, param);
            success = saveGoods.get("success").toString();
        } catch (Exception e) {
            e.printStackTrace();

            return "false";
        }
        return success;
    }

    @Override
    protected void prepareContent() {
        // The blocking indicator is disposed in the finally block, so it also closes on the early
        // return and on any exception.
        final ProgressDialog progress = new LoadingIndicator().showInfiniteBlocking();
        progress.show();
        try {
            // Clearing the list and first map lets buildTabs register every region again.
            DataRegistry.getInstance().setList(new ArrayList());
            DataRegistry.getInstance().setFirstMap(new HashMap());
            if (this.goodsByCompany == null){
                this.goodsByCompany = new HashMap();
            }
            if (this.treesByCompany == null){
                this.treesByCompany = new HashMap();
            }
            contentPanel.removeAll();
            loadRegions();
            if (regions == null || regions.size() == 0) {
                final Panel emptyWrap = new Panel(Layouts.y(), "CardDataInnerContainer");
                final TextLabel label = new TextLabel(17.0f, LocalStrings.getInstance().getString("available_goods_not_exists", "You don't have any available goods."), "AvailableGoodsNotExistsLabel");
                contentPanel.add("Center", label);
            } else {
                buildTabs();
                if (tabs == null) {
                    return;
                }
                // Restoring the selection: with no remembered title, the stored index is selected
                // (0 on first load). If the title still sits at that index, the tab is selected
                // and its scroll is restored. Otherwise the regions have shifted, so the first tab
                // is selected.
                if (this.selectedTabKey == null || "".equals(this.selectedTabKey)) {
                    this.tabs.setSelectedIndex(this.selectedIndex);
                }
                else if (this.selectedTabKey.equals(this.tabs.getTabTitle(this.selectedIndex))) {
                    this.tabs.setSelectedIndex(this.selectedIndex);
                    if (this.treesByCompany.containsKey(this.selectedTabKey)) {
                        final ConfiguredPanel rootContainer =
                                (ConfiguredPanel) this.treesByCompany.get(this.selectedTabKey);
                        rootContainer.setScrollY(SessionState.getInstance().getGoodsScrollPosition());
                    }
                }
                else {
                    this.tabs.setSelectedIndex(0);
                }
                if (this.tabs != null) {
                    this.bindButtons();
                    contentPanel.add("North", this.tabs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progress.dispose();
        }
    }

    @Override
    protected void fillContent(Panel content) {
        // Stores the panel that prepareContent clears and fills.
        contentPanel = content;
    }

    @Override
    protected void bindForm() {
    }
}
