/*
 * Builds the mod's options screen, which has three views: a main view of feature rows with
 * drop-down drawers, a scrollable advanced-settings view of cards with drawers, and a custom view
 * that searches blocks and manages saved chain-breaker rules. All drawing happens in a virtual
 * space of fixed panel size, which the render method scales by uiScale(); clickable areas are
 * transparent vanilla buttons and edit boxes placed at the matching screen coordinates. Any change
 * that moves controls only sets layoutDirty, and the next render clears every widget and runs
 * init() again so hit areas match the drawn layout. syncButtonStates() then shows or hides each
 * widget by view, scroll position and edit rights. Each edit first passes beginEditSettings(),
 * writes ModConfig's static fields, and then saves and syncs to the server through
 * saveAndSyncSettings().
 */
package in2bubble.allinone.veinminer.treefelle.client.gui;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A screen whose state lives partly in fields of this class (open view, scroll offsets, expanded
 * rows) and partly in ModConfig's static settings. It keeps no copy of the settings, so every draw
 * and every button action reads and writes ModConfig directly.
 */
public class ModSettingsScreen extends Screen {

    /**
     * Virtual panel size. uiScale() shrinks the scale until PANEL_W + 16 by PANEL_H + 16 fits the
     * screen, and every layout method works in these units.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 470;
    /**
     * At a GUI scale of 2 the panel is drawn at factor 1. At GUI scale 4 the factor becomes 0.5,
     * so the panel keeps the same size in physical pixels.
     */
    private static final double REFERENCE_GUI_SCALE = 2.0D;
    private static final int PAD         = 16;
    /**
     * Space kept to the right of the entry cards for the card scrollbar, which sits 7 units in
     * from the content edge.
     */
    private static final int SCROLLBAR_GUTTER = 18;
    private static final int FEATURE_H = 42;
    private static final int FEATURE_GAP = 8;
    /**
     * The suggestion dropdown shows at most 5 rows of 19 units and scrolls one row at a time.
     */
    private static final int MAX_SUGG    = 5;
    private static final int SUGG_H      = 19;
    /**
     * A collapsed card is 31 units tall. An expanded card adds a 3 unit gap and a 44 unit details
     * box, for 78 in total.
     */
    private static final int CARD_H      = 31;
    private static final int CARD_DETAILS_H = 44;
    private static final int CARD_GAP    = 3;
    /**
     * Advanced-settings cards sit in rows 40 tall with 4 units between rows. An open drawer adds
     * 50 plus a 4 unit gap beneath its row.
     */
    private static final int SETTINGS_CARD_H = 40;
    private static final int SETTINGS_CARD_GAP = 4;
    private static final int SETTINGS_DRAWER_H = 50;

    /**
     * Opened from the Comments button on the main view, only after ConfirmLinkScreen has asked the
     * player.
     */
    private static final String COMMENTS_URL = "https://www.curseforge.com/minecraft/mc-mods/all-in-one-veinminer/comments";
    /**
     * Theme colors shared by every fill, box and text call below. They are packed ints in the form
     * fill and text take.
     */
    private static final int OVERLAY      = 0x9906090F;
    private static final int PANEL        = 0xF0181B27;
    private static final int PANEL_DARK   = 0xFF11141D;
    private static final int HEADER       = 0xFF202437;
    private static final int SURFACE      = 0xFF1B1F2D;
    private static final int SURFACE_2    = 0xFF222739;
    private static final int SURFACE_HOVER = 0xFF2A3045;
    private static final int BORDER       = 0xFF343A52;
    private static final int BORDER_SOFT  = 0xFF282E40;
    private static final int ACCENT       = 0xFF8B7CF6;
    private static final int ACCENT_HOVER = 0xFFA394FF;
    private static final int ACCENT_DARK  = 0xFF3D3866;
    private static final int TEXT         = 0xFFE8EBF7;
    private static final int TEXT_MUTED   = 0xFF9299AE;
    private static final int TEXT_DIM     = 0xFF646C83;
    private static final int DANGER       = 0xFFC95F70;

    /**
     * Screen that onClose() shows again.
     */
    private final Screen parent;
    /**
     * Block ids that match the search text, supported ones first. A non-empty list opens the
     * dropdown, which hides the card list and changes how clicks and scrolling are handled.
     */
    private final List<String> suggestions = new ArrayList<>();
    /**
     * One entry for every registered block that buildCaches() reads, with ItemStack.EMPTY for
     * blocks without an item. Its keys are the full set that a search looks through.
     */
    private final Map<String, ItemStack> iconCache  = new HashMap<>();
    /**
     * Holds only blocks that have an item and pass ChainBreakerLogic's check, each mapped to a
     * tool name. Being a key here is what "supported" means for suggestions and new entries.
     */
    private final Map<String, String> toolCache     = new HashMap<>();

    private EditBox searchField;
    private EditBox durabilityField;
    private EditBox reserveField;
    /**
     * One count field per visible card slot. The field index is a slot, and the entry it edits is
     * cardScroll plus that slot.
     */
    private EditBox[] cardCountFields;
    /**
     * Set while setFieldValueSilently() writes a field. The text responders return early while it
     * is set, so a programmatic write never re-parses, clamps or saves.
     */
    private boolean updatingNumericFields = false;
    private boolean customPanelOpen = false;
    private boolean settingsPanelOpen = false;
    /**
     * -1 when no drawer is open. Otherwise it holds a card number (0 to 13), the same number that
     * the position, title and action switches use.
     */
    private int  expandedSettingsCard = -1;
    /**
     * -1, or the row index 0, 1 or 2 (tree, ore, shovel) whose drawer is open below it.
     */
    private int  expandedFeature = -1;
    private Button[] featureModeBtns;
    private Button[] shovelAreaBtns;
    /**
     * Pixel offset subtracted from every advanced-settings y position. scrollSettings() moves it
     * in steps of 24.
     */
    private int  settingsScroll = 0;
    /**
     * Index of the first suggestion shown in the dropdown's top row.
     */
    private int  suggScroll = 0;
    /**
     * Index of the entry drawn in card slot 0.
     */
    private int  cardScroll = 0;
    private boolean draggingCardScrollbar = false;
    /**
     * The edit rights and server-control flag as they stood at the last syncButtonStates() call.
     * Each frame compares them with the current values so the widgets refresh when permissions
     * change.
     */
    private boolean lastCanEditSettings = true;
    private boolean lastServerControlled = false;

    private Button treeToggleBtn;
    private Button oreToggleBtn;
    private Button shovelToggleBtn;
    private Button toolProtectionToggleBtn;
    private Button focusedDropsToggleBtn;
    private Button modSoundsToggleBtn;
    private Button sakuraAnimationToggleBtn;
    private Button settingsOpenBtn;
    private Button customOpenBtn;
    private Button supportFeedbackBtn;
    private Button resetAdvancedBtn;
    private Button shovelSizeBtn;
    private Button activationModeBtn;
    private Button mixedOresToggleBtn;
    private Button breakLeavesToggleBtn;
    private Button warningSoundToggleBtn;
    private Button reserveCardBtn;
    private Button pickaxeActivationBtn;
    private Button axeActivationBtn;
    private Button shovelActivationBtn;
    private Button instantBreakBtn;
    private Button reserveDownBtn;
    private Button reserveUpBtn;
    private Button[] settingsDrawerBtns;
    private Button backBtn;
    private Button doneBtn;
    private Button difficultyModeBtn;
    private Button durabilityDownBtn;
    private Button durabilityUpBtn;
    private Button[] suggSlotBtns;
    private Button[] cardCountDownBtns;
    private Button[] cardCountUpBtns;
    private Button[] cardToggleBtns;
    private Button[] cardExpandBtns;
    private Button[] cardArrowBtns;
    private Button[] cardDeleteBtns;

    /**
     * Entry index, not slot index, of the card whose details are open, or -1. Because it is an
     * index, the expansion follows the entry when the list scrolls.
     */
    private int    expandedCardIndex = -1;
    /**
     * Set by rebuildLayout(). The next frame clears all widgets and runs init() again.
     */
    private boolean layoutDirty;
    /**
     * Only one tooltip is queued per frame. It is reset at the start of drawing and drawn last, so
     * it sits above every other element.
     */
    private String pendingTooltipLine1;
    private String pendingTooltipLine2;
    private int    pendingTooltipMouseX;
    private int    pendingTooltipMouseY;

    public ModSettingsScreen(Screen parent) {
        super(Component.literal("All-in-One Options"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        AllInOneVeinMinerTreeFelleClient.requestServerConfig();
        buildCaches();
        // Sets the first visible card to a valid index before createCardButtons() sizes its
        // arrays. For example, after a deletion near the end of the list, slot positions and the
        // number of slots then match the real entries.
        refreshDetectedRequirements();
        refreshCustomEntryCounts();
        clampCardScroll();
        suggestions.clear();
        suggScroll = 0;

        // The numbers are card ids shared with settingsCardX/Y, the drawer methods and
        // applySettingsDrawerAction(). Each card only opens or closes its drawer, and the drawer's
        // own control makes the change.
        toolProtectionToggleBtn = settingsCardButton(0, () -> toggleSettingsDrawer(0));
        focusedDropsToggleBtn = settingsCardButton(1, () -> toggleSettingsDrawer(1));
        modSoundsToggleBtn = settingsCardButton(2, () -> toggleSettingsDrawer(2));
        sakuraAnimationToggleBtn = settingsCardButton(3, () -> toggleSettingsDrawer(3));
        mixedOresToggleBtn = settingsCardButton(6, () -> toggleSettingsDrawer(6));
        breakLeavesToggleBtn = settingsCardButton(7, () -> toggleSettingsDrawer(7));
        warningSoundToggleBtn = settingsCardButton(8, () -> toggleSettingsDrawer(8));
        reserveCardBtn = settingsCardButton(9, () -> toggleSettingsDrawer(9));
        instantBreakBtn = settingsCardButton(13, () -> toggleSettingsDrawer(13));
        // These sit in card 9's drawer row, left and right of the reserve field. Their y follows
        // settingsDrawerControlY(9), so they move with the scroll and the rows above.
        reserveDownBtn = invisibleButton(settingsReserveDownX(), settingsDrawerControlY(9), 18, 18,
            () -> adjustReserve(-1));
        reserveUpBtn = invisibleButton(settingsReserveUpX(), settingsDrawerControlY(9), 18, 18,
            () -> adjustReserve(1));
        createSettingsDrawerButtons();
        // Row positions depend on expandedFeature, so opening a drawer rebuilds the layout and
        // moves the rows below it down.
        treeToggleBtn = invisibleButton(contentX(), featureY(0), contentW(), featureH(),
            () -> toggleFeatureDrawer(0));
        oreToggleBtn = invisibleButton(contentX(), featureY(1), contentW(), featureH(),
            () -> toggleFeatureDrawer(1));
        shovelToggleBtn = invisibleButton(contentX(), featureY(2), contentW(), featureH(),
            () -> toggleFeatureDrawer(2));
        createFeatureDrawerButtons();
        // Opening the advanced view starts at the top with every drawer closed, and closes the
        // custom view and the search.
        settingsOpenBtn = invisibleButton(settingsButtonX(), settingsButtonY(),
                settingsButtonW(), settingsButtonH(), () -> {
                    settingsPanelOpen = true;
                    settingsScroll = 0;
                    customPanelOpen = false;
                    expandedSettingsCard = -1;
                    clearSearch();
                    syncButtonStates();
                });
        // Asks for the server config again before the rule list is shown.
        customOpenBtn = invisibleButton(contentX(), customOpenY(), contentW(), customOpenH(), () -> {
            AllInOneVeinMinerTreeFelleClient.requestServerConfig();
            customPanelOpen = true;
            settingsPanelOpen = false;
            clearSearch();
            syncButtonStates();
        });
        supportFeedbackBtn = invisibleButton(supportButtonX(), supportButtonY(), supportButtonW(), 16,
                this::openComments);
        // Same rectangle as drawBackButton(). It returns to the main view from either panel and
        // drops search focus, so typed keys no longer reach the hidden box.
        backBtn = invisibleButton(panelX() + 16, panelY() + 56, 74, 20, () -> {
            customPanelOpen = false;
            settingsPanelOpen = false;
            clearSearch();
            if (searchField != null) searchField.setFocused(false);
            syncButtonStates();
        });
        resetAdvancedBtn = invisibleButton(settingsResetX(), settingsResetY(), settingsResetW(), 20,
                this::resetAdvancedSettings);

        // Cycles the mode with next() and closes any open card. It rebuilds because
        // customSearchLabelY() moves 44 units between the modes, which shifts the search box, the
        // dropdown and the card list.
        difficultyModeBtn = invisibleButton(contentX(), difficultyModeY(), contentW(), 38, () -> {
            if (!beginEditSettings() || isServerDifficultyLocked()) return;
            ModConfig.difficultyControlMode = ModConfig.difficultyControlMode.next();
            expandedCardIndex = -1;
            refreshCustomEntryCounts();
            saveAndSyncSettings();
            rebuildLayout();
        });
        // Offsets w - 110 and w - 34 match the "-" and "+" mini buttons drawn by
        // drawCustomDifficultyValueRow().
        durabilityDownBtn = invisibleButton(contentX() + contentW() - 110, customDifficultyY() + 8, 22, 18,
                () -> adjustDurability(-1));
        durabilityUpBtn = invisibleButton(contentX() + contentW() - 34, customDifficultyY() + 8, 22, 18,
                () -> adjustDurability(1));

        createSuggestionButtons();
        createCardButtons();
        createNumericFields();

        // The box is registered with addWidget() and not as a renderable, so the screen never
        // draws it. drawSearchBox() paints its frame, text and cursor, while the box still takes
        // focus and keys. Each edit calls updateSuggestions().
        searchField = new EditBox(font, toScreenX(searchX()), toScreenY(searchY()),
            toScreenSize(searchW()), toScreenSize(18), Component.empty());
        searchField.setMaxLength(64);
        searchField.setTextColor(TEXT);
        searchField.setTextColorUneditable(TEXT_MUTED);
        searchField.setResponder(this::updateSuggestions);
        addWidget(searchField);

        // Done goes through onClose(), so the settings are saved and synced before the parent
        // screen returns.
        doneBtn = invisibleButton(doneX(), doneY(), 116, 22, this::onClose);

        // Runs last, when every button and field exists, so each gets the visibility of the
        // current view.
        syncButtonStates();
    }

    private void toggleFeatureDrawer(int index) {
        // Clicking the open row closes it, and clicking another row moves the drawer there.
        // Positions of later rows and of the custom launcher change, so the layout is rebuilt.
        expandedFeature = expandedFeature == index ? -1 : index;
        rebuildLayout();
    }

    private static ModConfig.ToolKind featureKind(int index) {
        // Row 0 is the tree row and maps to AXE, row 1 maps to PICKAXE, and any other index maps
        // to SHOVEL.
        return switch (index) {
            case 0 -> ModConfig.ToolKind.AXE;
            case 1 -> ModConfig.ToolKind.PICKAXE;
            default -> ModConfig.ToolKind.SHOVEL;
        };
    }

    private void createFeatureDrawerButtons() {
        // Nine mode buttons exist at once, stored at index * 3 + slot. For example, the ore row's
        // SNEAK button is 1 * 3 + 1 = 4. syncButtonStates() shows only the three whose i / 3
        // equals expandedFeature.
        featureModeBtns = new Button[9];
        for (int index = 0; index < 3; index++) {
            for (int slot = 0; slot < 3; slot++) {
                int fi = index;
                int fs = slot;
                featureModeBtns[index * 3 + slot] = invisibleButton(
                        featureModeX(slot), featureControlY(fi), featureModeW(slot), 18,
                        () -> applyFeatureMode(fi, fs));
            }
        }
        shovelAreaBtns = new Button[2];
        for (int i = 0; i < 2; i++) {
            // Area buttons 0 and 1 store radius 1 and 2, which the drawer labels 3 x 3 and 5 x 5.
            int radius = i + 1;
            shovelAreaBtns[i] = invisibleButton(shovelAreaX(i), shovelAreaY(), 62, 18,
                    () -> applyShovelArea(radius));
        }
    }

    private void applyFeatureMode(int index, int slot) {
        // Slot 0 maps to OFF, slot 1 to SNEAK_KEY and slot 2 to ALWAYS_ACTIVE, the same order as
        // the drawer's pill labels.
        if (!beginEditSettings()) return;
        ModConfig.ActivationMode mode = slot == 0 ? ModConfig.ActivationMode.OFF
                : slot == 1 ? ModConfig.ActivationMode.SNEAK_KEY : ModConfig.ActivationMode.ALWAYS_ACTIVE;
        ModConfig.setToolMode(featureKind(index), mode);
        saveAndSyncSettings();
        syncButtonStates();
    }

    private void applyShovelArea(int radius) {
        if (!beginEditSettings()) return;
        ModConfig.shovelRadius = radius;
        saveAndSyncSettings();
        syncButtonStates();
    }

    /**
     * The shovel drawer is 76 tall to fit its extra area-size row, and the other drawers are 50
     * tall.
     */
    private int featureDrawerH(int index) { return index == 2 ? 76 : 50; }
    private int featureDrawerY(int index) { return featureY(index) + featureH() + 4; }
    private int featureControlY(int index) { return featureDrawerY(index) + 16; }
    private int featureModeW(int slot) { return slot == 0 ? 44 : slot == 1 ? 54 : 58; }

    private int featureModeX(int slot) {
        // The three pills form a right-aligned group 44 + 4 + 54 + 4 + 58 = 164 wide, ending 12
        // units inside the content edge. Slot 2 starts 44 + 4 + 54 + 4 = 106 after slot 0.
        int x = contentX() + contentW() - 12 - (44 + 4 + 54 + 4 + 58);
        for (int i = 0; i < slot; i++) x += featureModeW(i) + 4;
        return x;
    }

    /**
     * Two pills 62 wide set 66 apart make a group 128 wide, which ends 12 units inside the content
     * edge like the mode pills above it.
     */
    private int shovelAreaX(int i) { return contentX() + contentW() - 12 - 128 + i * 66; }
    private int shovelAreaY() { return featureDrawerY(2) + 52; }

    private Button settingsCardButton(int card, Runnable action) {
        // The button covers the whole card, so a click anywhere on it opens or closes that card's
        // drawer.
        return invisibleButton(settingsCardX(card), settingsCardY(card), settingsCardW(), SETTINGS_CARD_H,
            action);
    }

    private void createSettingsDrawerButtons() {
        // The array is indexed by card number, so it has 14 slots. Value cards (4, 5, 10 to 12)
        // get a 60 wide button at the value-pill x, and the others a 46 wide button at the toggle
        // x. setActive() skips the empty slot 9.
        settingsDrawerBtns = new Button[14];
        for (int card = 0; card < 14; card++) {
            // Card 9 has no drawer switch; its reserve buttons and field sit where the switch would.
            if (card == 9) continue;
            int target = card;
            int controlWidth = isValueCard(card) ? 60 : 46;
            int controlX = isValueCard(card) ? settingsDrawerValueX() : settingsDrawerToggleX();
            settingsDrawerBtns[card] = invisibleButton(controlX, settingsDrawerControlY(card), controlWidth, 18,
                    () -> applySettingsDrawerAction(target));
        }
    }

    private void createSuggestionButtons() {
        suggSlotBtns = new Button[MAX_SUGG];
        for (int i = 0; i < MAX_SUGG; i++) {
            int slot = i;
            // The entry index is read from suggScroll at click time, so each row acts on the
            // suggestion it shows now. A row past the end of the list, or an unsupported block,
            // does nothing.
            suggSlotBtns[i] = invisibleButton(searchX(), suggestionY() + slot * SUGG_H, searchW(), SUGG_H, () -> {
                if (!beginEditSettings()) return;
                int idx = suggScroll + slot;
                if (idx < suggestions.size()) {
                    String id = suggestions.get(idx);
                    if (toolCache.containsKey(id)) addEntry(id);
                }
            });
        }
    }

    private void createCardButtons() {
        // Slot positions come from cardY(), which adds the height of an expanded card. They are
        // fixed until the next rebuild, which is why expanding a card rebuilds the layout.
        int visibleSlots = visibleCardSlots();
        cardCountDownBtns = new Button[visibleSlots];
        cardCountUpBtns = new Button[visibleSlots];
        cardToggleBtns = new Button[visibleSlots];
        cardExpandBtns = new Button[visibleSlots];
        cardArrowBtns = new Button[visibleSlots];
        cardDeleteBtns = new Button[visibleSlots];
        for (int i = 0; i < visibleSlots; i++) {
            int slot = i;
            int y = cardY(slot);
            int btnY = y + 8;
            int x = entryListX();
            int w = entryListW();
            // The body button stops 78 units short of the right edge, which leaves the ON/OFF pill
            // and the arrow to their own buttons. Both the body and the arrow open the same
            // details.
            cardExpandBtns[i] = invisibleButton(x, y, Math.max(1, w - 78), CARD_H,
                () -> toggleCardDetails(slot));
            cardArrowBtns[i] = invisibleButton(expandX(x, w), btnY, 22, 16,
                () -> toggleCardDetails(slot));
            // The entry index is looked up at click time from cardScroll, so the slot buttons act
            // on the entry each slot shows now. A slot past the end of the list does nothing.
            cardToggleBtns[i] = invisibleButton(mainToggleX(x, w), btnY, 44, 16, () -> {
                if (!beginEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    entry.enabled = !entry.enabled;
                    saveAndSyncSettings();
                    syncButtonStates();
                }
            });
            cardCountDownBtns[i] = invisibleButton(detailsCountDownX(x), detailsControlY(y), 14, 16,
                    () -> adjustCardCount(slot, -1));
            cardCountUpBtns[i] = invisibleButton(detailsCountUpX(x), detailsControlY(y), 14, 16,
                    () -> adjustCardCount(slot, 1));
            // After a removal the list is shorter, so the expansion is dropped, the first visible
            // index is clamped, and the layout is rebuilt to resize the slot arrays.
            cardDeleteBtns[i] = invisibleButton(detailsDeleteX(x, w), detailsControlY(y), 28, 16,
                    () -> {
                        if (!beginEditSettings()) return;
                        int idx = cardScroll + slot;
                        if (idx < ModConfig.customEntries.size()) {
                            ModConfig.customEntries.remove(idx);
                            expandedCardIndex = -1;
                            clampCardScroll();
                            saveAndSyncSettings();
                            rebuildLayout();
                        }
                    });
        }
    }

    private void createNumericFields() {
        // The durability field sits between the "-" button at w - 110 and the "+" button at w -
        // 34.
        durabilityField = numericField(contentX() + contentW() - 84, customDifficultyY() + 8, 46, 18,
                String.valueOf(ModConfig.customDurabilityMultiplier), this::updateDurabilityFromText);
        reserveField = numericField(settingsReserveFieldX(), settingsDrawerControlY(9), 38, 18,
                String.valueOf(ModConfig.toolDurabilityReserve), this::updateReserveFromText);
        cardCountFields = new EditBox[visibleCardSlots()];
        for (int slot = 0; slot < cardCountFields.length; slot++) {
            int fieldSlot = slot;
            // Each field starts with the count of the entry its slot shows. A slot past the end of
            // the list gets empty text.
            int initialIndex = cardScroll + slot;
            String initialValue = initialIndex < ModConfig.customEntries.size()
                ? String.valueOf(ModConfig.customEntries.get(initialIndex).count) : "";
            int detailsY = detailsY(cardY(slot));
            cardCountFields[slot] = numericField(detailsCountInputX(entryListX()), detailsY + 11,
                detailsCountInputW(), 16, initialValue,
                value -> updateCardCountFromText(fieldSlot, value));
        }
    }

    private EditBox numericField(int x, int y, int w, int h, String initialValue, Consumer<String> responder) {
        // Like the search box, the field is only added with addWidget() and is drawn by
        // drawNumberInput(). A maximum of 3 characters keeps values at 999 or less before
        // clamping, so parsing cannot overflow.
        EditBox field = new EditBox(font, toScreenX(x), toScreenY(y), toScreenSize(w), toScreenSize(h), Component.empty());
        field.setMaxLength(3);
        field.setTextColor(TEXT);
        field.setTextColorUneditable(TEXT_DIM);
        field.setValue(initialValue);
        field.setResponder(responder);
        addWidget(field);
        return field;
    }

    private Button invisibleButton(int x, int y, int w, int h, Runnable action) {
        // Bounds go from virtual units to screen units so clicks land where the matching shape is
        // drawn in the scaled pose.
        Button button = Button.builder(Component.empty(), b -> action.run())
            .bounds(toScreenX(x), toScreenY(y), toScreenSize(w), toScreenSize(h)).build();
        // Alpha 0 leaves the vanilla button with no visible look while it still takes clicks. Its
        // look comes from the draw methods.
        button.setAlpha(0.0f);
        addRenderableWidget(button);
        return button;
    }

    private void buildCaches() {
        iconCache.clear();
        toolCache.clear();
        // Reads every registered block id. Blocks whose getOptional() comes back empty are
        // skipped.
        for (Identifier location : BuiltInRegistries.BLOCK.keySet()) {
            String id = location.toString();
            Block block = BuiltInRegistries.BLOCK.getOptional(location).orElse(null);
            if (block == null) continue;

            BlockState state = block.defaultBlockState();
            Item item = block.asItem();
            // Blocks without an item still go into iconCache with an empty icon, so they can be
            // found in a search and then shown as unsupported.
            iconCache.put(id, item == Items.AIR ? ItemStack.EMPTY : iconStack(item));
            // Only blocks with an item that ChainBreakerLogic accepts get a tool entry, and that
            // entry is what allows them to be added as rules.
            if (item == Items.AIR || ChainBreakerLogic.isCustomBlockUnsupported(state)) continue;
            toolCache.put(id, preferredToolFor(state));
        }
    }

    private void updateSuggestions(String raw) {
        suggestions.clear();
        suggScroll = 0;
        // The match uses only the part of the id after the colon. A one-letter query must match
        // the start, while two or more letters may match anywhere. For example, "o" finds
        // "oak_log" but not "stone", and "on" finds both.
        String q = raw == null ? "" : raw.trim().toLowerCase();
        // An empty or blank query leaves the list empty, which closes the dropdown and shows the
        // card list again.
        if (!q.isEmpty()) {
            List<String> supported = new ArrayList<>();
            List<String> unsupported = new ArrayList<>();
            for (String id : iconCache.keySet()) {
                String path = shortBlockName(id).toLowerCase();
                if (path.startsWith(q) || (q.length() >= 2 && path.contains(q))) {
                    if (toolCache.containsKey(id)) supported.add(id);
                    else unsupported.add(id);
                }
            }
            // Supported blocks come first, with those that start with the query ahead of those
            // that only contain it, then in alphabetical order. Unsupported blocks follow in plain
            // alphabetical order.
            supported.sort((a, b) -> compareSuggestionNames(a, b, q));
            unsupported.sort((a, b) -> shortBlockName(a).compareTo(shortBlockName(b)));
            suggestions.addAll(supported);
            suggestions.addAll(unsupported);
        }
        syncButtonStates();
    }

    private int compareSuggestionNames(String a, String b, String q) {
        String ap = shortBlockName(a).toLowerCase();
        String bp = shortBlockName(b).toLowerCase();
        // Returns -1 when only a starts with the query and 1 when only b does. Otherwise the two
        // names are compared alphabetically in lower case.
        if (ap.startsWith(q) && !bp.startsWith(q)) return -1;
        if (!ap.startsWith(q) && bp.startsWith(q)) return 1;
        return ap.compareTo(bp);
    }

    /**
     * A block ID already in the list only clears the search, as does a full list of 200 rules. New
     * entries start with count min(5, limit), which is 5, and enabled. The list then scrolls to
     * its end and is laid out again, so the new card is visible and has its controls.
     */
    private void addEntry(String id) {
        if (!beginEditSettings()) return;
        if (!toolCache.containsKey(id)) return;
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            if (entry.blockId.equals(id)) {
                clearSearch();
                return;
            }
        }
        if (ModConfig.customEntries.size() >= ModConfig.MAX_CUSTOM_ENTRIES) {
            clearSearch();
            return;
        }
        // The tool stored with the entry is the one toolCache holds for the block, so the card
        // shows the tool found from the block tags.
        ModConfig.customEntries.add(new ModConfig.CustomEntry(id, Math.min(5, currentCustomBlockLimit()), toolCache.get(id), true));
        saveAndSyncSettings();
        cardScroll = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots());
        clearSearch();
        rebuildLayout();
    }

    private void updateDurabilityFromText(String value) {
        // Every change to the text ends here. Non-digits are stripped first, and empty text is
        // ignored, so a player can clear the field and retype without the config changing in
        // between.
        if (updatingNumericFields || value == null) return;
        value = sanitizeNumericText(durabilityField, value);
        if (value.isEmpty()) return;
        Integer parsed = parsePositiveInt(value);
        if (parsed == null) return;
        // Out-of-range input is clamped, and only then is the field rewritten. For example, input
        // below MIN_CUSTOM_DURABILITY shows as the minimum right away.
        int clamped = Math.max(ModConfig.MIN_CUSTOM_DURABILITY, Math.min(ModConfig.MAX_CUSTOM_DURABILITY, parsed));
        ModConfig.customDurabilityMultiplier = clamped;
        if (clamped != parsed) setFieldValueSilently(durabilityField, String.valueOf(clamped));
        saveAndSyncSettings();
    }

    private void adjustDurability(int amount) {
        // Blocked unless the mode is CUSTOM and no server lock applies, so the buttons cannot
        // change a value the view shows as read-only.
        if (!beginEditSettings() || !isCustomDifficultyEditable()) return;
        ModConfig.customDurabilityMultiplier = Math.max(ModConfig.MIN_CUSTOM_DURABILITY,
                Math.min(ModConfig.MAX_CUSTOM_DURABILITY, ModConfig.customDurabilityMultiplier + amount));
        // The field is written silently so that its responder does not save a second time.
        setFieldValueSilently(durabilityField, String.valueOf(ModConfig.customDurabilityMultiplier));
        saveAndSyncSettings();
        syncButtonStates();
    }

    private void updateReserveFromText(String value) {
        // Same path as the durability field: strip to digits, ignore empty text, clamp to the
        // reserve range, and rewrite the field only when the value was clamped.
        if (updatingNumericFields || value == null) return;
        value = sanitizeNumericText(reserveField, value);
        if (value.isEmpty()) return;
        Integer parsed = parsePositiveInt(value);
        if (parsed == null) return;
        int clamped = Math.max(ModConfig.MIN_TOOL_DURABILITY_RESERVE,
                Math.min(ModConfig.MAX_TOOL_DURABILITY_RESERVE, parsed));
        ModConfig.toolDurabilityReserve = clamped;
        if (clamped != parsed) setFieldValueSilently(reserveField, String.valueOf(clamped));
        saveAndSyncSettings();
    }

    private void adjustReserve(int amount) {
        // Each press moves the reserve by one and stops at the range limits. syncButtonStates()
        // then hides "-" at the minimum and "+" at the maximum.
        if (!beginEditSettings()) return;
        ModConfig.toolDurabilityReserve = Math.max(ModConfig.MIN_TOOL_DURABILITY_RESERVE,
                Math.min(ModConfig.MAX_TOOL_DURABILITY_RESERVE, ModConfig.toolDurabilityReserve + amount));
        setFieldValueSilently(reserveField, String.valueOf(ModConfig.toolDurabilityReserve));
        saveAndSyncSettings();
        syncButtonStates();
    }

    private void cycleShovelSize() {
        if (!beginEditSettings()) return;
        // Flips the radius between 1 and 2. Any other stored value becomes 1.
        ModConfig.shovelRadius = ModConfig.shovelRadius == 1 ? 2 : 1;
        saveAndSyncSettings();
    }

    private void toggleSettingsDrawer(int card) {
        // Setting the new drawer first lets revealSettingsDrawer() measure positions with that row
        // already expanded. The clamp that follows undoes any scroll past the end.
        expandedSettingsCard = expandedSettingsCard == card ? -1 : card;
        if (expandedSettingsCard == card) revealSettingsDrawer(card);
        clampSettingsScroll();
        rebuildLayout();
    }

    // ===== Scrollable advanced-settings panel =====

    private int settingsViewTop() { return panelY() + 80; }
    private int settingsViewBottom() { return doneY() - 6; }

    private boolean settingsRowInView(int y, int h) {
        // A row counts as in view only when it fits fully inside the band. A partly clipped card
        // or drawer has its button hidden, so clicks never land on clipped parts.
        return y >= settingsViewTop() && y + h <= settingsViewBottom();
    }

    private boolean drawerInView(int card) {
        return settingsRowInView(settingsDrawerY(card), SETTINGS_DRAWER_H);
    }

    private boolean reserveDrawerShown(boolean settings) {
        // The reserve field and its buttons show only in the advanced view, with card 9's drawer
        // open and fully visible.
        return settings && expandedSettingsCard == 9 && drawerInView(9);
    }

    private int settingsMaxScroll() {
        // advancedSettingsY() already subtracts settingsScroll, so adding it back gives the
        // unscrolled bottom. With PANEL_H 470 and no drawer open, the last row ends at panelY +
        // 332, while the view ends at panelY + 428.
        int lastRow = advancedSettingsY(13) + SETTINGS_CARD_H;
        // Row 2 of the advanced section holds card 13, and its drawer would lie below the last
        // card. So its height is added to the content end only for that row.
        if (isSettingsRowExpanded(4, 2)) lastRow += SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        return Math.max(0, lastRow + settingsScroll - settingsViewBottom());
    }

    private void clampSettingsScroll() {
        settingsScroll = Math.max(0, Math.min(settingsScroll, settingsMaxScroll()));
    }

    private void revealSettingsDrawer(int card) {
        // First scrolls down just enough to show the drawer's bottom edge, then scrolls back up if
        // that hid the card's top. When both can't fit, the card's top wins.
        int bottom = settingsDrawerY(card) + SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        if (bottom > settingsViewBottom()) settingsScroll += bottom - settingsViewBottom();
        int top = settingsCardY(card) - SETTINGS_CARD_GAP;
        if (top < settingsViewTop()) settingsScroll -= settingsViewTop() - top;
    }

    private void scrollSettings(int direction) {
        // Each wheel notch moves 24 units and stays between 0 and settingsMaxScroll(). Rebuilding
        // moves the card buttons with the content.
        settingsScroll = Math.max(0, Math.min(settingsScroll + direction * 24, settingsMaxScroll()));
        rebuildLayout();
    }

    private void drawSettingsMask(GuiGraphicsExtractor ctx) {
        int left = panelX() + 1;
        int right = panelX() + panelW() - 1;
        // Repaints the panel color from the header line to the view top and from the view bottom
        // to the panel edge. This covers anything drawn outside the scissored band.
        ctx.fill(left, panelY() + 49, right, settingsViewTop(), PANEL);
        ctx.fill(left, settingsViewBottom(), right, panelY() + panelH() - 1, PANEL);

        int max = settingsMaxScroll();
        if (max <= 0) return;
        int trackTop = settingsViewTop() + 2;
        int trackH = settingsViewBottom() - settingsViewTop() - 4;
        // Thumb height is trackH * trackH / (trackH + max), with a floor of 16. The track here is
        // 344 tall, so a max of 100 gives 118336 / 444 = 266.
        int thumbH = Math.max(16, trackH * trackH / (trackH + max));
        // The thumb travels the track height minus its own height, in proportion to settingsScroll
        // / max. max is above 0 here because of the early return.
        int thumbY = trackTop + (trackH - thumbH) * settingsScroll / max;
        int x = panelX() + panelW() - 7;
        ctx.fill(x, trackTop, x + 3, trackTop + trackH, BORDER_SOFT);
        ctx.fill(x, thumbY, x + 3, thumbY + thumbH, ACCENT);
    }

    private void resetAdvancedSettings() {
        if (!beginEditSettings()) return;
        ModConfig.resetAdvancedSettings();
        // The drawer is closed because its contents show reset values, and the layout is rebuilt
        // so the rows close up.
        expandedSettingsCard = -1;
        saveAndSyncSettings();
        rebuildLayout();
        syncButtonStates();
    }

    private void applySettingsDrawerAction(int card) {
        if (!beginEditSettings()) return;
        // Cards 5 and 9, and any number not listed, return before saving. Card 9's reserve is
        // changed by its own field and buttons.
        switch (card) {
            case 0 -> ModConfig.toolProtectionEnabled = !ModConfig.toolProtectionEnabled;
            case 1 -> ModConfig.focusedDropsEnabled = !ModConfig.focusedDropsEnabled;
            case 2 -> ModConfig.modBreakSoundsEnabled = !ModConfig.modBreakSoundsEnabled;
            case 3 -> ModConfig.sakuraFallAnimationEnabled = !ModConfig.sakuraFallAnimationEnabled;
            case 4 -> ModConfig.shovelRadius = ModConfig.shovelRadius == 1 ? 2 : 1;
            case 6 -> ModConfig.mixedOreMiningEnabled = !ModConfig.mixedOreMiningEnabled;
            case 7 -> ModConfig.breakLeavesWithTrees = !ModConfig.breakLeavesWithTrees;
            case 8 -> ModConfig.lowDurabilityWarningSound = !ModConfig.lowDurabilityWarningSound;
            // Cards 10 to 12 step their tool's activation mode with nextPerTool(), and the drawer
            // pill shows the result through activationLabel().
            case 10 -> ModConfig.activationPickaxeMode = ModConfig.activationPickaxeMode.nextPerTool();
            case 11 -> ModConfig.activationAxeMode = ModConfig.activationAxeMode.nextPerTool();
            case 12 -> ModConfig.activationShovelMode = ModConfig.activationShovelMode.nextPerTool();
            case 13 -> ModConfig.instantBreakEnabled = !ModConfig.instantBreakEnabled;
            default -> {
                return;
            }
        }
        saveAndSyncSettings();
        syncButtonStates();
    }

    /**
     * The card index is resolved through cardScroll when the text changes, so the field edits
     * whichever entry its slot shows now. The count is clamped to 2 up to
     * currentCustomBlockLimit(), so "1" stores 2 and "99" stores 64. Only a value above the limit
     * rewrites the field, so a leading "1" stays for the next digit.
     */
    private void updateCardCountFromText(int slot, String value) {
        if (updatingNumericFields || value == null) return;
        // A slot outside the field array gives a null field. sanitizeNumericText() then skips the
        // write-back, because setFieldValueSilently() ignores null.
        EditBox field = cardCountFields != null && slot < cardCountFields.length ? cardCountFields[slot] : null;
        value = sanitizeNumericText(field, value);
        if (value.isEmpty()) return;
        int index = cardScroll + slot;
        // A field whose slot has no entry (empty text at the end of the list) cannot change
        // anything.
        if (index < 0 || index >= ModConfig.customEntries.size()) return;
        Integer parsed = parsePositiveInt(value);
        if (parsed == null) return;
        int clamped = Math.max(ModConfig.MIN_CUSTOM_BLOCK_LIMIT, Math.min(currentCustomBlockLimit(), parsed));
        ModConfig.customEntries.get(index).count = clamped;
        if (clamped < parsed && cardCountFields != null && slot < cardCountFields.length) {
            setFieldValueSilently(cardCountFields[slot], String.valueOf(clamped));
        }
        saveAndSyncSettings();
    }

    private void adjustCardCount(int slot, int amount) {
        // Same clamp as the text path, from MIN_CUSTOM_BLOCK_LIMIT up to
        // currentCustomBlockLimit(). The slot's field is then rewritten silently so the new count
        // shows.
        if (!beginEditSettings()) return;
        int index = cardScroll + slot;
        if (index < 0 || index >= ModConfig.customEntries.size()) return;
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(index);
        entry.count = Math.max(ModConfig.MIN_CUSTOM_BLOCK_LIMIT,
                Math.min(currentCustomBlockLimit(), entry.count + amount));
        if (cardCountFields != null && slot < cardCountFields.length) {
            setFieldValueSilently(cardCountFields[slot], String.valueOf(entry.count));
        }
        saveAndSyncSettings();
        syncButtonStates();
    }

    private Integer parsePositiveInt(String value) {
        // Returns null instead of throwing. The callers treat null as "leave the config
        // unchanged".
        try { return Integer.parseInt(value); } catch (NumberFormatException ignored) { return null; }
    }

    private String sanitizeNumericText(EditBox field, String value) {
        // Keeps only the characters Character.isDigit accepts, so "1a2" becomes "12". When
        // anything was removed, the field is rewritten silently with the digits alone.
        String digits = value.chars().filter(Character::isDigit)
            .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        if (!digits.equals(value)) setFieldValueSilently(field, digits);
        return digits;
    }

    private void setFieldValueSilently(EditBox field, String value) {
        // Skipping an equal value avoids moving the cursor or firing a responder for no change.
        // The finally block clears the guard even if setValue throws.
        if (field == null || value.equals(field.getValue())) return;
        updatingNumericFields = true;
        try { field.setValue(value); } finally { updatingNumericFields = false; }
    }

    private void syncNumericFieldValues() {
        // Runs every frame and copies config values into each field that is not focused. Changes
        // from the server or from clamping appear right away, while a focused field keeps the
        // player's partial text.
        if (durabilityField != null && !durabilityField.isFocused()) {
            setFieldValueSilently(durabilityField, String.valueOf(ModConfig.customDurabilityMultiplier));
        }
        if (reserveField != null && !reserveField.isFocused()) {
            setFieldValueSilently(reserveField, String.valueOf(ModConfig.toolDurabilityReserve));
        }
        if (cardCountFields == null) return;
        for (int slot = 0; slot < cardCountFields.length; slot++) {
            EditBox field = cardCountFields[slot];
            // Slots past the end of the list get empty text, so a field keeps no count from an
            // entry that has been removed.
            if (field.isFocused()) continue;
            int index = cardScroll + slot;
            String value = index < ModConfig.customEntries.size() ? String.valueOf(ModConfig.customEntries.get(index).count) : "";
            setFieldValueSilently(field, value);
        }
    }

    private void clearSearch() {
        suggestions.clear();
        suggScroll = 0;
        // Emptying the text fires the responder, updateSuggestions(), which also clears the list
        // and re-syncs the buttons.
        if (searchField != null) searchField.setValue("");
        syncButtonStates();
    }

    private void syncButtonStates() {
        // The single place that decides, for each widget, whether it can be seen and clicked,
        // using the open view, scroll positions, expanded rows and edit rights. Call it after any
        // change to those.
        boolean custom   = customPanelOpen;
        boolean settings = settingsPanelOpen;
        boolean main     = !custom && !settings;
        // While suggestions are listed, the card controls and the difficulty controls hide,
        // because the dropdown covers their area.
        boolean dropOpen = custom && !suggestions.isEmpty();
        boolean canEdit = canEditSettings();
        boolean hasCustomRuleCapacity = ModConfig.customEntries.size() < ModConfig.MAX_CUSTOM_ENTRIES;

        setActive(toolProtectionToggleBtn, settings);
        setActive(focusedDropsToggleBtn, settings);
        setActive(modSoundsToggleBtn, settings);
        setActive(sakuraAnimationToggleBtn, settings);
        setActive(shovelSizeBtn, settings);
        setActive(activationModeBtn, settings);
        setActive(mixedOresToggleBtn, settings);
        setActive(breakLeavesToggleBtn, settings);
        setActive(warningSoundToggleBtn, settings);
        setActive(reserveCardBtn, settings);
        setActive(pickaxeActivationBtn, settings);
        setActive(axeActivationBtn, settings);
        setActive(shovelActivationBtn, settings);
        setActive(instantBreakBtn, settings);
        Button[] settingsCards = {toolProtectionToggleBtn, focusedDropsToggleBtn, modSoundsToggleBtn,
            sakuraAnimationToggleBtn, shovelSizeBtn, activationModeBtn, mixedOresToggleBtn, breakLeavesToggleBtn,
            warningSoundToggleBtn, reserveCardBtn, pickaxeActivationBtn, axeActivationBtn, shovelActivationBtn,
            instantBreakBtn};
        for (int i = 0; i < settingsCards.length; i++) {
            // Each card button is hidden unless its card lies fully inside the scrolled view.
            setActive(settingsCards[i], settings && settingsRowInView(settingsCardY(i), SETTINGS_CARD_H));
        }
        if (settingsDrawerBtns != null) {
            for (int i = 0; i < settingsDrawerBtns.length; i++) {
                // A drawer's button shows only for the open drawer, when it is fully in view and
                // the player may edit.
                setActive(settingsDrawerBtns[i], settings && canEdit
                        && expandedSettingsCard == i && drawerInView(i));
            }
        }

        setActive(treeToggleBtn, main);
        setActive(oreToggleBtn, main);
        setActive(shovelToggleBtn, main);
        if (featureModeBtns != null) {
            for (int i = 0; i < featureModeBtns.length; i++) {
                // i / 3 is the row a mode button belongs to, so only the open row's three pills
                // take clicks.
                setActive(featureModeBtns[i], main && canEdit && expandedFeature == i / 3);
            }
        }
        if (shovelAreaBtns != null) {
            for (Button areaBtn : shovelAreaBtns) setActive(areaBtn, main && canEdit && expandedFeature == 2);
        }
        setActive(settingsOpenBtn, main);
        setActive(customOpenBtn, main);
        setActive(supportFeedbackBtn, main);
        setActive(backBtn, custom || settings);
        setActive(resetAdvancedBtn, settings && canEdit);
        setActive(doneBtn, true);

        boolean customDifficulty = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM;
        // Difficulty controls need the custom view, edit rights, a closed dropdown and no server
        // lock. The durability controls also need CUSTOM mode.
        boolean difficultyEditable = custom && canEdit && !dropOpen && !isServerDifficultyLocked();
        setActive(difficultyModeBtn, difficultyEditable);
        // The durability field stays visible to players without edit rights in CUSTOM mode, but it
        // stays inactive and so keeps no focus.
        setNumericFieldState(durabilityField, custom && !dropOpen && customDifficulty, difficultyEditable && customDifficulty);
        setNumericFieldState(reserveField, reserveDrawerShown(settings), reserveDrawerShown(settings) && canEdit);
        setActive(durabilityDownBtn, difficultyEditable && customDifficulty
                && ModConfig.customDurabilityMultiplier > ModConfig.MIN_CUSTOM_DURABILITY);
        setActive(durabilityUpBtn, difficultyEditable && customDifficulty
                && ModConfig.customDurabilityMultiplier < ModConfig.MAX_CUSTOM_DURABILITY);
        setActive(reserveDownBtn, reserveDrawerShown(settings) && canEdit
                && ModConfig.toolDurabilityReserve > ModConfig.MIN_TOOL_DURABILITY_RESERVE);
        setActive(reserveUpBtn, reserveDrawerShown(settings) && canEdit
                && ModConfig.toolDurabilityReserve < ModConfig.MAX_TOOL_DURABILITY_RESERVE);

        if (searchField != null) {
            searchField.visible = custom;
            // The search box stays visible without edit rights or with a full list, but it goes
            // inactive, and drawSearchBox() shows a placeholder explaining why.
            searchField.active  = custom && canEdit && hasCustomRuleCapacity;
            if (!custom) searchField.setFocused(false);
        }

        if (suggSlotBtns != null) {
            for (int i = 0; i < suggSlotBtns.length; i++) {
                int idx = suggScroll + i;
                // Short-circuiting checks idx against the list size before get(), so empty rows
                // never index past the end.
                boolean active = custom && canEdit && hasCustomRuleCapacity && idx < suggestions.size()
                        && toolCache.containsKey(suggestions.get(idx));
                setActive(suggSlotBtns[i], active);
            }
        }

        int count = ModConfig.customEntries.size();
        if (cardToggleBtns != null) {
            for (int i = 0; i < cardToggleBtns.length; i++) {
                int idx = cardScroll + i;
                // A slot is visible only when an entry lies behind it. The details controls also
                // need that entry to be the expanded one, which keeps the get(idx) calls below
                // inside the list.
                boolean visible = custom && !dropOpen && idx < count;
                boolean expanded = idx == expandedCardIndex;
                setActive(cardToggleBtns[i], visible && canEdit);
                setActive(cardExpandBtns[i], visible && canEdit);
                setActive(cardArrowBtns[i], visible && canEdit);
                setActive(cardDeleteBtns[i], visible && expanded && canEdit);
                setActive(cardCountDownBtns[i], visible && expanded && canEdit
                        && ModConfig.customEntries.get(idx).count > ModConfig.MIN_CUSTOM_BLOCK_LIMIT);
                setActive(cardCountUpBtns[i], visible && expanded && canEdit
                        && ModConfig.customEntries.get(idx).count < currentCustomBlockLimit());
                if (cardCountFields != null && i < cardCountFields.length) {
                    setNumericFieldState(cardCountFields[i], visible && expanded, visible && expanded && canEdit);
                }
            }
        }
        // Saved so that the render loop can detect a change in permissions and call this method
        // again.
        lastCanEditSettings = canEdit;
        lastServerControlled = isServerControlled();
    }

    private void setActive(Button button, boolean active) {
        // Hides the button as well as disabling it, so a button of an inactive view neither draws
        // nor takes clicks. Buttons that were never created are skipped.
        if (button != null) {
            button.active = active;
            button.visible = active;
        }
    }

    private void setNumericFieldState(EditBox field, boolean visible, boolean active) {
        if (field == null) return;
        field.visible = visible;
        field.active = active;
        // Removing focus from a hidden or locked field stops typed keys from reaching it.
        if (!visible || !active) field.setFocused(false);
    }

    private void rebuildLayout() {
        // Deferred to the next frame. Several changes in one action then cause a single rebuild,
        // and no widget list is cleared while one of its buttons is still handling a click.
        layoutDirty = true;
    }

    private void toggleCardDetails(int slot) {
        // Opening details also needs edit rights. Without them the click only asks again for the
        // server config.
        if (!beginEditSettings()) return;
        int index = cardScroll + slot;
        if (index < 0 || index >= ModConfig.customEntries.size()) return;
        expandedCardIndex = expandedCardIndex == index ? -1 : index;
        rebuildLayout();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float delta) {
        // The rebuild runs before anything is drawn, so this frame's widgets and shapes use the
        // same layout.
        if (layoutDirty) {
            layoutDirty = false;
            clearWidgets();
            init();
        }
        if (canEditSettings() != lastCanEditSettings || isServerControlled() != lastServerControlled) {
            syncButtonStates();
        }
        // Counts are clamped every frame, for example after new limits arrive from the server. The
        // fields are refreshed afterwards so they show the clamped values.
        refreshCustomEntryCounts();
        syncNumericFieldValues();
        // The vanilla pass draws the transparent widgets. Everything visible is then drawn above
        // them in the scaled pose.
        super.extractRenderState(ctx, mx, my, delta);
        pendingTooltipLine1 = null;
        pendingTooltipLine2 = null;
        // The mouse position is turned into virtual units so that hover tests match the scaled
        // drawing.
        int vmx = toVirtualX(mx);
        int vmy = toVirtualY(my);
        pushGuiPose(ctx);
        float scale = uiScale();
        scaleGuiPose(ctx, scale);
        drawShell(ctx);
        // Only one view is drawn. The header icon, tooltip, Done button and queued tooltip are
        // drawn over every view.
        if (customPanelOpen) drawCustomView(ctx, vmx, vmy);
        else if (settingsPanelOpen) drawSettingsView(ctx, vmx, vmy);
        else drawMainView(ctx, vmx, vmy);
        drawInfoIcon(ctx, vmx, vmy);
        drawServerDifficultyTooltip(ctx, vmx, vmy);
        drawDoneButton(ctx, vmx, vmy);
        drawPendingTooltip(ctx);
        popGuiPose(ctx);
    }

    private void pushGuiPose(GuiGraphicsExtractor ctx) {
        // The pose object and its methods are found by reflection, trying pushPose first and
        // pushMatrix second. If ctx has no pose() method, the pose is null and every step does
        // nothing.
        Object pose = currentPose(ctx);
        if (!invokeNoArg(pose, "pushPose")) invokeNoArg(pose, "pushMatrix");
    }

    private void popGuiPose(GuiGraphicsExtractor ctx) {
        Object pose = currentPose(ctx);
        if (!invokeNoArg(pose, "popPose")) invokeNoArg(pose, "popMatrix");
    }

    private void scaleGuiPose(GuiGraphicsExtractor ctx, float scale) {
        Object pose = currentPose(ctx);
        // Tries a three-argument scale with z = 1 first, then a two-argument scale, so either kind
        // of pose matrix is scaled in x and y.
        if (!invokeScale(pose, scale, true)) invokeScale(pose, scale, false);
    }

    private Object currentPose(GuiGraphicsExtractor ctx) {
        // Returns null when the method is missing or the call fails.
        try { return ctx.getClass().getMethod("pose").invoke(ctx); }
        catch (ReflectiveOperationException ignored) { return null; }
    }

    private boolean invokeNoArg(Object target, String methodName) {
        // Returns true only when the call ran. The push, pop and scale helpers use false to try
        // the other method name.
        if (target == null) return false;
        try {
            target.getClass().getMethod(methodName).invoke(target);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private boolean invokeScale(Object target, float scale, boolean threeDimensional) {
        if (target == null) return false;
        try {
            if (threeDimensional) target.getClass().getMethod("scale", float.class, float.class, float.class).invoke(target, scale, scale, 1.0f);
            else target.getClass().getMethod("scale", float.class, float.class).invoke(target, scale, scale);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private void drawShell(GuiGraphicsExtractor ctx) {
        int px = panelX(), py = panelY(), pw = panelW(), ph = panelH();
        // The dimming overlay covers the whole virtual layout, which is at least as large as the
        // screen at the current scale.
        ctx.fill(0, 0, layoutW(), layoutH(), OVERLAY);
        ctx.fill(px + 5, py + 6, px + pw + 5, py + ph + 6, 0x66000000);
        ctx.fill(px, py, px + pw, py + ph, BORDER);
        ctx.fill(px + 1, py + 1, px + pw - 1, py + ph - 1, PANEL);
        ctx.fill(px + 1, py + 1, px + pw - 1, py + 48, HEADER);
        ctx.fill(px + 1, py + 48, px + pw - 1, py + 49, BORDER_SOFT);

        String title = "All-in-One Options";
        // " - Admin Mode" is added only when the server controls the settings and this client is
        // an operator.
        if (AllInOneVeinMinerTreeFelleClient.serverControlled
                && AllInOneVeinMinerTreeFelleClient.clientIsServerOperator) {
            title += " - Admin Mode";
        }
        ctx.text(font, Component.literal(title), px + PAD, py + 13, TEXT);
        ctx.text(font, Component.literal("v" + AllInOneVeinMinerTreeFelle.MOD_VERSION), px + PAD, py + 27, TEXT_MUTED);

        boolean mainView = !customPanelOpen && !settingsPanelOpen;
        // On the main view, the badge sits left of the Advanced Settings button. On the other
        // views it is right-aligned to the panel padding.
        int badgeRight = mainView ? settingsButtonX() - 8 : px + pw - PAD;
        if (AllInOneVeinMinerTreeFelleClient.serverControlled) {
            String mode = AllInOneVeinMinerTreeFelleClient.clientIsServerOperator ? "OP ACCESS" : "OP REQUIRED";
            // The wider pill fits the longer "OP REQUIRED" label.
            int modeWidth = "OP REQUIRED".equals(mode) ? 74 : 64;
            drawPill(ctx, badgeRight - modeWidth, py + 15, modeWidth, 16, mode,
                    AllInOneVeinMinerTreeFelleClient.clientIsServerOperator ? ACCENT_DARK : PANEL_DARK, TEXT_MUTED);
        }
    }

    // ===== Views =====

    private void drawMainView(GuiGraphicsExtractor ctx, int mx, int my) {
        drawHeaderSettingsButton(ctx, mx, my);

        drawSectionLabel(ctx, "Core Features", contentX(), panelY() + 60);
        drawFeatureRow(ctx, iconStack(Items.IRON_AXE), "Tree Feller",
                "Fell an entire tree in one action.", 0, mx, my);
        drawFeatureRow(ctx, iconStack(Items.IRON_PICKAXE), "Vein Miner",
                "Mine a connected ore vein in one action.", 1, mx, my);
        // Radius r digs a square of side 2r + 1: radius 1 gives 3x3 and radius 2 gives 5x5. The
        // Math.max(1, ...) shows 3x3 even for a radius below 1.
        int shovelSize = Math.max(1, ModConfig.shovelRadius) * 2 + 1;
        drawFeatureRow(ctx, iconStack(Items.IRON_SHOVEL),
                "Shovel Dig " + shovelSize + "x" + shovelSize,
                "Dig a flat area in one action.", 2, mx, my);
        // The drawer is drawn after every row, so it lies above the next row's old position.
        // featureY() has already moved that row down.
        if (expandedFeature >= 0) drawFeatureDrawer(ctx, expandedFeature, mx, my);

        drawSectionLabel(ctx, "Advanced", contentX(), customOpenY() - 16);
        drawCustomLauncher(ctx, mx, my);
        drawSupportBar(ctx, mx, my);
    }

    private void drawSettingsView(GuiGraphicsExtractor ctx, int mx, int my) {
        // Clamping before drawing keeps the offset valid after a drawer closes and the content
        // gets shorter.
        clampSettingsScroll();
        // The cards are clipped to the scrolled band. The mask, Back, Reset and the title are
        // drawn after the scissor is removed, so they stay fixed.
        ctx.enableScissor(panelX() + 1, settingsViewTop(), panelX() + panelW() - 1, settingsViewBottom());

        drawSectionLabel(ctx, "Behavior", contentX(), settingsGeneralLabelY());
        drawSettingsCard(ctx, 0, iconStack(Items.DIAMOND_PICKAXE), "Tool Protection", mx, my);
        drawSettingsCard(ctx, 1, iconStack(Items.HOPPER), "Focused Drops", mx, my);
        drawSettingsCard(ctx, 2, iconStack(Items.NOTE_BLOCK), "Mod Break Sounds", mx, my);
        drawSettingsCard(ctx, 3, iconStack(Items.CHERRY_LEAVES), "Sakura Fall Animation", mx, my);
        drawSectionLabel(ctx, "Mining & Tools", contentX(), advancedSettingsLabelY());
        drawSettingsCard(ctx, 6, iconStack(Items.DIAMOND_ORE), "Mixed Ores", mx, my);
        drawSettingsCard(ctx, 7, iconStack(Items.OAK_LEAVES), "Break Tree Leaves", mx, my);
        drawSettingsCard(ctx, 8, iconStack(Items.BELL), "Low Durability Warning", mx, my);
        drawSettingsCard(ctx, 9, iconStack(Items.DIAMOND_PICKAXE), "Tool Reserve", mx, my);
        drawSettingsCard(ctx, 13, iconStack(Items.TNT), "Instant Break", mx, my);
        if (expandedSettingsCard >= 0) drawSettingsDrawer(ctx, expandedSettingsCard, mx, my);

        ctx.disableScissor();
        drawSettingsMask(ctx);
        drawBackButton(ctx, mx, my);
        drawResetButton(ctx, mx, my);
        ctx.centeredText(font, Component.literal("Advanced Settings"),
                panelX() + panelW() / 2, panelY() + 62, TEXT);
    }

    private void drawSettingsCard(GuiGraphicsExtractor ctx, int card, ItemStack icon, String title, int mx, int my) {
        int x = settingsCardX(card), y = settingsCardY(card), w = settingsCardW(), h = SETTINGS_CARD_H;
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        ctx.fakeItem(icon, x + 8, y + 12);
        // The title is cut to fit, leaving 64 units for the icon and the arrow box.
        ctx.text(font, Component.literal(fit(title, w - 64)), x + 32, y + 16, canEditSettings() ? TEXT : TEXT_MUTED);
        int arrowX = x + w - 28;
        int arrowY = y + 11;
        drawBox(ctx, arrowX, arrowY, 20, 18, hover ? SURFACE_HOVER : SURFACE_2,
            expandedSettingsCard == card ? ACCENT_DARK : BORDER_SOFT);
        ctx.centeredText(font, Component.literal(expandedSettingsCard == card ? "v" : ">"),
            arrowX + 10, arrowY + 5, hover ? TEXT : TEXT_MUTED);
    }

    private void drawSettingsDrawer(GuiGraphicsExtractor ctx, int card, int mx, int my) {
        int x = contentX(), y = settingsDrawerY(card), w = contentW();
        boolean editable = canEditSettings();
        drawBox(ctx, x, y, w, SETTINGS_DRAWER_H, SURFACE_2, ACCENT_DARK);
        ctx.fill(x + 1, y + 1, x + 3, y + SETTINGS_DRAWER_H - 1, ACCENT);
        ctx.text(font, Component.literal(settingsDrawerTitle(card)), x + 12, y + 7, TEXT);
        // Card 9's controls start 94 units from the right instead of 58 or 74, so its description
        // gets less width.
        int descriptionWidth = card == 9 ? w - 150 : w - 112;
        ctx.text(font, Component.literal(fit(settingsDrawerDescription(card), descriptionWidth)), x + 12, y + 23, TEXT_MUTED);
        int controlY = settingsDrawerControlY(card);
        if (isValueCard(card)) {
            // Card 4 shows its area as "N x N" from the radius. The other value cards show their
            // activation mode.
            String value = card == 4
                    ? (Math.max(1, ModConfig.shovelRadius) * 2 + 1) + " x "
                    + (Math.max(1, ModConfig.shovelRadius) * 2 + 1)
                : activationLabel(card);
            boolean hover = contains(mx, my, settingsDrawerValueX(), controlY, 60, 18);
            drawPill(ctx, settingsDrawerValueX(), controlY, 60, 18, value, hover ? ACCENT_HOVER : SURFACE_2,
                editable && hover ? 0xFFFFFFFF : TEXT_MUTED);
        } else if (card == 9) {
            drawMiniButton(ctx, settingsReserveDownX(), controlY, 18, 18, "\u2212",
                editable && ModConfig.toolDurabilityReserve > ModConfig.MIN_TOOL_DURABILITY_RESERVE, mx, my);
            drawNumberInput(ctx, reserveField, settingsReserveFieldX(), controlY, 38, 18,
                String.valueOf(ModConfig.toolDurabilityReserve), editable, "", mx, my);
            drawMiniButton(ctx, settingsReserveUpX(), controlY, 18, 18, "+",
                editable && ModConfig.toolDurabilityReserve < ModConfig.MAX_TOOL_DURABILITY_RESERVE, mx, my);
        } else {
            // Cards with no setting here, such as 5 or other unlisted numbers, show OFF.
            boolean enabled = switch (card) {
                case 0 -> ModConfig.toolProtectionEnabled;
                case 1 -> ModConfig.focusedDropsEnabled;
                case 2 -> ModConfig.modBreakSoundsEnabled;
                case 3 -> ModConfig.sakuraFallAnimationEnabled;
                case 6 -> ModConfig.mixedOreMiningEnabled;
                case 7 -> ModConfig.breakLeavesWithTrees;
                case 8 -> ModConfig.lowDurabilityWarningSound;
                case 13 -> ModConfig.instantBreakEnabled;
                default -> false;
            };
            drawToggle(ctx, settingsDrawerToggleX(), controlY, 46, 18, enabled,
                contains(mx, my, settingsDrawerToggleX(), controlY, 46, 18), editable);
        }
    }

    private void drawCustomView(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = contentX(), w = contentW();
        drawBackButton(ctx, mx, my);
        ctx.centeredText(font, Component.literal("Custom Chain Breaker"),
                panelX() + panelW() / 2, panelY() + 62, TEXT);

        drawDifficultyModeRow(ctx, x, difficultyModeY(), w, mx, my);
        // The durability row is drawn only in CUSTOM mode. In DYNAMIC mode the search box moves up
        // into its place.
        if (ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM) {
            drawCustomDifficultyValueRow(ctx, x, customDifficultyY(), w, mx, my, "Durability Cost",
                String.valueOf(ModConfig.customDurabilityMultiplier),
                    "Uses " + ModConfig.customDurabilityMultiplier + "x tool durability per broken block.",
                    durabilityField);
        }

        drawSearchBox(ctx, mx, my);
        // The dropdown takes the place of the card list instead of drawing over it.
        if (!suggestions.isEmpty()) {
            drawSuggestions(ctx, mx, my);
        } else {
            drawEntryList(ctx, mx, my);
        }
    }

    private void drawSectionLabel(GuiGraphicsExtractor ctx, String label, int x, int y) {
        ctx.text(font, Component.literal(label.toUpperCase()), x, y, TEXT_DIM);
    }

    private void drawFeatureRow(GuiGraphicsExtractor ctx, ItemStack icon, String title, String desc,
                                int index, int mx, int my) {
        int y = featureY(index);
        boolean editable = canEditSettings();
        int x = contentX(), w = contentW(), h = featureH();
        // The compact layout applies when featureH() is under 42, which happens only with a panel
        // height under 360. It hides the description and raises the icon and title.
        boolean compact = h < 42;
        boolean hover = editable && contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, SURFACE, BORDER_SOFT);
        ctx.fakeItem(icon, x + 12, y + (compact ? 8 : 13));
        ctx.text(font, Component.literal(title), x + 36, y + (compact ? 6 : 8), editable ? TEXT : TEXT_MUTED);
        if (!compact) ctx.text(font, Component.literal(desc), x + 36, y + 22, editable ? TEXT_MUTED : TEXT_DIM);

        // The pill shows the tool's own activation mode. It is greyed when the player cannot edit
        // or the mode is OFF.
        ModConfig.ActivationMode mode = ModConfig.toolMode(featureKind(index));
        String modeLabel = mode == ModConfig.ActivationMode.OFF ? "OFF"
            : mode == ModConfig.ActivationMode.SNEAK_KEY ? "SNEAK" : "ALWAYS";
        boolean on = mode != ModConfig.ActivationMode.OFF;
        int pillY = y + (h - 18) / 2;
        drawPill(ctx, x + w - 98, pillY, 60, 18, modeLabel, on ? (editable ? ACCENT : ACCENT_DARK) : PANEL_DARK,
                on && editable ? 0xFFFFFFFF : TEXT_DIM);
        drawPill(ctx, x + w - 32, pillY, 22, 18, expandedFeature == index ? "v" : ">",
                hover ? SURFACE_HOVER : SURFACE_2, hover ? TEXT : TEXT_MUTED);
    }

    private void drawFeatureDrawer(GuiGraphicsExtractor ctx, int index, int mx, int my) {
        int x = contentX(), y = featureDrawerY(index), w = contentW(), h = featureDrawerH(index);
        boolean editable = canEditSettings();
        drawBox(ctx, x, y, w, h, SURFACE_2, ACCENT_DARK);
        ctx.fill(x + 1, y + 1, x + 3, y + h - 1, ACCENT);
        String[] titles = {"Tree Feller Mode", "Vein Miner Mode", "Shovel Mode"};
        ctx.text(font, Component.literal(titles[index]), x + 12, y + 7, TEXT);
        // The hint spans from the text start to 8 units before the first mode pill and is cut with
        // ".." to fit that width.
        int hintW = featureModeX(0) - x - 20;
        ctx.text(font, Component.literal(fit("Sneak = hold key. Always = no key.", hintW)), x + 12, y + 22, TEXT_MUTED);
        ModConfig.ActivationMode current = ModConfig.toolMode(featureKind(index));
        String[] labels = {"OFF", "SNEAK", "ALWAYS"};
        for (int slot = 0; slot < 3; slot++) {
            // Slot order matches applyFeatureMode(): OFF, SNEAK_KEY, ALWAYS_ACTIVE.
            boolean selected = slot == 0 ? current == ModConfig.ActivationMode.OFF
                    : slot == 1 ? current == ModConfig.ActivationMode.SNEAK_KEY
                    : current == ModConfig.ActivationMode.ALWAYS_ACTIVE;
            boolean hover = editable && contains(mx, my, featureModeX(slot), featureControlY(index), featureModeW(slot), 18);
            drawPill(ctx, featureModeX(slot), featureControlY(index), featureModeW(slot), 18, labels[slot],
                selected ? (editable ? ACCENT : ACCENT_DARK) : (hover ? SURFACE_HOVER : PANEL_DARK),
                selected && editable ? 0xFFFFFFFF : TEXT_MUTED);
        }
        if (index == 2) {
            ctx.text(font, Component.literal("Area size"), x + 12, y + 57, TEXT_MUTED);
            String[] sizes = {"3 x 3", "5 x 5"};
            for (int i = 0; i < 2; i++) {
                // Area pill i is selected when the radius is i + 1, matching the radius that
                // applyShovelArea() stores.
                boolean selected = ModConfig.shovelRadius == i + 1;
                boolean hover = editable && contains(mx, my, shovelAreaX(i), shovelAreaY(), 62, 18);
                drawPill(ctx, shovelAreaX(i), shovelAreaY(), 62, 18, sizes[i],
                    selected ? (editable ? ACCENT : ACCENT_DARK) : (hover ? SURFACE_HOVER : PANEL_DARK),
                    selected && editable ? 0xFFFFFFFF : TEXT_MUTED);
            }
        }
    }

    private void drawCustomLauncher(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = contentX(), y = customOpenY(), w = contentW(), h = customOpenH();
        // Compact below a height of 54, which customOpenH() gives only for panels under 360 tall.
        boolean compact = h < 54;
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        drawSettingsGlyph(ctx, x + 10, y + (compact ? 13 : 17), hover);
        ctx.text(font, Component.literal("Custom Block Manager"), x + 36, y + (compact ? 8 : 10), TEXT);
        if (!compact) {
            ctx.text(font, Component.literal("Focused rules that override built-in modes."), x + 36, y + 25, TEXT_MUTED);
        }
        String count = ModConfig.customEntries.size() + " rules";
        drawPill(ctx, x + w - 116, y + (h - 18) / 2, 54, 18, count, SURFACE_2, TEXT_MUTED);
        drawPill(ctx, x + w - 56, y + (h - 18) / 2, 44, 18, "Open", hover ? ACCENT_HOVER : ACCENT, 0xFFFFFFFF);
    }

    private void drawSupportBar(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = contentX(), y = supportBarY(), h = 22;
        boolean hover = contains(mx, my, supportButtonX(), supportButtonY(), supportButtonW(), 16);
        drawBox(ctx, x, y, supportGroupW(), h, SURFACE, BORDER_SOFT);
        ctx.text(font, Component.literal("Feedback"), x + 8, y + 7, TEXT_DIM);
        drawBox(ctx, supportButtonX(), supportButtonY(), supportButtonW(), 16,
                hover ? SURFACE_HOVER : SURFACE_2, hover ? BORDER : BORDER_SOFT);
        ctx.centeredText(font, Component.literal("Comments"), supportButtonX() + supportButtonW() / 2,
                supportButtonY() + 4, hover ? TEXT : TEXT_MUTED);
    }

    private void openComments() {
        // ConfirmLinkScreen asks the player before the page opens. Nothing happens without a
        // client instance.
        if (minecraft != null)
            ConfirmLinkScreen.confirmLinkNow(this, URI.create(COMMENTS_URL));
    }

    /**
     * The info icon follows the version text, 8 units after its measured width, so it moves when
     * the version string changes length.
     */
    private int infoIconX() { return panelX() + PAD + font.width("v" + AllInOneVeinMinerTreeFelle.MOD_VERSION) + 8; }

    private int infoIconY() { return panelY() + 25; }

    private void drawInfoIcon(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = infoIconX(), y = infoIconY();
        boolean hover = contains(mx, my, x, y, 12, 12);
        drawPill(ctx, x, y, 12, 12, "!", hover ? ACCENT : ACCENT_DARK, hover ? 0xFFFFFFFF : TEXT);
        if (hover) {
            // The tooltip is queued rather than drawn, so it appears on top after the views and
            // the Done button.
            queueTooltip(ctx, mx, my,
                "You can change the activation key (default: Sneak) in",
                "Options > Controls > Key Binds > All-in-One Options.");
        }
    }

    private void drawHeaderSettingsButton(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = settingsButtonX(), y = settingsButtonY(), w = settingsButtonW(), h = settingsButtonH();
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE_2, hover ? ACCENT : ACCENT_DARK);
        ctx.fill(x + 1, y + 1, x + 3, y + h - 1, hover ? ACCENT_HOVER : ACCENT);
        drawSlidersGlyph(ctx, x + 9, y + 4, hover);
        ctx.text(font, Component.literal("Advanced Settings"), x + 29, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    private void drawSlidersGlyph(GuiGraphicsExtractor ctx, int x, int y, boolean hover) {
        // Three horizontal lines, each with a small knob at a different x.
        int line = hover ? ACCENT_HOVER : ACCENT;
        int knob = hover ? 0xFFFFFFFF : TEXT_MUTED;
        ctx.fill(x, y + 1, x + 14, y + 2, line);
        ctx.fill(x + 3, y, x + 6, y + 3, knob);
        ctx.fill(x, y + 5, x + 14, y + 6, line);
        ctx.fill(x + 9, y + 4, x + 12, y + 7, knob);
        ctx.fill(x, y + 9, x + 14, y + 10, line);
        ctx.fill(x + 5, y + 8, x + 8, y + 11, knob);
    }

    private void drawBackButton(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = panelX() + PAD, y = panelY() + 56;
        boolean hover = contains(mx, my, x, y, 74, 20);
        drawBox(ctx, x, y, 74, 20, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.centeredText(font, Component.literal("Back"), x + 37, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    private void drawResetButton(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = settingsResetX(), y = settingsResetY();
        boolean hover = canEditSettings() && contains(mx, my, x, y, settingsResetW(), 20);
        drawBox(ctx, x, y, settingsResetW(), 20, hover ? SURFACE_HOVER : PANEL_DARK,
                hover ? BORDER : BORDER_SOFT);
        ctx.centeredText(font, Component.literal("Reset"), x + settingsResetW() / 2, y + 6,
                hover ? TEXT_MUTED : TEXT_DIM);
    }

    private void drawDifficultyModeRow(GuiGraphicsExtractor ctx, int x, int y, int w, int mx, int my) {
        // Without edit rights, the row says only operators can change it. Otherwise a server lock
        // says the server controls it. Otherwise it describes the current mode.
        boolean locked = isServerDifficultyLocked();
        boolean editable = canEditSettings() && !locked;
        boolean hover = editable && contains(mx, my, x, y, w, 38);
        drawBox(ctx, x, y, w, 38, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.text(font, Component.literal("Difficulty Mode"), x + 12, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.text(font, !canEditSettings() ? Component.literal("Server controlled; only OP can change this.")
                : locked ? Component.literal("Controlled by the server.")
                : Component.literal(ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.DYNAMIC
                    ? "Tool wear follows world difficulty."
                    : "Sets tool wear per broken block."), x + 12, y + 21, TEXT_MUTED);
        String label = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.DYNAMIC ? "DYNAMIC" : "CUSTOM";
        drawPill(ctx, x + w - 90, y + 10, 78, 18, label,
                editable ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK, editable ? 0xFFFFFFFF : TEXT_DIM);
    }

    private void drawCustomDifficultyValueRow(GuiGraphicsExtractor ctx, int x, int y, int w, int mx, int my,
                                              String title, String value, String description,
                                              EditBox field) {
        boolean customMode = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM;
        // Editing needs edit rights, no server lock and CUSTOM mode, the same rule
        // syncButtonStates() uses for the matching buttons.
        boolean editable = canEditSettings() && !isServerDifficultyLocked() && customMode;
        boolean hover = editable && contains(mx, my, x, y, w, 34);
        drawBox(ctx, x, y, w, 34, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.text(font, Component.literal(title), x + 12, y + 6, editable ? TEXT : TEXT_MUTED);
        ctx.text(font, Component.literal(customMode ? description : "Set mode to CUSTOM to edit this value."),
                x + 12, y + 19, editable ? TEXT_MUTED : TEXT_DIM);
        int currentValue = ModConfig.customDurabilityMultiplier;
        drawMiniButton(ctx, x + w - 110, y + 8, 22, 18, "-",
            editable && currentValue > ModConfig.MIN_CUSTOM_DURABILITY, mx, my);
        drawNumberInput(ctx, field, x + w - 84, y + 8, 46, 18, value, editable, "x", mx, my);
        drawMiniButton(ctx, x + w - 34, y + 8, 22, 18, "+",
            editable && currentValue < ModConfig.MAX_CUSTOM_DURABILITY, mx, my);
    }

    private void drawSearchBox(GuiGraphicsExtractor ctx, int mx, int my) {
        int sx = searchX(), sy = searchY();
        boolean focused = searchField != null && searchField.isFocused();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, sx, sy, searchW(), 18);
        drawBox(ctx, sx, sy, searchW(), 18, PANEL_DARK, focused ? ACCENT : (hover ? BORDER : BORDER_SOFT));
        String value = searchField != null ? searchField.getValue() : "";
        if (value.isEmpty()) {
            // Shows one placeholder: first the missing edit rights, then a full rule list, and
            // otherwise the search prompt.
            String placeholder = !editable ? "Server controlled"
                : ModConfig.customEntries.size() >= ModConfig.MAX_CUSTOM_ENTRIES ? "Maximum of 200 custom rules reached"
                : "Search for a block...";
            ctx.text(font, Component.literal(placeholder), sx + 6, sy + 5, TEXT_DIM);
        } else {
            ctx.text(font, Component.literal(value), sx + 6, sy + 5, editable ? TEXT : TEXT_DIM);
        }
        // The cursor is drawn at the end of the text, not at the caret. It blinks every 500 ms, so
        // it shows for half of each second.
        if (editable && focused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            int cursorX = sx + 6 + font.width(value);
            ctx.fill(cursorX, sy + 4, cursorX + 1, sy + 14, TEXT);
        }
    }

    private void drawSuggestions(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = searchX(), y = suggestionY();
        // Rows run from suggScroll, with at most MAX_SUGG shown. The "+N more" line counts
        // everything past the first MAX_SUGG whatever the scroll.
        int w = searchW(), visible = Math.min(MAX_SUGG, suggestions.size() - suggScroll);
        int h = visible * SUGG_H;
        drawBox(ctx, x, y, w, h, PANEL_DARK, ACCENT_DARK);

        for (int i = 0; i < visible; i++) {
            String id = suggestions.get(suggScroll + i);
            boolean supported = toolCache.containsKey(id);
            int rowY = y + i * SUGG_H;
            // Hover highlighting is limited to supported blocks that can be added. Unsupported
            // ones are shown in DANGER text and cannot be clicked.
            boolean hover = canEditSettings() && supported && contains(mx, my, x, rowY, w, SUGG_H);
            if (hover) ctx.fill(x + 1, rowY + 1, x + w - 1, rowY + SUGG_H - 1, SURFACE_HOVER);
            ItemStack blockIcon = iconCache.getOrDefault(id, ItemStack.EMPTY);
            if (!blockIcon.isEmpty()) ctx.fakeItem(blockIcon, x + 4, rowY + 2);
            String name = trim(shortBlockName(id), 30);
            ctx.text(font, Component.literal(name), x + 25, rowY + 6, supported ? TEXT : DANGER);
            if (supported) {
                ItemStack toolIcon = toolIconFor(toolCache.get(id));
                if (!toolIcon.isEmpty()) ctx.fakeItem(toolIcon, x + w - 24, rowY + 2);
            } else {
                ctx.text(font, Component.literal("Unsupported"), x + w - 78, rowY + 6, DANGER);
            }
        }
        if (suggestions.size() > MAX_SUGG) {
            String more = "+" + (suggestions.size() - MAX_SUGG) + " more";
            ctx.centeredText(font, Component.literal(more), x + w / 2, y + h + 4, TEXT_DIM);
        }
    }

    private void drawEntryList(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = entryListX(), w = entryListW(), titleY = listTitleY();
        int count = ModConfig.customEntries.size();
        ctx.text(font, Component.literal("Saved Blocks"), x, titleY, TEXT_DIM);
        // "Scroll" appears only when there are more entries than visible slots, the same condition
        // that draws the scrollbar.
        if (count > visibleCardSlots()) {
            String hint = "Scroll";
            ctx.text(font, Component.literal(hint), x + w - font.width(hint) - PAD, titleY, TEXT_DIM);
        }

        if (count == 0) {
            drawBox(ctx, x, entryListY(), w, emptyListH(), PANEL_DARK, BORDER_SOFT);
            ctx.centeredText(font, Component.literal("No custom blocks added yet"),
                    x + w / 2, entryListY() + Math.max(18, emptyListH() / 2 - 8), TEXT_MUTED);
            ctx.centeredText(font, Component.literal("Search above and pick a supported block."),
                    x + w / 2, entryListY() + Math.max(34, emptyListH() / 2 + 8), TEXT_DIM);
            return;
        }

        // Draws from cardScroll onward. The last page can hold fewer cards than there are slots.
        int visible = Math.min(visibleCardSlots(), count - cardScroll);
        for (int i = 0; i < visible; i++) {
            drawEntryCard(ctx, ModConfig.customEntries.get(cardScroll + i), i, mx, my);
        }
        drawCardScrollbar(ctx, mx, my);
    }

    private void drawEntryCard(GuiGraphicsExtractor ctx, ModConfig.CustomEntry entry, int slot, int mx, int my) {
        int x = entryListX(), y = cardY(slot), w = entryListW();
        boolean expanded = isExpandedSlot(slot);
        int cardHeight = cardHeight(slot);
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, x, y, w, cardHeight);
        drawBox(ctx, x, y, w, cardHeight, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);

        ItemStack icon = iconCache.getOrDefault(entry.blockId, ItemStack.EMPTY);
        if (!icon.isEmpty()) ctx.fakeItem(icon, x + 9, y + 8);
        // Estimates 6 units per character between the icon and the ON/OFF pill, with at least 8
        // characters.
        int maxNameChars = Math.max(8, (mainToggleX(x, w) - (x + 38)) / 6);
        ctx.text(font, Component.literal(trim(shortBlockName(entry.blockId), maxNameChars)), x + 32, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.text(font, Component.literal(toolLabel(entry.toolType)), x + 32, y + 19, TEXT_DIM);

        drawPill(ctx, mainToggleX(x, w), y + 8, 44, 16, entry.enabled ? "ON" : "OFF",
                entry.enabled ? (editable ? ACCENT : ACCENT_DARK) : PANEL_DARK,
                entry.enabled && editable ? 0xFFFFFFFF : TEXT_DIM);

        drawMiniButton(ctx, expandX(x, w), y + 8, 22, 16, expanded ? "v" : ">", editable, mx, my);

        if (!expanded) return;

        int detailY = detailsY(y);
        drawBox(ctx, x + 8, detailY, w - 16, CARD_DETAILS_H - 4, PANEL_DARK, BORDER_SOFT);
        int groupY = detailY + 5;
        ctx.text(font, Component.literal("Count"), x + 18, groupY + 10, TEXT_DIM);
        EditBox countField = cardCountFields != null && slot < cardCountFields.length ? cardCountFields[slot] : null;
        drawMiniButton(ctx, detailsCountDownX(x), groupY + 6, 14, 16, "-",
                editable && entry.count > ModConfig.MIN_CUSTOM_BLOCK_LIMIT, mx, my);
        drawNumberInput(ctx, countField, detailsCountInputX(x), groupY + 6, detailsCountInputW(), 16,
            String.valueOf(entry.count), editable, "", mx, my);
        drawMiniButton(ctx, detailsCountUpX(x), groupY + 6, 14, 16, "+", editable && entry.count < currentCustomBlockLimit(), mx, my);

        ctx.text(font, Component.literal("Tool"), x + 168, groupY + 10, TEXT_DIM);
        ItemStack toolIcon = toolIconFor(entry.toolType);
        // Blocks whose tool is ANY get an "N/A" pill. Other names with no icon show nothing.
        if (!toolIcon.isEmpty()) ctx.fakeItem(toolIcon, detailsToolX(x, w), groupY + 6);
        else if ("ANY".equals(entry.toolType)) drawPill(ctx, detailsToolX(x, w) - 4, groupY + 6, 24, 16, "N/A", SURFACE_2, TEXT_DIM);

        drawPill(ctx, detailsDeleteX(x, w), groupY + 6, 28, 16, "Del", SURFACE_2, editable ? DANGER : TEXT_DIM);
    }

    private void drawCardScrollbar(GuiGraphicsExtractor ctx, int mx, int my) {
        int count = ModConfig.customEntries.size();
        int visible = visibleCardSlots();
        if (count <= visible) return;
        int trackX = scrollbarX(), trackY = entryListY(), trackH = Math.max(24, listBottomY() - entryListY());
        // The thumb shows the visible share of the list, with a minimum height of 24.
        int thumbH = scrollbarThumbH(trackH, count, visible);
        int thumbY = scrollbarThumbY(trackY, trackH, thumbH, count, visible);
        boolean hover = contains(mx, my, trackX - 3, trackY, 10, trackH);
        boolean thumbHover = contains(mx, my, trackX - 3, thumbY, 10, thumbH);
        ctx.fill(trackX, trackY, trackX + 4, trackY + trackH, PANEL_DARK);
        ctx.fill(trackX + 1, trackY + 1, trackX + 3, trackY + trackH - 1, BORDER_SOFT);
        // The thumb is brightest while dragged or hovered, and a little brighter while the track
        // is hovered.
        ctx.fill(trackX - 1, thumbY, trackX + 5, thumbY + thumbH,
                draggingCardScrollbar || thumbHover ? ACCENT_HOVER : (hover ? ACCENT : ACCENT_DARK));
        ctx.fill(trackX, thumbY + 1, trackX + 4, thumbY + thumbH - 1,
                draggingCardScrollbar || thumbHover ? ACCENT_HOVER : ACCENT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The left mouse button (0) with the card list showing either starts a scrollbar drag or
        // toggles a card's details when the card body is clicked. Any other click goes to the widgets.
        if (event.button() == 0 && customPanelOpen && suggestions.isEmpty()) {
            int mouseX = toVirtualX(event.x());
            int mouseY = toVirtualY(event.y());
            if (isOnCardScrollbar(mouseX, mouseY)) {
                draggingCardScrollbar = true;
                updateCardScrollFromMouse(mouseY);
                return true;
            }
            for (int slot = 0; slot < visibleCardSlots(); slot++) {
                int index = cardScroll + slot;
                if (index >= ModConfig.customEntries.size()) break;
                int y = cardY(slot);
                int height = cardHeight(slot);
                if (!contains(mouseX, mouseY, entryListX(), y, entryListW(), height)) continue;
                // A hit on the toggle or a details control leaves the loop and falls through to
                // super, so that control's own button handles the click.
                if (isCardControlArea(slot, mouseX, mouseY)) break;
                toggleCardDetails(slot);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Keeps following the pointer for as long as the drag started on the track, even when the
        // pointer leaves it.
        if (event.button() == 0 && draggingCardScrollbar) {
            updateCardScrollFromMouse(toVirtualY(event.y()));
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only ends a drag this screen started. Other releases go to the widgets.
        if (event.button() == 0 && draggingCardScrollbar) {
            draggingCardScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    private boolean isCardControlArea(int slot, int mouseX, int mouseY) {
        int x = entryListX(), w = entryListW(), y = cardY(slot);
        // The ON/OFF pill is always a control. The count and delete areas count only on the
        // expanded card, where they are visible.
        if (contains(mouseX, mouseY, mainToggleX(x, w), y + 8, 44, 16)) return true;
        if (!isExpandedSlot(slot)) return false;
        int controlY = detailsControlY(y);
        return contains(mouseX, mouseY, detailsCountDownX(x), controlY, 14, 16)
            || contains(mouseX, mouseY, detailsCountInputX(x), controlY, detailsCountInputW(), 16)
            || contains(mouseX, mouseY, detailsCountUpX(x), controlY, 14, 16)
            || contains(mouseX, mouseY, detailsDeleteX(x, w), controlY, 28, 16);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int virtualMouseX = toVirtualX(mouseX);
        int virtualMouseY = toVirtualY(mouseY);
        // The first match wins: the advanced view when it can scroll, then the card list when no
        // suggestions show, then the open dropdown. A notch up (positive amount) always moves
        // toward the top.
        if (settingsPanelOpen && settingsMaxScroll() > 0 && contains(virtualMouseX, virtualMouseY,
                panelX(), settingsViewTop(), panelW(), settingsViewBottom() - settingsViewTop())) {
            scrollSettings(verticalAmount > 0.0D ? -1 : 1);
            return true;
        }
        if (customPanelOpen && suggestions.isEmpty() && isInEntryList(virtualMouseX, virtualMouseY)) {
            scrollCards(verticalAmount > 0.0D ? -1 : 1);
            return true;
        }
        if (customPanelOpen && !suggestions.isEmpty() && contains(virtualMouseX, virtualMouseY,
                searchX(), suggestionY(), searchW(), Math.min(MAX_SUGG, suggestions.size()) * SUGG_H)) {
            // The suggestion offset stays between 0 and size - MAX_SUGG, so the last page is
            // always full.
            int max = Math.max(0, suggestions.size() - MAX_SUGG);
            suggScroll = Math.max(0, Math.min(suggScroll + (verticalAmount > 0.0D ? -1 : 1), max));
            syncButtonStates();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void drawDoneButton(GuiGraphicsExtractor ctx, int mx, int my) {
        int x = doneX(), y = doneY();
        boolean hover = contains(mx, my, x, y, 116, 22);
        drawBox(ctx, x, y, 116, 22, hover ? ACCENT_HOVER : ACCENT, hover ? ACCENT_HOVER : ACCENT);
        ctx.centeredText(font, Component.literal("Done"), x + 58, y + 7, 0xFFFFFFFF);
    }

    private void drawToggle(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                            boolean on, boolean hover) {
        drawToggle(ctx, x, y, w, h, on, hover, true);
    }

    private void drawToggle(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                            boolean on, boolean hover, boolean editable) {
        // A locked toggle uses dark colors whatever the hover state.
        int bg = !editable ? (on ? ACCENT_DARK : PANEL_DARK) : (on ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK);
        drawBox(ctx, x, y, w, h, bg, on ? ACCENT_DARK : BORDER_SOFT);
        ctx.centeredText(font, Component.literal(on ? "ON" : "OFF"),
                x + w / 2, y + 5, !editable ? TEXT_DIM : (on ? 0xFFFFFFFF : TEXT_DIM));
    }

    private void drawSettingsGlyph(GuiGraphicsExtractor ctx, int x, int y, boolean hover) {
        int ring = hover ? ACCENT_HOVER : ACCENT;
        int inner = hover ? SURFACE_HOVER : SURFACE_2;
        ctx.fill(x + 6, y, x + 12, y + 3, ring);
        ctx.fill(x + 6, y + 15, x + 12, y + 18, ring);
        ctx.fill(x, y + 6, x + 3, y + 12, ring);
        ctx.fill(x + 15, y + 6, x + 18, y + 12, ring);
        ctx.fill(x + 3, y + 3, x + 15, y + 15, ring);
        ctx.fill(x + 6, y + 6, x + 12, y + 12, inner);
        ctx.fill(x + 8, y + 8, x + 10, y + 10, ring);
    }

    private void drawMiniButton(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                                String label, boolean enabled, int mx, int my) {
        boolean hover = enabled && contains(mx, my, x, y, w, h);
        int bg = enabled ? (hover ? SURFACE_HOVER : SURFACE_2) : PANEL_DARK;
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        // The label is centred vertically for text 8 units tall.
        ctx.centeredText(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, enabled ? TEXT : TEXT_DIM);
    }

    private void drawNumberInput(GuiGraphicsExtractor ctx, EditBox field, int x, int y, int w, int h,
                                 String fallbackValue, boolean editable, String suffix, int mx, int my) {
        boolean focused = editable && field != null && field.isFocused();
        boolean hover = editable && contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, editable ? PANEL_DARK : SURFACE, focused ? ACCENT : (hover ? BORDER : BORDER_SOFT));
        // The live field text shows only while editable. Otherwise the config value passed in is
        // shown, so a locked field cannot show stale text.
        String value = editable && field != null ? field.getValue() : fallbackValue;
        String displayValue = value + suffix;
        // Value and suffix are centred together, with an inset of at least 4. The suffix is drawn
        // in a dimmer color right after the value.
        int textX = x + Math.max(4, (w - font.width(displayValue)) / 2);
        int textY = y + Math.max(4, (h - 8) / 2);
        ctx.text(font, Component.literal(value), textX, textY, editable ? TEXT : TEXT_DIM);
        if (!suffix.isEmpty()) ctx.text(font, Component.literal(suffix), textX + font.width(value), textY, TEXT_MUTED);
        if (focused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            // The cursor is held 3 units inside the right edge so it never leaves the box.
            int cursorX = Math.min(x + w - 3, textX + font.width(value) + 1);
            ctx.fill(cursorX, y + 3, cursorX + 1, y + h - 3, TEXT);
        }
    }

    private void drawPill(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                          String label, int bg, int fg) {
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        ctx.centeredText(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, fg);
    }

    private void drawBox(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int fill, int border) {
        // The border is a full fill with the body filled 1 unit inside it, so borders are always 1
        // unit wide.
        ctx.fill(x, y, x + w, y + h, border);
        ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    private boolean contains(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: x + w and y + h are outside, so boxes that touch never both claim one
        // point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private float uiScale() {
        // With a 1920 by 1080 window at GUI scale 3, the screen is 640 by 360. desired is 2/3, and
        // the fit is min(640/456, 360/486) = 0.74, so the scale is 0.667. At GUI scale 2 the fit
        // of 1.11 yields 1. The result is never below 0.25.
        double guiScale = minecraft != null ? minecraft.getWindow().getGuiScale() : REFERENCE_GUI_SCALE;
        double desired = REFERENCE_GUI_SCALE / Math.max(1.0D, guiScale);
        double maxFit = Math.min(width / (double) (PANEL_W + 16), height / (double) (PANEL_H + 16));
        return (float) Math.max(0.25D, Math.min(desired, maxFit));
    }

    /**
     * The screen size in virtual units, but never smaller than the panel plus its 8 unit margin on
     * each side. panelX() and panelY() centre the panel within it.
     */
    private int layoutW() { return Math.max(PANEL_W + 16, (int) Math.ceil(width / uiScale())); }

    private int layoutH() { return Math.max(PANEL_H + 16, (int) Math.ceil(height / uiScale())); }

    /**
     * Rounding from virtual to screen units keeps widget bounds within a fraction of a unit of the
     * drawn shapes.
     */
    private int toScreenX(int virtualX) { return Math.round(virtualX * uiScale()); }

    private int toScreenY(int virtualY) { return Math.round(virtualY * uiScale()); }

    /**
     * Never below 1, so no widget gets zero width or height at small scales.
     */
    private int toScreenSize(int virtualSize) {
        return Math.max(1, Math.round(virtualSize * uiScale()));
    }

    /**
     * Flooring matches contains(), so a point on a shape's left or top edge counts as inside it.
     */
    private int toVirtualX(double screenX) { return (int) Math.floor(screenX / uiScale()); }

    private int toVirtualY(double screenY) { return (int) Math.floor(screenY / uiScale()); }

    // ===== Layout positions =====

    private int panelX() { return layoutW() / 2 - panelW() / 2; }
    private int panelY() { return layoutH() / 2 - panelH() / 2; }
    private int panelW() { return PANEL_W; }
    private int panelH() { return PANEL_H; }
    private int contentX() { return panelX() + PAD; }
    private int contentW() { return Math.max(1, panelW() - PAD * 2); }
    private int entryListX() { return contentX(); }
    private int entryListW() { return Math.max(1, contentW() - SCROLLBAR_GUTTER); }

    private int featureY(int index) {
        // Drawers expand below their own row; rows below them shift down by the drawer height.
        int extra = expandedFeature >= 0 && index > expandedFeature
                ? featureDrawerH(expandedFeature) + 4 : 0;
        // With PANEL_H 470 rows start 76 below the panel top and repeat every 42 + 8 = 50. With
        // the tree drawer open, row 2 lands at 76 + 100 + 54 = 230.
        return panelY() + (panelH() < 360 ? 64 : 76) + index * (featureH() + featureGap()) + extra;
    }

    private int customOpenY() {
        // The shovel drawer has no row below it that featureY() could shift, so its 80 units are
        // added here. The tree and ore drawers are already counted through featureY(2).
        int extra = expandedFeature == 2 ? featureDrawerH(2) + 4 : 0;
        return featureY(2) + featureH() + 28 + extra;
    }
    private int settingsButtonX() { return panelX() + panelW() - PAD - settingsButtonW(); }
    private int settingsButtonY() { return panelY() + 14; }
    private int settingsButtonW() { return 126; }
    private int settingsButtonH() { return 20; }
    private int settingsResetX() { return panelX() + panelW() - PAD - settingsResetW(); }
    private int settingsResetY() { return panelY() + 56; }
    private int settingsResetW() { return 52; }
    private int supportBarY() { return doneY(); }
    private int supportGroupW() { return 178; }
    private int supportButtonW() { return 68; }
    private int supportButtonX() { return contentX() + 100; }
    private int supportButtonY() { return supportBarY() + 3; }
    /**
     * Two columns split the content width less one gap. With a content width of 408, each card is
     * (408 - 4) / 2 = 202 wide.
     */
    private int settingsCardW() { return Math.max(1, (contentW() - SETTINGS_CARD_GAP) / 2); }
    private int settingsCardX(int card) {
        // Cards 0 to 3 use their own number as the slot. Advanced cards use their place in
        // ADVANCED_CARDS, so card 9 (slot 3) goes in the right column. An even slot goes left and
        // an odd slot goes right.
        int slot = card < 4 ? card : Math.max(0, advancedSlot(card));
        return contentX() + (slot % 2) * (settingsCardW() + SETTINGS_CARD_GAP);
    }
    private int settingsCardY(int card) {
        return card < 4 ? settingsGeneralY(card) : advancedSettingsY(card);
    }
    private int settingsGeneralY(int card) { return settingsGeneralBaseY() + settingsRowOffset(card / 2, 0); }
    /**
     * The whole view moves up by settingsScroll, and the label and cards below follow from this
     * base.
     */
    private int settingsGeneralBaseY() { return panelY() + 100 - settingsScroll; }
    private int settingsGeneralLabelY() { return panelY() + 84 - settingsScroll; }
    private int advancedSettingsLabelY() { return advancedSettingsBaseY() - 16; }
    private int advancedSettingsBaseY() { return settingsGeneralEndY() + 20; }
    private int settingsGeneralEndY() {
        // The behaviour section ends below its second row, cards 2 and 3, plus that row's drawer
        // when one of them is open.
        int end = settingsGeneralY(2) + SETTINGS_CARD_H;
        if (isSettingsRowExpanded(0, 1)) end += SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        return end;
    }
    private int advancedSettingsY(int index) {
        // Advanced cards stack two per row from the base 20 units below the behaviour section, and
        // an open drawer in an earlier row pushes them down.
        return advancedSettingsBaseY() + settingsRowOffset(Math.max(0, advancedSlot(index)) / 2, 4);
    }

    // A card drawer expands its row, pushing the rows below down by the drawer height.
    private int settingsRowOffset(int row, int firstCard) {
        int offset = 0;
        for (int i = 0; i < row; i++) {
            offset += SETTINGS_CARD_H + SETTINGS_CARD_GAP;
            if (isSettingsRowExpanded(firstCard, i)) offset += SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        }
        return offset;
    }

    private boolean isSettingsRowExpanded(int firstCard, int row) {
        // In the behaviour section, row r holds cards 2r and 2r + 1. The advanced section finds an
        // open card's row from its slot. -1 never matches either case.
        if (firstCard == 0) {
            int firstRowCard = row * 2;
            return expandedSettingsCard == firstRowCard || expandedSettingsCard == firstRowCard + 1;
        }
        return expandedSettingsCard >= 4 && advancedSlot(expandedSettingsCard) / 2 == row;
    }

    // Cards of the advanced section, in display order.
    private static final int[] ADVANCED_CARDS = {6, 7, 8, 9, 13};

    private static int advancedSlot(int card) {
        // Returns -1 for any card outside the advanced list. Callers raise that to slot 0.
        for (int i = 0; i < ADVANCED_CARDS.length; i++) if (ADVANCED_CARDS[i] == card) return i;
        return -1;
    }

    /**
     * A drawer starts one gap below its own card. Both columns open the drawer at the same y,
     * across the full content width.
     */
    private int settingsDrawerY(int card) { return settingsCardY(card) + SETTINGS_CARD_H + SETTINGS_CARD_GAP; }
    private int settingsDrawerControlY(int card) { return settingsDrawerY(card) + 16; }

    private static boolean isValueCard(int card) {
        // Value cards show a pill that steps through values instead of an ON/OFF toggle. Their
        // drawer button is 60 wide instead of 46.
        return card == 4 || card == 5 || (card >= 10 && card <= 12);
    }

    private static String activationLabel(int card) {
        ModConfig.ActivationMode mode = switch (card) {
            case 10 -> ModConfig.activationPickaxeMode;
            case 11 -> ModConfig.activationAxeMode;
            case 12 -> ModConfig.activationShovelMode;
            // Any card other than 10 to 12 falls back to activationTriggerMode.
            default -> ModConfig.activationTriggerMode;
        };
        return switch (mode) {
            case SNEAK_KEY -> "SNEAK";
            case ALWAYS_ACTIVE -> "ALWAYS";
            case OFF -> "OFF";
        };
    }

    private int settingsDrawerToggleX() { return contentX() + contentW() - 58; }
    private int settingsDrawerValueX() { return contentX() + contentW() - 74; }
    /**
     * The reserve group places "-" at right - 94 (18 wide), the field at right - 74 (38 wide) and
     * "+" at right - 34 (18 wide), each 2 units apart.
     */
    private int settingsReserveDownX() { return contentX() + contentW() - 94; }
    private int settingsReserveFieldX() { return settingsReserveDownX() + 20; }
    private int settingsReserveUpX() { return settingsReserveDownX() + 60; }

    private String settingsDrawerTitle(int card) {
        return switch (card) {
            case 0 -> "Tool Protection";
            case 1 -> "Focused Drops";
            case 2 -> "Mod Break Sounds";
            case 3 -> "Sakura Fall Animation";
            case 4 -> "Shovel Area";
            case 6 -> "Mixed Ores";
            case 7 -> "Break Tree Leaves";
            case 8 -> "Low Durability Warning";
            case 10 -> "Pickaxe Activation";
            case 11 -> "Axe Activation";
            case 12 -> "Shovel Activation";
            case 13 -> "Instant Break";
            // Card 9 and any number not listed fall through to the reserve title and description.
            default -> "Tool Reserve";
        };
    }
    private String settingsDrawerDescription(int card) {
        return switch (card) {
            case 0 -> "Stops mod actions before the tool reaches zero durability.";
            case 1 -> "Places broken drops at one point in front of you.";
            case 2 -> "Uses enhanced sounds for mod-triggered breaks.";
            case 3 -> "Shows sakura particles while Tree Feller removes leaves.";
            case 4 -> "Choose the flat digging area: 3x3 or 5x5.";
            case 6 -> "Lets connected ores of different types join one vein.";
            case 7 -> "Breaks nearby leaves with logs; OFF lets them decay.";
            case 8 -> "Plays an alert when Tool Protection stops an action.";
            case 10 -> "Ore veins: SNEAK = crouch, ALWAYS = every hit, OFF = disabled.";
            case 11 -> "Tree felling: SNEAK = crouch, ALWAYS = every hit, OFF = disabled.";
            case 12 -> "Shovel area: SNEAK = crouch, ALWAYS = every hit, OFF = disabled.";
            case 13 -> "Breaks the whole chain at once, without the step animation.";
            default -> "Reserves durability before protection stops.";
        };
    }

    /**
     * Smaller rows are used only for panels under 360 tall, which PANEL_H of 470 never produces.
     */
    private int featureH() { return panelH() < 360 ? 32 : FEATURE_H; }
    private int featureGap() { return panelH() < 360 ? 4 : FEATURE_GAP; }
    private int customOpenH() { return panelH() < 360 ? 44 : 54; }
    private int difficultyModeY() { return panelY() + 86; }
    private int customDifficultyY() { return panelY() + 130; }
    private int customSearchLabelY() {
        // In CUSTOM mode the search label moves 44 units lower, to make room for the 34 tall
        // durability row at panelY + 130.
        return panelY() + (usesCustomDurability() ? 180 : 136);
    }
    private boolean usesCustomDurability() {
        return ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM;
    }
    private int searchX() { return contentX(); }
    private int searchY() { return customSearchLabelY() + 4; }
    private int searchW() { return contentW(); }
    private int suggestionY() { return searchY() + 21; }
    /**
     * With PANEL_H 470, doneY() - 82 is panelY + 352. So the list title sits at panelY + 220 in
     * CUSTOM mode and panelY + 176 otherwise.
     */
    private int listTitleY() { return Math.min(customSearchLabelY() + 40, doneY() - 82); }
    private int entryListY() { return listTitleY() + 16; }
    private int cardY(int slot) {
        int y = entryListY();
        // Each slot starts below the real heights of the slots above it, so the slots after an
        // expanded card move down by its 47 extra units.
        for (int i = 0; i < slot; i++) y += cardHeight(i) + CARD_GAP;
        return y;
    }
    private int cardHeight(int slot) { return isExpandedSlot(slot) ? CARD_H + CARD_GAP + CARD_DETAILS_H : CARD_H; }
    private boolean isExpandedSlot(int slot) { return cardScroll + slot == expandedCardIndex; }
    private void clampCardScroll() {
        // The first index stays between 0 and the entry count minus the visible slots. An empty or
        // short list gets 0.
        int max = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots());
        cardScroll = Math.max(0, Math.min(cardScroll, max));
    }
    private int doneY() { return panelY() + panelH() - 36; }
    private int doneX() { return panelX() + panelW() - PAD - 116; }
    /**
     * The list ends 12 units above Done, and is never shorter than one collapsed card.
     */
    private int listBottomY() { return Math.max(entryListY() + CARD_H, doneY() - 12); }
    /**
     * Fills the list height with cards starting at cardScroll. An expanded card is taller and
     * leaves room for fewer slots. The first card always counts even if it does not fit, so the
     * result is never below 1. The card button arrays are sized from this value at init, which is
     * why adding or expanding a card, or scrolling past an expanded one, rebuilds the layout.
     */
    private int visibleCardSlots() {
        int available = Math.max(CARD_H, listBottomY() - entryListY());
        int used = 0;
        int slots = 0;
        while (cardScroll + slots < ModConfig.customEntries.size()) {
            int height = cardHeight(slots);
            // A gap comes before every card except the first. With 186 units free, collapsed cards
            // end at 31, 65, 99, 133 and 167, and the sixth would reach 201, so there are 5 slots.
            int next = used + (slots == 0 ? 0 : CARD_GAP) + height;
            if (slots > 0 && next > available) break;
            used = next;
            slots++;
        }
        return Math.max(1, slots);
    }
    /**
     * The empty-list box is at least 58 tall, which leaves room for its two centred lines.
     */
    private int emptyListH() { return Math.max(58, listBottomY() - entryListY()); }

    private int mainToggleX(int x, int w) { return x + w - 78; }
    private int expandX(int x, int w) { return x + w - 28; }
    /**
     * Details start 3 units below the 31 unit card body, and their controls sit 11 units lower
     * than that.
     */
    private int detailsY(int cardTop) { return cardTop + CARD_H + 3; }
    private int detailsControlY(int cardTop) { return detailsY(cardTop) + 11; }
    private int detailsCountDownX(int x) { return x + 56; }
    private int detailsCountInputX(int x) { return x + 72; }
    private int detailsCountInputW() { return 30; }
    private int detailsCountUpX(int x) { return x + 106; }
    private int detailsToolX(int x, int w) { return x + w - 150; }
    private int detailsDeleteX(int x, int w) { return x + w - 40; }
    private int scrollbarX() { return contentX() + contentW() - 7; }
    private int scrollbarThumbH(int trackH, int count, int visible) {
        // For example, a 186 unit track with 5 of 20 entries visible gives 186 * 5 / 20 = 46.
        return Math.max(24, trackH * visible / count);
    }
    private int scrollbarThumbY(int trackY, int trackH, int thumbH, int count, int visible) {
        // maxScroll and travel are held at 1 or more so the division is safe even when every card
        // fits.
        int maxScroll = Math.max(1, count - visible);
        int travel = Math.max(1, trackH - thumbH);
        return trackY + travel * cardScroll / maxScroll;
    }

    private boolean isInEntryList(int mouseX, int mouseY) {
        // Covers the full content width, scrollbar gutter included, so the wheel works over the
        // scrollbar too.
        return contains(mouseX, mouseY, contentX(), entryListY(), contentW(), listBottomY() - entryListY());
    }

    private boolean isOnCardScrollbar(int mouseX, int mouseY) {
        int trackH = Math.max(24, listBottomY() - entryListY());
        // The hit area is 14 units wide around the 4 unit track, and it counts only when a
        // scrollbar is drawn.
        return ModConfig.customEntries.size() > visibleCardSlots()
                && contains(mouseX, mouseY, scrollbarX() - 5, entryListY(), 14, trackH);
    }

    private void scrollCards(int amount) {
        // Moves the first index by one entry per notch within 0 and count - visible. Nothing is
        // re-synced when the edge is already reached.
        int max = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots());
        int next = Math.max(0, Math.min(cardScroll + amount, max));
        if (next != cardScroll) {
            cardScroll = next;
            // An expanded card moves to another slot, so the slot controls are laid out again.
            if (expandedCardIndex >= 0) rebuildLayout();
            syncButtonStates();
        }
    }

    private void updateCardScrollFromMouse(double mouseY) {
        int count = ModConfig.customEntries.size();
        int visible = visibleCardSlots();
        int trackY = entryListY();
        int trackH = Math.max(24, listBottomY() - entryListY());
        int thumbH = scrollbarThumbH(trackH, count, visible);
        int maxScroll = Math.max(0, count - visible);
        int travel = Math.max(1, trackH - thumbH);
        // Centres the thumb on the pointer. With a 186 track, a 46 thumb and 20 entries in 5
        // slots, travel is 140 and maxScroll is 15. A pointer 93 below the track top gives 70 /
        // 140 * 15 = 7.5, which rounds to 8.
        double relative = Math.max(0.0D, Math.min(mouseY - trackY - thumbH / 2.0D, travel));
        int next = Math.max(0, Math.min((int) Math.round(relative / travel * maxScroll), maxScroll));
        // Compared against the old cardScroll before it is overwritten, so a rebuild happens only
        // when an expanded card really moves.
        if (next != cardScroll && expandedCardIndex >= 0) rebuildLayout();
        cardScroll = next;
        syncButtonStates();
    }

    // ===== Helpers =====

    private String shortBlockName(String id) {
        // "minecraft:stone" becomes "stone". An id without a colon is returned as it is, and null
        // becomes "null".
        return id != null && id.contains(":") ? id.split(":", 2)[1] : String.valueOf(id);
    }

    private String trim(String text, int max) {
        if (text == null) return "";
        // Keeps max - 2 characters plus "..", so the result is never longer than max. With max 8,
        // "deepslate_iron_ore" becomes "deepsl..".
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 2)) + "..";
    }

    private String fit(String text, int maxWidth) {
        if (text == null || maxWidth <= 0) return "";
        if (font.width(text) <= maxWidth) return text;
        String suffix = "..";
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + suffix) > maxWidth) end--;
        return text.substring(0, end) + suffix;
    }

    private String toolLabel(String tool) {
        if ("PICKAXE".equals(tool)) return "Pickaxe";
        if ("SHOVEL".equals(tool)) return "Shovel";
        if ("AXE".equals(tool)) return "Axe";
        if ("HOE".equals(tool)) return "Hoe";
        if ("ANY".equals(tool)) return "Any tool";
        return "Tool";
    }

    private ItemStack iconStack(Item item) {
        // Returns an empty stack when no client or no world is loaded, so icons are left blank
        // then. buildCaches() also stores empty icons in that case until the next init.
        return minecraft == null || minecraft.level == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    private ItemStack toolIconFor(String tool) {
        if ("PICKAXE".equals(tool)) return iconStack(Items.IRON_PICKAXE);
        if ("SHOVEL".equals(tool)) return iconStack(Items.IRON_SHOVEL);
        if ("AXE".equals(tool)) return iconStack(Items.IRON_AXE);
        if ("HOE".equals(tool)) return iconStack(Items.IRON_HOE);
        return ItemStack.EMPTY;
    }

    private String preferredToolFor(BlockState state) {
        // The tags are checked in this order, so a block in both the pickaxe and shovel tags
        // reports PICKAXE. A block in none of them reports ANY.
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) return "PICKAXE";
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) return "SHOVEL";
        if (state.is(BlockTags.MINEABLE_WITH_AXE)) return "AXE";
        if (state.is(BlockTags.MINEABLE_WITH_HOE)) return "HOE";
        return "ANY";
    }

    private int currentCustomBlockLimit() {
        // The upper bound for every rule's count, used by the text path, the buttons and new
        // entries.
        return ModConfig.MAX_BLOCKS;
    }

    private void refreshCustomEntryCounts() {
        // clampCustomEntryCounts() returns whether any count changed. The buttons are re-synced
        // only then, because this runs every frame.
        boolean countsChanged = ModConfig.clampCustomEntryCounts();
        if (countsChanged) {
            syncButtonStates();
        }
    }

    private void refreshDetectedRequirements() {
        if (!canEditSettings()) return;
    }

    private boolean isServerDifficultyLocked() {
        // Locked only inside a world that this client is not hosting in singleplayer, and only
        // without edit rights.
        return minecraft != null
            && minecraft.level != null
            && !minecraft.hasSingleplayerServer()
            && !canEditSettings();
    }

    private boolean isCustomDifficultyEditable() {
        return ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM
                && !isServerDifficultyLocked();
    }

    private boolean canEditSettings() {
        return AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings();
    }

    private boolean isServerControlled() {
        return AllInOneVeinMinerTreeFelleClient.serverControlled;
    }

    private boolean beginEditSettings() {
        // Every edit action calls this first. When refused, it asks again for the server config,
        // so rights that arrive later take effect on the next try.
        if (canEditSettings()) return true;
        AllInOneVeinMinerTreeFelleClient.requestServerConfig();
        return false;
    }

    private void saveAndSyncSettings() {
        // Saves locally first, then sends the same values to the server.
        ModConfig.save();
        AllInOneVeinMinerTreeFelleClient.syncSettingsToServer();
    }

    private void drawServerDifficultyTooltip(GuiGraphicsExtractor ctx, int mx, int my) {
        if (!customPanelOpen || !isServerDifficultyLocked()) return;
        // The hover area runs from the top of the difficulty row down to the search label, so it
        // covers the durability row too in CUSTOM mode.
        if (contains(mx, my, contentX(), difficultyModeY(), contentW(), customSearchLabelY() - difficultyModeY())) {
            queueTooltip(ctx, mx, my,
                "You cannot change difficulty while connected to a server.",
                "Custom balancing uses the server's selected values.");
        }
    }

    private void queueTooltip(GuiGraphicsExtractor ctx, int mx, int my,
                              String line1, String line2) {
        pendingTooltipLine1 = line1;
        pendingTooltipLine2 = line2;
        pendingTooltipMouseX = mx;
        pendingTooltipMouseY = my;
    }

    private void drawPendingTooltip(GuiGraphicsExtractor ctx) {
        if (pendingTooltipLine1 == null || pendingTooltipLine2 == null) return;
        String line1 = pendingTooltipLine1;
        String line2 = pendingTooltipLine2;
        int mx = pendingTooltipMouseX;
        int my = pendingTooltipMouseY;
        int w = Math.max(font.width(line1), font.width(line2)) + 12;
        int h = 28;
        // Placed 12 units below and right of the pointer, then moved back so the box keeps 4 units
        // from every edge of the layout.
        int x = Math.min(mx + 12, layoutW() - w - 4);
        int y = Math.min(my + 12, layoutH() - h - 4);
        x = Math.max(4, x);
        y = Math.max(4, y);
        ctx.fill(x, y, x + w, y + h, BORDER);
        ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL_DARK);
        ctx.text(font, Component.literal(line1), x + 6, y + 6, TEXT);
        ctx.text(font, Component.literal(line2), x + 6, y + 17, TEXT_MUTED);
    }

    @Override
    public void onClose() {
        refreshCustomEntryCounts();
        ModConfig.save();
        AllInOneVeinMinerTreeFelleClient.syncSettingsToServer();
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }
}
