/*
 * Runs a settings screen that edits a draft configuration object. Categories hold options, and
 * some options sit in collapsible sub-categories; they are laid out in a scrolling panel beside a
 * searchable category sidebar. Each frame, extractRenderState eases both scroll offsets toward
 * their targets and then redraws the sidebar, content, footer and any open dropdown. While
 * drawing, drawContent also rebuilds the rows list of hit boxes that mouseClicked tests on the
 * next click. Option subclasses draw their own controls and answer the click, drag, release and
 * key calls the screen routes to them. The screen writes into RavenfartConfig.INSTANCE only in
 * saveAndClose, and the last selected category and scroll target are kept in static fields between
 * openings.
 */
package pellalor.ravenfart.client.config;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import pellalor.ravenfart.client.RavenfartClient;
import pellalor.ravenfart.client.hud.HudEditScreen;
import pellalor.ravenfart.client.resourcepack.ResourcePackService;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public final class RavenfartConfigScreen extends Screen {
    /**
     * Reference instance whose debugItemComponentsKey becomes the keybind option's reset value.
     */
    private static final RavenfartConfig DEFAULT_CONFIG = new RavenfartConfig();
    /**
     * Resolved once, when the class loads, from the Fabric mod container's metadata. It falls back
     * to "unknown" when no container with MOD_ID exists, and it appears in the content header.
     */
    private static final String MOD_VERSION = FabricLoader.getInstance().getModContainer(RavenfartClient.MOD_ID)
            .map(container -> container.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
    /**
     * Fraction of the remaining distance covered per frame, scaled by partialTick. Example with
     * partialTick 1, target 100 and offset 0: the offset goes to 30, then 51, then 65.7, and keeps
     * closing in until it is within SCROLL_SNAP.
     */
    private static final float SCROLL_SPEED = 0.3F;
    /**
     * Once the offset is within half a pixel of its target it jumps onto it, so the easing ends
     * instead of creeping forever.
     */
    private static final float SCROLL_SNAP = 0.5F;
    /**
     * Space kept at the bottom for the footer; the option list band ends FOOTER_HEIGHT + 10 pixels
     * above the screen bottom.
     */
    private static final int FOOTER_HEIGHT = 50;
    /**
     * Pixels moved per unit of wheel amount in the content panel; SIDEBAR_SCROLL_STEP is the same
     * for the sidebar.
     */
    private static final double SCROLL_STEP = 30.0;
    private static final double SIDEBAR_SCROLL_STEP = 20.0;
    /**
     * Static, so the values are shared by every instance and a reopened screen restores them.
     * saveScreenState writes both on either close path, and a sidebar click also writes the
     * category.
     */
    private static int lastSelectedCategory;
    private static double lastScrollTarget;

    /**
     * Expanded flag per sub-category, keyed "category name/sub name". Because it is static it
     * survives rebuilding the screen. Category.sub reads it, and header clicks write it. Two
     * sub-categories with the same name in one category share one entry.
     */
    private static final Map<String, Boolean> EXPANDED = new HashMap<>();

    private final Screen parent;
    /**
     * The draft that every option's getter and setter works on. It is obtained from
     * RavenfartConfig.INSTANCE.copy() and written back only by saveAndClose.
     */
    private final RavenfartConfig config;
    private final List<Category> categories = new ArrayList<>();
    /**
     * Hit boxes laid out by the last drawContent call, including rows scrolled outside the visible
     * band; mouseClicked walks them in order.
     */
    private final List<Row> rows = new ArrayList<>();

    private int selectedCategory;
    /**
     * scrollOffset is the drawn position and scrollTarget is where the wheel or scrollbar wants it
     * to go. maxScroll is recomputed every frame.
     */
    private double scrollOffset;
    private double scrollTarget;
    private double maxScroll;
    private boolean scrollbarDragging;
    private double scrollbarDragOffset;
    /**
     * Track and thumb geometry recorded by drawContent, so that mouseClicked and mouseDragged
     * hit-test the bar exactly where it was drawn.
     */
    private int scrollbarY;
    private int scrollbarHeight;
    private int scrollbarThumbY;
    private int scrollbarThumbHeight;
    private double sidebarScrollOffset;
    private double sidebarScrollTarget;
    private boolean sidebarScrollbarDragging;
    private double sidebarScrollbarDragOffset;
    /**
     * Same role as the content scrollbar fields, filled in by drawSidebar.
     */
    private int sidebarScrollbarY;
    private int sidebarScrollbarHeight;
    private int sidebarScrollbarThumbY;
    private int sidebarScrollbarThumbHeight;
    private String searchQuery = "";
    private boolean searchFocused;
    /**
     * While this is non-null, the dropdown list is drawn on top and hovering underneath is
     * suppressed. The wheel then scrolls the list, and the next click closes it.
     */
    private Option activeDropdown;
    private int dropdownX;
    private int dropdownY;
    private int dropdownWidth;
    /**
     * Index of the first choice shown in the open list, clamped against the choice count when
     * drawn and when scrolled.
     */
    private int dropdownScrollIndex;
    /**
     * Option that accepted the last mouse press. It keeps receiving drag calls until a release
     * clears it.
     */
    private Option draggingOption;
    /**
     * Open sub-category whose header is pinned at the top of the list band this frame. drawContent
     * sets it and mouseClicked tests it.
     */
    private SubCategory stickySub;
    /**
     * Set by the first close. Afterwards saveAndClose and cancelAndClose return at once, so the
     * draft is committed or discarded only once.
     */
    private boolean closed;

    /**
     * Order matters here. Categories must exist before the saved index is clamped to them, and
     * maxScroll must be computed before the saved scroll target is clamped. The offset starts at
     * the target, so the restored position shows without an easing animation.
     */
    public RavenfartConfigScreen(Screen parent) {
        super(Component.literal("Ravenfart Configuration"));
        this.parent = parent;
        this.config = RavenfartConfig.INSTANCE.copy();
        initCategories();
        selectedCategory = Mth.clamp(lastSelectedCategory, 0, categories.size() - 1);
        updateMaxScroll();
        scrollTarget = Mth.clamp(lastScrollTarget, 0, maxScroll);
        scrollOffset = scrollTarget;
    }

    /**
     * Declares the layout through chained builder calls, and the call order is the order on
     * screen. add places an option inside the sub-category opened by sub until endSub, and at the
     * category's top level otherwise. Options wrapped in visibleWhen drop out of layout, search
     * and clicks while their condition is false. For example, the shape and opacity controls
     * vanish once the Rarity Backgrounds toggle on the draft is off.
     */
    private void initCategories() {
        categories.clear();

        // The Reset and Disable buttons act on the draft config, so Cancel still throws their
        // effect away.
        category("General", 0xFF81C539)
                .add(text("Welcome to Ravenfart!", "This is the config for this mod :)"))
                .sub("Quick Access")
                .add(button("Edit HUD positions", "Move and resize Ravenfart HUD features",
                        _ -> openHudEditor(), "Open"))
                .endSub()
                .add(button("Reset to defaults", "Reset all Ravenfart settings to their defaults",
                        _ -> config.resetToDefaults(), "Reset"))
                .add(button("Disable everything", "Disable all Ravenfart features",
                        _ -> config.disableAll(), "Disable"))
                .add(text("", "Save & Close applies the draft. Cancel discards every change."));

        category("Item Overlays", 0xFF00BAD5)
                .add(toggle("Rarity Backgrounds",
                        "Show a rarity-colored background behind inventory and hotbar items",
                        () -> config.rarityBackgrounds, value -> config.rarityBackgrounds = value))
                .add(visibleWhen(dropdown("Rarity Background Shape", "Choose the shape of rarity backgrounds",
                        RarityBackgroundShape.class, () -> config.rarityBackgroundShape,
                        value -> config.rarityBackgroundShape = value),
                        () -> config.rarityBackgrounds))
                .add(visibleWhen(sliderF("Rarity Background Opacity",
                        "Adjust the opacity of rarity backgrounds",
                        0.0F, 1.0F, 0.01F, () -> config.rarityBackgroundOpacity,
                        value -> config.rarityBackgroundOpacity = value), () -> config.rarityBackgrounds))
                .add(toggle("Armor Upgrade Overlay",
                        "Mark the best Defense upgrade for every equipment slot",
                        () -> config.armorUpgradeOverlay, value -> config.armorUpgradeOverlay = value))
                .add(toggle("Weapon Upgrade Overlay",
                        "Mark the best weapon upgrade based on Damage multiplied by Attack Speed",
                        () -> config.weaponUpgradeOverlay, value -> config.weaponUpgradeOverlay = value))
                .add(toggle("Weapon Power Overlay",
                        "Show rounded Damage multiplied by Attack Speed in a weapon's bottom-left corner",
                        () -> config.weaponPowerOverlay, value -> config.weaponPowerOverlay = value));

        // Everything in this category sits in sub-categories. With none expanded, only their
        // headers are shown.
        category("Inventory", 0xFFFFC857)
                .sub("Price Overlays")
                .add(toggle("Crown Price Overlay",
                        "Render an item's sell price in its top-left corner",
                        () -> config.crownPriceOverlay, value -> config.crownPriceOverlay = value))
                .endSub()
                .sub("Cheapest Item Highlight")
                .add(toggle("Cheapest item highlight",
                        "Highlight the cheapest item when looting while your inventory is full, all other slots are darkened",
                        () -> config.crownSlotDarkening, value -> config.crownSlotDarkening = value))
                .add(visibleWhen(percentSlider("Darkening Opacity",
                        "Adjust how strongly all other inventory slots are darkened",
                        () -> config.crownSlotDarkeningOpacity,
                        value -> config.crownSlotDarkeningOpacity = value), () -> config.crownSlotDarkening))
                .endSub()
                .sub("Inventory Value")
                .add(toggle("Crown Inventory Value",
                        "Show total Crown values for your inventory and open containers",
                        () -> config.crownInventoryValue, value -> config.crownInventoryValue = value))
                .add(toggle("Inventory Value HUD",
                        "Show your total inventory Crown value in the HUD",
                        () -> config.crownInventoryValueHud,
                        value -> config.crownInventoryValueHud = value))
                .endSub();

        category("Resource Pack", 0xFF9B7FD1)
                .add(toggle("Auto Apply Ravengard Resource Pack",
                        "Cache Ravengard's server pack and apply it on game start",
                        () -> config.autoApplyHypixelResourcePack,
                        value -> config.autoApplyHypixelResourcePack = value));

        // The keybind's Reset button restores the value held by DEFAULT_CONFIG, not the value the
        // screen opened with.
        category("Misc", 0xFFC84C4C)
                .add(toggle("Show Own Nametag",
                        "Render your nametag above your own player model",
                        () -> config.showOwnNametag, value -> config.showOwnNametag = value))
                .add(toggle("Fullbright",
                        "Render the world at full brightness",
                        () -> config.fullbright,
                        value -> config.fullbright = value))
                .add(keybind("Item Components Key",
                        "Show the hovered container item's components in a debug window",
                        () -> config.debugItemComponentsKey,
                        value -> config.debugItemComponentsKey = value,
                        DEFAULT_CONFIG.debugItemComponentsKey));
    }

    /**
     * Registers the category in call order. Sidebar position and selectedCategory both index into
     * this list.
     */
    private Category category(String name, int color) {
        Category category = new Category(name, color);
        categories.add(category);
        return category;
    }

    private Option text(String name, String desc) {
        return new TextOption(name, desc);
    }

    private Option toggle(String name, String desc, Supplier<Boolean> get, Consumer<Boolean> set) {
        return new BooleanOption(name, desc, get, set);
    }

    private Option slider(String name, String desc, int min, int max,
            Supplier<Integer> get, Consumer<Integer> set) {
        return new IntSliderOption(name, desc, min, max, get, set);
    }

    private Option percentSlider(String name, String desc, Supplier<Integer> get,
            Consumer<Integer> set) {
        return new IntSliderOption(name, desc, 0, 100, get, set, "%");
    }

    private Option sliderF(String name, String desc, float min, float max, float step,
            Supplier<Float> get, Consumer<Float> set) {
        return new FloatSliderOption(name, desc, min, max, step, get, set);
    }

    /**
     * The choices are the enum constants in declaration order, and they are listed in that order.
     */
    private <T extends Enum<T>> Option dropdown(String name, String desc, Class<T> type,
            Supplier<T> get, Consumer<T> set) {
        return new DropdownOption<>(name, desc, List.of(type.getEnumConstants()), get, set);
    }

    private <T> Option dropdown(String name, String desc, List<T> values,
            Supplier<T> get, Consumer<T> set) {
        return new DropdownOption<>(name, desc, values, get, set);
    }

    private Option keybind(String name, String desc, Supplier<Integer> get,
            Consumer<Integer> set, int defaultKey) {
        return new KeybindOption(name, desc, get, set, defaultKey);
    }

    private Option color(String name, String desc, Supplier<Integer> get,
            Consumer<Integer> set, int resetValue, int fallbackColor) {
        return new ColorOption(name, desc, get, set, resetValue, fallbackColor);
    }

    private Option stringList(String name, String desc, Supplier<List<String>> get,
            Consumer<List<String>> set, String itemName) {
        return new StringListOption(name, desc, get, set, itemName, false);
    }

    private Option stringListDual(String name, String desc, Supplier<List<String>> get,
            Consumer<List<String>> set, String itemName) {
        return new StringListOption(name, desc, get, set, itemName, true);
    }

    private Option button(String name, String desc, Consumer<Void> action, String label) {
        return new ButtonOption(name, desc, action, label);
    }

    /**
     * Replaces the option's always-true visibility. matches() checks it before any search test, so
     * a hidden option is skipped everywhere that filters through matches.
     */
    private Option visibleWhen(Option option, BooleanSupplier condition) {
        option.visibility = condition;
        return option;
    }

    /**
     * Recomputes maxScroll every frame, because toggling a visibleWhen condition or resizing
     * changes the content height. The target is clamped before easing, so a shrunken list never
     * stays scrolled past its end. The sidebar eases independently with the same speed and snap
     * rules.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        updateMaxScroll();
        scrollTarget = Mth.clamp(scrollTarget, 0, maxScroll);
        double scrollDifference = scrollTarget - scrollOffset;
        if (Math.abs(scrollDifference) < SCROLL_SNAP) {
            scrollOffset = scrollTarget;
        } else {
            scrollOffset += scrollDifference * SCROLL_SPEED * partialTick;
        }
        // The sidebar limit depends on how many categories pass the current search, so it is
        // recomputed here as well.
        double sidebarMaxScroll = getSidebarMaxScroll();
        sidebarScrollTarget = Mth.clamp(sidebarScrollTarget, 0, sidebarMaxScroll);
        double sidebarDifference = sidebarScrollTarget - sidebarScrollOffset;
        if (Math.abs(sidebarDifference) < SCROLL_SNAP) {
            sidebarScrollOffset = sidebarScrollTarget;
        } else {
            sidebarScrollOffset += sidebarDifference * SCROLL_SPEED * partialTick;
        }
        graphics.fill(0, 0, width, height, ConfigTheme.BG_DARK);
        // While a dropdown is open, nothing underneath it reacts to hovering
        int effectiveMouseX = activeDropdown == null ? mouseX : -1;
        int effectiveMouseY = activeDropdown == null ? mouseY : -1;
        drawSidebar(graphics, effectiveMouseX, effectiveMouseY);
        drawContent(graphics, effectiveMouseX, effectiveMouseY);
        drawFooter(graphics, effectiveMouseX, effectiveMouseY);
        // Drawn last and with the real mouse coordinates, so the list covers everything else and
        // is the only part that shows hover.
        if (activeDropdown != null) drawDropdown(graphics, mouseX, mouseY);
    }

    /**
     * The box spans x 8 to 132 and y 40 to 68, the same rectangle mouseClicked tests for focus.
     */
    private void drawSearch(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, 8, 40, 124, 28);
        graphics.fill(8, 40, 132, 68, ConfigTheme.BORDER_DARK);
        graphics.fill(9, 41, 131, 67, searchFocused ? ConfigTheme.PARCHMENT_LIGHT
                : hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
        // The placeholder shows only when the query is empty and the box is unfocused; a focused
        // empty box shows just the "_" cursor.
        String value = searchQuery.isEmpty() ? searchFocused ? "" : "Search..." : searchQuery;
        // Queries longer than 12 characters show their first 10 plus "..": "rarity background" is
        // drawn as "rarity bac..".
        if (value.length() > 12) value = value.substring(0, 10) + "..";
        if (searchFocused) value += "_";
        graphics.text(font, value, 14, 50, searchQuery.isEmpty() ? ConfigTheme.TEXT_DIM : ConfigTheme.TEXT_LIGHT, true);
        if (!searchQuery.isEmpty()) {
            // The clear button covers the last 20 px of the box (x 112 to 132). While a query
            // exists, mouseClicked treats any click in the box at x 112 or more as a clear.
            int clearX = 112;
            boolean clearHovered = inside(mouseX, mouseY, clearX, 44, 20, 20);
            graphics.fill(clearX, 44, clearX + 20, 64, clearHovered ? ConfigTheme.ACCENT_RED : ConfigTheme.BG_DARK);
            graphics.centeredText(font, "X", clearX + 10, 50, ConfigTheme.TEXT_LIGHT);
        }
    }

    /**
     * Draws the title, search box and visible category entries, then a scrollbar when the list is
     * taller than the space from y 76 to height - 5.
     */
    private void drawSidebar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.fill(0, 0, ConfigTheme.SIDEBAR_WIDTH, height, ConfigTheme.BG_MEDIUM);
        graphics.fill(138, 0, ConfigTheme.SIDEBAR_WIDTH, height, ConfigTheme.BORDER_DARK);
        graphics.centeredText(font, "Categories", 70, 18, ConfigTheme.GOLD);
        graphics.fill(20, 32, 120, 33, 0xFF9C6C20);
        drawSearch(graphics, mouseX, mouseY);
        // Indices into categories that pass the search filter, so on-screen positions here and in
        // mouseClicked count only visible categories.
        List<Integer> visible = visibleCategories();
        int listStartY = 76;
        int listEndY = height - 5;
        // The same list height getSidebarMaxScroll uses, floored at 1 so the thumb math never
        // divides by zero.
        int listHeight = Math.max(1, listEndY - listStartY);
        double sidebarMaxScroll = getSidebarMaxScroll();
        // Clamped again because the search may have shrunk the list since the offset was last
        // eased.
        sidebarScrollOffset = Mth.clamp(sidebarScrollOffset, 0, sidebarMaxScroll);
        // Scissoring keeps entries scrolled above y 76 from painting over the search box.
        graphics.enableScissor(0, listStartY, 138, listEndY);
        int y = listStartY - (int) sidebarScrollOffset;
        for (int index : visible) {
            Category category = categories.get(index);
            boolean selected = index == selectedCategory;
            boolean hovered = inside(mouseX, mouseY, 8, y, 124, 22);
            if (selected) {
                graphics.fill(8, y, 132, y + 22, ConfigTheme.PARCHMENT);
                graphics.fill(8, y, 12, y + 22, category.color);
            } else if (hovered) {
                graphics.fill(8, y, 132, y + 22, ConfigTheme.BG_LIGHT);
            }
            drawDiamond(graphics, 20, y + 10, 4, category.color);
            graphics.text(font, category.name, 30, y + 7,
                    selected ? ConfigTheme.TEXT_LIGHT : ConfigTheme.TEXT_DIM, true);
            // Entries step 28 px, a 22 px highlight plus a 6 px gap; mouseClicked and
            // getSidebarMaxScroll use the same pitch.
            y += 28;
        }
        graphics.disableScissor();

        if (sidebarMaxScroll > 0) {
            int scrollbarX = 131;
            sidebarScrollbarY = listStartY;
            sidebarScrollbarHeight = listHeight;
            // Thumb height is proportional to the visible share of the list, with a minimum of 16.
            // Example: list height 119 and max scroll 21 give 119 * 119 / 140 = 101.
            sidebarScrollbarThumbHeight = Math.max(16, (int) (listHeight * listHeight / (listHeight + sidebarMaxScroll)));
            // The thumb travels over the track minus its own height, in proportion to offset over
            // max scroll; offset 0 puts it at the top.
            sidebarScrollbarThumbY = sidebarScrollbarY + (int) ((listHeight - sidebarScrollbarThumbHeight)
                    * (sidebarScrollOffset / sidebarMaxScroll));
            graphics.fill(scrollbarX, sidebarScrollbarY, scrollbarX + 5, sidebarScrollbarY + sidebarScrollbarHeight,
                    ConfigTheme.BORDER_DARK);
            graphics.fill(scrollbarX + 1, sidebarScrollbarThumbY, scrollbarX + 4, sidebarScrollbarThumbY + sidebarScrollbarThumbHeight, 0xFF9C6C20);
        }
    }

    /**
     * Lays out the selected category from listTop + 20 minus scrollOffset downward, rebuilding
     * rows as it goes. Each option's height comes from option.height at the same widths
     * contentHeight uses, so maxScroll matches what is drawn. Rows are visible only between y 80
     * (listTop + 15) and height - 60.
     */
    private void drawContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int panelX = 145;
        int panelWidth = width - ConfigTheme.SIDEBAR_WIDTH - 10;
        graphics.fill(panelX, 5, panelX + panelWidth, height - 5, ConfigTheme.BG_LIGHT);
        // An out-of-range selection leaves only the empty panel background.
        if (selectedCategory < 0 || selectedCategory >= categories.size()) return;
        Category category = categories.get(selectedCategory);

        graphics.fill(panelX + 5, 10, panelX + panelWidth - 5, 50, ConfigTheme.PARCHMENT);
        graphics.fill(panelX + 5, 10, panelX + panelWidth - 5, 12, category.color);
        graphics.centeredText(font, "Ravenfart", panelX + panelWidth / 2, 19, ConfigTheme.TEXT_LIGHT);
        graphics.centeredText(font, "Configuration - v" + MOD_VERSION, panelX + panelWidth / 2, 32,
                ConfigTheme.TEXT_DIM);
        graphics.fill(panelX + 15, 48, panelX + panelWidth - 15, 50, category.color);
        drawDiamond(graphics, panelX + 11, 29, 3, category.color);
        drawDiamond(graphics, panelX + panelWidth - 11, 29, 3, category.color);

        int contentX = panelX + 15;
        int contentWidth = panelWidth - 30;
        int listTop = 65;
        int listBottom = height - FOOTER_HEIGHT - 10;
        drawDiamond(graphics, contentX + 5, listTop + 2, 5, category.color);
        graphics.text(font, category.name, contentX + 16, listTop - 1,
                category.color, true);
        graphics.fill(contentX, listTop + 12, contentX + contentWidth, listTop + 13, category.color);
        graphics.enableScissor(panelX, listTop + 15, panelX + panelWidth - 15, listBottom);
        // rows is rebuilt from scratch here, so clicks always test the layout of the most recent
        // frame.
        rows.clear();
        // The first row starts 5 px below the top of the visible band.
        int y = listTop + 20 - (int) scrollOffset;
        SubCategory stickyCandidate = null;
        for (Object item : category.items) {
            if (item instanceof SubCategory sub) {
                // While searching, a sub-category with no matching name and no matching option is
                // skipped entirely, header included.
                if (!subHasMatches(sub)) continue;
                int headerY = y;
                rows.add(new Row(sub, contentX, y, contentWidth, ConfigTheme.SUBCATEGORY_HEADER_HEIGHT));
                // Only rows that overlap the band between listTop + 15 and listBottom are drawn.
                // Off-screen rows are still added to rows, and mouseClicked's list band check keeps
                // clicks on them from counting.
                if (y + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT > listTop + 15 && y < listBottom) {
                    boolean hovered = inside(mouseX, mouseY, contentX, y, contentWidth,
                            ConfigTheme.SUBCATEGORY_HEADER_HEIGHT);
                    graphics.fill(contentX, y, contentX + contentWidth, y + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT,
                            hovered ? ConfigTheme.PARCHMENT_LIGHT : ConfigTheme.SUBCATEGORY_BG);
                    graphics.fill(contentX, y, contentX + contentWidth, y + 1, ConfigTheme.BORDER_LIGHT);
                    graphics.fill(contentX, y + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT - 1, contentX + contentWidth,
                            y + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT, ConfigTheme.BORDER_DARK);
                    // While a query is entered, every sub-category is shown open whatever its
                    // saved flag, and the arrow reflects that.
                    graphics.text(font, sub.expanded || !searchQuery.isBlank() ? "▼" : "▶",
                            contentX + 8, y + 8, category.color, true);
                    graphics.text(font, sub.name, contentX + 22, y + 8, ConfigTheme.TEXT_LIGHT, true);
                }

                // A header always advances 30 px. contentHeight adds the same 30 and must stay
                // equal to it.
                y += 30;
                if (sub.expanded || !searchQuery.isBlank()) {
                    for (Option option : sub.options) {
                        if (!matches(option)) continue;
                        // Options inside a sub-category are indented 8 px, so they are measured at
                        // contentWidth - 8, just as in contentHeight.
                        int optionHeight = option.height(contentWidth - 8);
                        rows.add(new Row(option, contentX + 8, y, contentWidth - 8, optionHeight));
                        if (y + optionHeight > listTop + 15 && y < listBottom) {
                            // A 4 px bar in the category colour fills the indent, marking the
                            // option as part of the sub-category.
                            graphics.fill(contentX, y, contentX + 4, y + optionHeight - 5,
                                    category.color);
                            option.render(graphics, contentX + 8, y, contentWidth - 8, optionHeight,
                                    mouseX, mouseY, category.color);
                        }
                        y += optionHeight + ConfigTheme.OPTION_SPACING;
                    }
                }
                // An open sub-category whose header scrolled out of view keeps a pinned header at the top
                if ((sub.expanded || !searchQuery.isBlank())
                        && headerY < listTop + 15
                        && y > listTop + 15) {
                    // At most one sub-category can qualify, since any later header starts at or
                    // below the point where this one's options end, which is already past the band
                    // top.
                    stickyCandidate = sub;
                }
            } else if (item instanceof Option option && matches(option)) {
                int optionHeight = option.height(contentWidth);
                rows.add(new Row(option, contentX, y, contentWidth, optionHeight));
                if (y + optionHeight > listTop + 15 && y < listBottom)
                    option.render(graphics, contentX, y, contentWidth, optionHeight, mouseX, mouseY, category.color);
                y += optionHeight + ConfigTheme.OPTION_SPACING;
            }
        }
        // Kept for mouseClicked, which tests the pinned header at the same rectangle.
        stickySub = stickyCandidate;
        graphics.disableScissor();

        // Drawn after the scissor is released so it paints over the top of the band. It always
        // shows ▼ because only open sub-categories get pinned.
        if (stickySub != null) {
            int stickyY = listTop + 15;
            boolean hovered = inside(mouseX, mouseY, contentX, stickyY, contentWidth,
                    ConfigTheme.SUBCATEGORY_HEADER_HEIGHT);
            graphics.fill(contentX, stickyY, contentX + contentWidth, stickyY + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT,
                    hovered ? ConfigTheme.PARCHMENT_LIGHT : ConfigTheme.SUBCATEGORY_BG);
            graphics.fill(contentX, stickyY, contentX + contentWidth, stickyY + 1, ConfigTheme.BORDER_LIGHT);
            graphics.fill(contentX, stickyY + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT - 1, contentX + contentWidth,
                    stickyY + ConfigTheme.SUBCATEGORY_HEADER_HEIGHT, ConfigTheme.BORDER_DARK);
            graphics.text(font, "▼", contentX + 8, stickyY + 8, category.color, true);
            graphics.text(font, stickySub.name, contentX + 22, stickyY + 8, ConfigTheme.TEXT_LIGHT, true);
        }

        if (maxScroll > 0) {
            // panelX + panelWidth - 12 works out to width - 17. The click test in mouseClicked uses
            // width - 17 to width - 11 to match this 6 px bar.
            int scrollbarX = panelX + panelWidth - 12;
            scrollbarY = listTop + 15;
            // The track runs from the band top to 5 px above the list bottom.
            scrollbarHeight = listBottom - listTop - 20;
            // Example: a 200 px track with max scroll 200 gives 200 * 200 / 400 = 100. With max
            // scroll 2000 it would be 18, raised to the minimum of 30.
            scrollbarThumbHeight = Math.max(30, (int) (scrollbarHeight * scrollbarHeight / (scrollbarHeight + maxScroll)));
            // Example: a 100 px thumb on a 200 px track at offset 50 of 200 sits 25 px below the
            // track top.
            scrollbarThumbY = scrollbarY + (int) ((scrollbarHeight - scrollbarThumbHeight) * (scrollOffset / maxScroll));
            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, ConfigTheme.BORDER_DARK);
            graphics.fill(scrollbarX + 1, scrollbarThumbY, scrollbarX + 5,
                    scrollbarThumbY + scrollbarThumbHeight, category.color);
        }
    }

    /**
     * Three 100 px buttons run right to left with 10 px gaps, at width - 115, width - 225 and
     * width - 335. mouseClicked tests the same rectangles.
     */
    private void drawFooter(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (selectedCategory < 0 || selectedCategory >= categories.size()) return;
        int y = height - FOOTER_HEIGHT + 5;
        graphics.fill(150, y, width - 10, y + 1, categories.get(selectedCategory).color);
        int buttonY = height - 35;
        drawButton(graphics, width - 115, buttonY, 100, "Save & Close",
                inside(mouseX, mouseY, width - 115, buttonY, 100, 24), ConfigTheme.TOGGLE_ON);
        drawButton(graphics, width - 225, buttonY, 100, "Cancel",
                inside(mouseX, mouseY, width - 225, buttonY, 100, 24), ConfigTheme.ACCENT_RED);
        drawButton(graphics, width - 335, buttonY, 100, "Edit HUD positions",
                inside(mouseX, mouseY, width - 335, buttonY, 100, 24), ConfigTheme.PARCHMENT_LIGHT);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int w, String label,
            boolean hovered, int accent) {
        graphics.fill(x, y, x + w, y + 24, hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
        graphics.fill(x, y, x + w, y + 1, hovered ? ConfigTheme.GOLD : ConfigTheme.BORDER_LIGHT);
        graphics.fill(x, y + 23, x + w, y + 24, ConfigTheme.BORDER_DARK);
        graphics.fill(x + 2, y + 21, x + w - 2, y + 22, accent);
        graphics.centeredText(font, label, x + w / 2, y + 8, ConfigTheme.TEXT_LIGHT);
    }

    /**
     * Fills rows from the top tip and the bottom tip toward the center, widening by 2 px each
     * step, so the middle row is drawn twice. With size 3 the row widths are 1, 3, 5, 7, 5, 3, 1,
     * spanning centerY - 3 to centerY + 3.
     */
    private void drawDiamond(GuiGraphicsExtractor graphics, int centerX, int centerY, int size, int color) {
        for (int i = 0; i <= size; i++) {
            graphics.fill(centerX - i, centerY - size + i, centerX + i + 1, centerY - size + i + 1,
                    color);
            graphics.fill(centerX - i, centerY + size - i, centerX + i + 1, centerY + size - i + 1,
                    color);
        }
    }

    /**
     * Shows up to 10 choices, 22 px each, starting at dropdownScrollIndex. mouseClicked repeats
     * the same box-position arithmetic so clicks land on the drawn items.
     */
    private void drawDropdown(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int itemHeight = 22;
        int valueCount = activeDropdown.values().size();
        int visibleCount = Math.min(10, valueCount);
        // Clamped here because the choice count is only known now. With 15 choices, 10 are visible
        // and the index stays within 0 to 5.
        dropdownScrollIndex = Mth.clamp(dropdownScrollIndex, 0, Math.max(0, valueCount - visibleCount));
        int boxHeight = visibleCount * itemHeight;
        // Open upwards when the list would run off the bottom of the screen
        int y = dropdownY + boxHeight > height - 8 ? dropdownY - boxHeight - 22 : dropdownY;
        graphics.fill(dropdownX - 2, y - 2, dropdownX + dropdownWidth + 2, y + boxHeight + 2,
                ConfigTheme.BORDER_DARK);
        for (int i = 0; i < visibleCount; i++) {
            Object value = activeDropdown.values().get(dropdownScrollIndex + i);
            int itemY = y + i * itemHeight;
            boolean hovered = inside(mouseX, mouseY, dropdownX, itemY, dropdownWidth, itemHeight);
            // Compared with equals against the getter's current value; the matching entry is
            // filled with the category colour.
            boolean selected = value.equals(activeDropdown.currentValue());
            graphics.fill(dropdownX, itemY, dropdownX + dropdownWidth, itemY + itemHeight,
                    selected ? categories.get(selectedCategory).color :
                            hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            // Choice text is cut to the list width minus 12 px.
            graphics.text(font, font.plainSubstrByWidth(String.valueOf(value), dropdownWidth - 12),
                    dropdownX + 6, itemY + 7, selected ? ConfigTheme.GOLD : ConfigTheme.TEXT_LIGHT, true);
        }
        if (valueCount > visibleCount) {
            int trackX = dropdownX + dropdownWidth - 4;
            // Example with 20 choices: the box is 220 px tall and the thumb 110 px. At index 5 of
            // a maximum of 10, the thumb sits 110 * 5 / 10 = 55 px down.
            int thumbHeight = Math.max(12, boxHeight * visibleCount / valueCount);
            int thumbY = y + (boxHeight - thumbHeight) * dropdownScrollIndex
                    / (valueCount - visibleCount);
            graphics.fill(trackX, y, trackX + 3, y + boxHeight, ConfigTheme.BG_DARK);
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbHeight,
                    categories.get(selectedCategory).color);
        }
    }

    /**
     * Tests targets in a fixed priority: open dropdown, search box, sidebar scrollbar, content
     * scrollbar, category entries, footer buttons, pinned header, then the rows from the last
     * frame. The first match handles the click and returns true, so earlier targets win where they
     * overlap. One such overlap is the sidebar bar at x 131 to 136 over the right edge of the
     * category entries.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // While a dropdown is open every click is consumed. A click inside selects and closes, and
        // a click outside only closes, so nothing underneath reacts.
        if (activeDropdown != null) {
            int itemHeight = 22;
            int visibleCount = Math.min(10, activeDropdown.values().size());
            int boxHeight = visibleCount * itemHeight;
            int y = dropdownY + boxHeight > height - 8 ? dropdownY - boxHeight - 22 : dropdownY;
            if (inside(mouseX, mouseY, dropdownX, y, dropdownWidth, boxHeight)) {
                // Example: with the box top at 200, a click at y 250 gives 50 / 22 = 2, the third
                // visible entry. select ignores indices outside the choice list.
                int index = (int) ((mouseY - y) / itemHeight);
                activeDropdown.select(dropdownScrollIndex + index);
                activeDropdown = null;
                playClick();
                return true;
            }
            activeDropdown = null;
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, 8, 40, 124, 28)) {
            if (!searchQuery.isEmpty() && mouseX >= 112) {
                searchQuery = "";
                ensureVisibleCategory();
            }
            // Any click in the box also focuses it, including one that just cleared the query.
            searchFocused = true;
            playClick();
            return true;
        }
        // Any click outside the search box removes focus, so typed characters stop editing the
        // query.
        searchFocused = false;
        double sidebarMaxScroll = getSidebarMaxScroll();
        // The x range matches the 5 px sidebar bar drawn at 131. The thumb and track fields come
        // from the last drawSidebar.
        if (button == 0 && sidebarMaxScroll > 0 && mouseX >= 131 && mouseX < 136) {
            if (mouseY >= sidebarScrollbarThumbY
                    && mouseY < sidebarScrollbarThumbY + sidebarScrollbarThumbHeight) {
                sidebarScrollbarDragging = true;
                // Keeps the distance between the thumb top and the cursor, so dragging does not
                // make the thumb jump under the pointer.
                sidebarScrollbarDragOffset = mouseY - sidebarScrollbarThumbY;
                playClick();
                return true;
            }
            if (mouseY >= sidebarScrollbarY && mouseY < sidebarScrollbarY + sidebarScrollbarHeight) {
                // Centers the thumb on the cursor. The content bar below works the same way: a
                // track at 80 with 200 px length and a 100 px thumb, clicked at y 200, gives (200
                // - 80 - 50) / 100 = 0.7 of the maximum.
                double percent = (mouseY - sidebarScrollbarY - sidebarScrollbarThumbHeight / 2.0)
                        / (sidebarScrollbarHeight - sidebarScrollbarThumbHeight);
                sidebarScrollTarget = Mth.clamp(percent * sidebarMaxScroll, 0, sidebarMaxScroll);
                playClick();
                return true;
            }
        }
        if (button == 0 && maxScroll > 0 && mouseX >= width - 17 && mouseX < width - 11) {
            if (mouseY >= scrollbarThumbY
                    && mouseY < scrollbarThumbY + scrollbarThumbHeight) {
                scrollbarDragging = true;
                scrollbarDragOffset = mouseY - scrollbarThumbY;
                playClick();
                return true;
            }
            if (mouseY >= scrollbarY && mouseY < scrollbarY + scrollbarHeight) {
                double percent = (mouseY - scrollbarY - scrollbarThumbHeight / 2.0)
                        / (scrollbarHeight - scrollbarThumbHeight);
                scrollTarget = Mth.clamp(percent * maxScroll, 0, maxScroll);
                playClick();
                return true;
            }
        }
        // Mirrors drawSidebar's layout: start at 76 minus the sidebar offset and step 28 px over
        // visible categories only.
        int sidebarY = 76 - (int) sidebarScrollOffset;
        for (int index : visibleCategories()) {
            if (button == 0 && inside(mouseX, mouseY, 8, sidebarY, 124, 22)) {
                selectedCategory = index;
                lastSelectedCategory = index;
                // A new category starts at the top, and maxScroll is recomputed for it before the
                // next frame draws.
                scrollOffset = 0;
                scrollTarget = 0;
                updateMaxScroll();
                activeDropdown = null;
                playClick();
                return true;
            }
            sidebarY += 28;
        }
        int buttonY = height - 35;
        if (button == 0 && inside(mouseX, mouseY, width - 115, buttonY, 100, 24)) {
            saveAndClose();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, width - 225, buttonY, 100, 24)) {
            cancelAndClose();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, width - 335, buttonY, 100, 24)) {
            openHudEditor();
            return true;
        }
        // 80 is listTop + 15 and 160 is contentX in drawContent, and width - SIDEBAR_WIDTH - 40
        // equals contentWidth there, so this is the pinned header's rectangle. A click on it
        // collapses the sub-category, stores that in EXPANDED and re-clamps the target, since the
        // content just got shorter.
        int stickyY = 80;
        if (stickySub != null && button == 0 && inside(mouseX, mouseY, 160, stickyY,
                width - ConfigTheme.SIDEBAR_WIDTH - 40, ConfigTheme.SUBCATEGORY_HEADER_HEIGHT)) {
            stickySub.expanded = false;
            EXPANDED.put(categories.get(selectedCategory).name + "/" + stickySub.name, false);
            updateMaxScroll();
            scrollTarget = Mth.clamp(scrollTarget, 0, maxScroll);
            playClick();
            return true;
        }
        // The same band as drawContent's scissor, 80 to height - 60, so rows kept in rows while
        // scrolled out of view cannot be clicked.
        if (mouseY < 80 || mouseY >= height - FOOTER_HEIGHT - 10) return false;
        for (Row row : rows) {
            if (!inside(mouseX, mouseY, row.x, row.y, row.width, row.height)) continue;
            // Only the left button toggles a sub-category; other buttons fall through to later
            // rows.
            if (row.item instanceof SubCategory sub && button == 0) {
                sub.expanded = !sub.expanded;
                EXPANDED.put(categories.get(selectedCategory).name + "/" + sub.name, sub.expanded);
                updateMaxScroll();
                playClick();
                return true;
            }
            // An option that accepts the press becomes draggingOption, so slider drags keep
            // reaching it even when the cursor leaves its row.
            if (row.item instanceof Option option && option.click(mouseX, mouseY, row, button)) {
                draggingOption = option;
                return true;
            }
        }
        return false;
    }

    /**
     * Priority order is sidebar thumb drag, content thumb drag, then the pressed option.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (sidebarScrollbarDragging) {
            double sidebarMaxScroll = getSidebarMaxScroll();
            if (sidebarMaxScroll > 0) {
                // Thumb top is the cursor minus the grab offset, taken as a share of free travel.
                // Example: track top 80, free travel 100, grab offset 10 and cursor at 140 give a
                // thumb top of 130, which is 0.5 of the maximum.
                double thumbY = event.y() - sidebarScrollbarDragOffset;
                double percent = (thumbY - sidebarScrollbarY)
                        / (sidebarScrollbarHeight - sidebarScrollbarThumbHeight);
                sidebarScrollTarget = Mth.clamp(percent * sidebarMaxScroll, 0, sidebarMaxScroll);
            }
            // Returns true even when the sidebar can no longer scroll, so the drag is not passed
            // on to an option.
            return true;
        }
        if (scrollbarDragging && maxScroll > 0) {
            double thumbY = event.y() - scrollbarDragOffset;
            double percent = (thumbY - scrollbarY) / (scrollbarHeight - scrollbarThumbHeight);
            scrollTarget = Mth.clamp(percent * maxScroll, 0, maxScroll);
            return true;
        }
        if (draggingOption != null && draggingOption.drag(event.x())) return true;
        return super.mouseDragged(event, deltaX, deltaY);
    }

    /**
     * Both scrollbar drags end on any button release. draggingOption is cleared whether or not it
     * handled the release, so the next drag needs a fresh press.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        scrollbarDragging = false;
        sidebarScrollbarDragging = false;
        if (draggingOption != null) {
            boolean handled = draggingOption.release();
            draggingOption = null;
            if (handled) return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * While a dropdown is open, each wheel event moves the list by exactly one entry whatever its
     * amount, and a positive amount moves toward the first choice.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount,
            double verticalAmount) {
        if (activeDropdown != null) {
            int visibleCount = Math.min(10, activeDropdown.values().size());
            int maxIndex = Math.max(0, activeDropdown.values().size() - visibleCount);
            dropdownScrollIndex = Mth.clamp(dropdownScrollIndex - (int) Math.signum(verticalAmount),
                    0, maxIndex);
            return true;
        }
        // The cursor's x position picks the panel. The amount times the step is subtracted, so a
        // positive (upward) wheel moves toward the top.
        if (mouseX < ConfigTheme.SIDEBAR_WIDTH)
            sidebarScrollTarget = Mth.clamp(sidebarScrollTarget - verticalAmount * SIDEBAR_SCROLL_STEP, 0,
                    getSidebarMaxScroll());
        else
            scrollTarget = Mth.clamp(scrollTarget - verticalAmount * SCROLL_STEP, 0, maxScroll);
        activeDropdown = null;
        return true;
    }

    /**
     * Offers the key to every option in every category first. Only a KeybindOption that is
     * listening claims it, so pressing Escape while binding unbinds the key instead of closing the
     * screen.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        for (Category category : categories)
            for (Object item : category.items) {
                if (item instanceof Option option && option.key(event.key())) return true;
                if (item instanceof SubCategory sub)
                    for (Option option : sub.options)
                        if (option.key(event.key())) return true;
            }
        // Escape outside a key capture discards the draft, the same as Cancel.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            cancelAndClose();
            return true;
        }
        if (searchFocused && event.key() == GLFW.GLFW_KEY_BACKSPACE && !searchQuery.isEmpty()) {
            // offsetByCodePoints removes the whole last code point, so a surrogate pair is deleted
            // in one press.
            searchQuery = searchQuery.substring(0,
                    searchQuery.offsetByCodePoints(searchQuery.length(), -1));
            // The filter changed, so the selection and scroll positions are checked and reset.
            ensureVisibleCategory();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Appends only while the search box is focused. The query is capped at 40 code points, and
     * further characters are consumed but dropped; when unfocused it returns false so other
     * handlers may use the character.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchFocused && event.isAllowedChatCharacter()) {
            if (searchQuery.codePointCount(0, searchQuery.length()) < 40) {
                searchQuery += event.codepointAsString();
                ensureVisibleCategory();
            }
            return true;
        }
        return false;
    }

    /**
     * Any close that goes through onClose discards the draft, the same as Cancel.
     */
    @Override
    public void onClose() {
        cancelAndClose();
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Opens the HUD editor with this screen and the draft config. The closed flag stays unset and
     * no screen state is saved here.
     */
    private void openHudEditor() {
        Minecraft.getInstance().setScreenAndShow(new HudEditScreen(this, config, false));
        playClick();
    }

    /**
     * The closed guard makes repeated calls harmless. Screen state is saved before the draft is
     * committed.
     */
    private void saveAndClose() {
        if (closed) return;
        closed = true;
        saveScreenState();
        // Read from INSTANCE before copyFrom overwrites it, so onConfigSaved receives the value
        // from before this save.
        boolean resourcePackWasEnabled = RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack;
        RavenfartConfig.INSTANCE.copyFrom(config);
        RavenfartConfig.save();
        ResourcePackService.onConfigSaved(resourcePackWasEnabled);
        playClick();
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    private void cancelAndClose() {
        if (closed) return;
        closed = true;
        saveScreenState();
        playClick();
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    /**
     * Stores the target rather than the offset, so a scroll still in progress is restored at its
     * destination.
     */
    private void saveScreenState() {
        lastSelectedCategory = selectedCategory;
        lastScrollTarget = scrollTarget;
    }

    /**
     * visibleHeight works out to height - 140, the band from 80 to height - 60 that drawContent
     * shows. Example: height 400 and content height 500 give 500 - 260 = 240. An out-of-range
     * selection gives 0.
     */
    private void updateMaxScroll() {
        if (selectedCategory < 0 || selectedCategory >= categories.size()) {
            maxScroll = 0;
            return;
        }
        int visibleHeight = height - 50 - FOOTER_HEIGHT - 40;
        maxScroll = Math.max(0, contentHeight(categories.get(selectedCategory)) - visibleHeight);
    }

    /**
     * Must mirror drawContent's layout step for step: the same filters, 30 px per header, and
     * options inside open sub-categories measured 8 px narrower. Otherwise maxScroll and the
     * scrollbar disagree with what is drawn. The trailing 20 px is padding below the last row.
     */
    private int contentHeight(Category category) {
        // Equals drawContent's contentWidth: panelWidth - 30, where panelWidth is width -
        // SIDEBAR_WIDTH - 10.
        int contentWidth = width - ConfigTheme.SIDEBAR_WIDTH - 40;
        int height = 0;
        for (Object item : category.items) {
            if (item instanceof SubCategory sub && subHasMatches(sub)) {
                height += 30;
                if (!sub.expanded && searchQuery.isBlank()) continue;
                for (Option option : sub.options) {
                    if (matches(option)) height += option.height(contentWidth - 8) + ConfigTheme.OPTION_SPACING;
                }
            } else if (item instanceof Option option && matches(option)) {
                height += option.height(contentWidth) + ConfigTheme.OPTION_SPACING;
            }
        }
        return height + 20;
    }

    /**
     * Uses the same list height as drawSidebar. Example: 5 visible categories at height 200 give
     * 140 - 119 = 21.
     */
    private double getSidebarMaxScroll() {
        int listHeight = Math.max(1, height - 5 - 76);
        return Math.max(0, visibleCategories().size() * 28 - listHeight);
    }

    /**
     * Returns category indices in ascending order, so sidebar order never changes while filtering.
     */
    private List<Integer> visibleCategories() {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++)
            if (categoryHasMatches(categories.get(i))) visible.add(i);
        return visible;
    }

    /**
     * With a blank query every category is listed. With a query, a non-searchable category is
     * hidden, and a category whose name matches is listed even if none of its options match; the
     * content still filters options one by one.
     */
    private boolean categoryHasMatches(Category category) {
        if (searchQuery.isBlank()) return true;
        if (!category.searchable) return false;
        if (contains(category.name)) return true;
        for (Object item : category.items) {
            if (item instanceof Option option && matches(option)) return true;
            if (item instanceof SubCategory sub && subHasMatches(sub)) return true;
        }
        return false;
    }

    /**
     * A matching name keeps the header shown, but the options under it are still filtered one by
     * one by matches.
     */
    private boolean subHasMatches(SubCategory sub) {
        if (searchQuery.isBlank()) return true;
        if (contains(sub.name)) return true;
        return sub.options.stream().anyMatch(this::matches);
    }

    /**
     * An option whose visibleWhen condition is false never matches, even with a blank query, so it
     * drops out of layout, height and clicks. With a query, a hit in either the name or the
     * description is enough.
     */
    private boolean matches(Option option) {
        return option.visibility.getAsBoolean() && (searchQuery.isBlank() || contains(option.name)
                || contains(option.desc));
    }

    /**
     * A case-insensitive substring test, lowering both sides with Locale.ROOT. Every caller
     * returns early on a blank query, so a query of only spaces never gets here.
     */
    private boolean contains(String value) {
        return value.toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT));
    }

    /**
     * If the current category is filtered out, the first visible one is selected. If none match,
     * the selection stays and its filtered list may be empty. Both panels go back to the top.
     */
    private void ensureVisibleCategory() {
        List<Integer> visible = visibleCategories();
        if (!visible.isEmpty() && !visible.contains(selectedCategory))
            selectedCategory = visible.getFirst();
        scrollOffset = 0;
        scrollTarget = 0;
        sidebarScrollTarget = 0;
        updateMaxScroll();
    }

    /**
     * The 125 px list lines up with DropdownOption's control at row.x + row.width - 135. It starts
     * at row.y + 32, the control's bottom edge, since the control starts at row.y + 10 and is 22
     * px tall.
     */
    private void openDropdown(Option option, Row row) {
        activeDropdown = option;
        dropdownScrollIndex = 0;
        dropdownWidth = 125;
        dropdownX = row.x + row.width - 135;
        dropdownY = row.y + 32;
    }

    /**
     * Plays the UI button click through the sound manager at pitch 1.
     */
    private void playClick() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getSoundManager().play(SimpleSoundInstance
                .forUI(SoundEvents.UI_BUTTON_CLICK, 1));
    }

    /**
     * A half-open rectangle: the left and top edges are inside, the right and bottom edges are
     * not. A 100 px wide box at x 10 covers 10 up to but not including 110.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Holds Option and SubCategory objects mixed in insertion order. currentSub is builder state
     * that only matters while initCategories runs.
     */
    private final class Category {
        private final String name;
        private final int color;
        private final List<Object> items = new ArrayList<>();
        /**
         * When false, the category disappears from the sidebar as soon as a query is entered.
         */
        private boolean searchable = true;
        private SubCategory currentSub;

        private Category(String name, int color) {
            this.name = name;
            this.color = color;
        }

        private Category add(Option option) {
            if (currentSub == null) items.add(option);
            else currentSub.options.add(option);
            return this;
        }

        /**
         * Starts a new sub-category with its expanded flag restored from EXPANDED. Calling sub
         * again without endSub just switches the target to the new one.
         */
        private Category sub(String name) {
            currentSub = new SubCategory(name);
            currentSub.expanded = EXPANDED.getOrDefault(this.name + "/" + name, false);
            items.add(currentSub);
            return this;
        }

        /**
         * Later add calls go to the category's top level again.
         */
        private Category endSub() {
            currentSub = null;
            return this;
        }

        private Category excludeFromSearch() {
            searchable = false;
            return this;
        }
    }

    /**
     * expanded is the stored open state; while searching, drawing ignores it and shows every
     * sub-category open.
     */
    private static final class SubCategory {
        private final String name;
        private final List<Option> options = new ArrayList<>();
        private boolean expanded;

        private SubCategory(String name) {
            this.name = name;
        }
    }

    /**
     * item is an Option or a SubCategory. The coordinates are screen positions from the last
     * frame's layout.
     */
    private record Row(Object item, int x, int y, int width, int height) {
    }

    /**
     * Base option with default behaviour: no control, clicks, drags, releases and keys all
     * refused, and no dropdown choices. Subclasses reserve text space through controlWidth and
     * draw their control at the right edge of the card.
     */
    private abstract class Option {
        final String name;
        final String desc;
        /**
         * Replaced by visibleWhen; matches() reads it.
         */
        BooleanSupplier visibility = () -> true;

        Option(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        int controlWidth() {
            return 0;
        }

        /**
         * Wider controls make text wrap sooner, with the text width floored at 20. Example: a name
         * on 2 lines and a description on 3 give 45 + (1 + 2) * 10 = 75.
         */
        int height(int width) {
            int textWidth = Math.max(20, width - 16 - controlWidth());
            int nameLines = font.split(Component.literal(name), textWidth).size();
            int descriptionLines = desc.isEmpty() ? 0
                    : font.split(Component.literal(desc), textWidth).size();
            return 45 + (nameLines - 1 + Math.max(0, descriptionLines - 1)) * 10;
        }

        /**
         * The card fills only height - 5, leaving a 5 px gap under every card before
         * OPTION_SPACING. The name comes first, then a 4 px gap, then the description, at 10 px
         * per line, matching the line count in height().
         */
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            boolean hovered = inside(mouseX, mouseY, x, y, width, height);
            graphics.fill(x, y, x + width, y + height - 5,
                    hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            graphics.fill(x, y, x + width, y + 1, ConfigTheme.BORDER_LIGHT);
            graphics.fill(x, y + height - 6, x + width, y + height - 5, ConfigTheme.BORDER_DARK);
            int textWidth = Math.max(20, width - 16 - controlWidth());
            int textY = y + 8;
            for (FormattedCharSequence line : font.split(Component.literal(name), textWidth)) {
                graphics.text(font, line, x + 8, textY, ConfigTheme.TEXT_LIGHT, true);
                textY += 10;
            }
            textY += 4;
            if (!desc.isEmpty()) {
                for (FormattedCharSequence line : font.split(Component.literal(desc), textWidth)) {
                    graphics.text(font, line, x + 8, textY, ConfigTheme.TEXT_DIM, true);
                    textY += 10;
                }
            }
        }

        boolean click(double mouseX, double mouseY, Row row, int button) {
            return false;
        }

        boolean drag(double mouseX) {
            return false;
        }

        boolean release() {
            return false;
        }

        boolean key(int key) {
            return false;
        }

        /**
         * The hooks from here to select serve the shared dropdown code. The base returns no
         * choices and ignores selection.
         */
        List<?> values() {
            return List.of();
        }

        Object currentValue() {
            return null;
        }

        void select(int index) {
        }
    }

    /**
     * With no control the full width minus padding goes to text.
     */
    private final class TextOption extends Option {
        private TextOption(String name, String desc) {
            super(name, desc);
        }
    }

    /**
     * Reads and writes a boolean on the draft through its getter and setter.
     */
    private final class BooleanOption extends Option {
        private final Supplier<Boolean> getter;
        private final Consumer<Boolean> setter;

        private BooleanOption(String name, String desc, Supplier<Boolean> getter,
                Consumer<Boolean> setter) {
            super(name, desc);
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        int controlWidth() {
            return 60;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            // The switch is 44 x 20 px, 55 px in from the right edge; click tests the same
            // rectangle.
            int toggleX = x + width - 55;
            int toggleY = y + 12;
            boolean enabled = getter.get();
            graphics.fill(toggleX, toggleY, toggleX + 44, toggleY + 20, ConfigTheme.BORDER_DARK);
            graphics.fill(toggleX + 1, toggleY + 1, toggleX + 43, toggleY + 19,
                    enabled ? ConfigTheme.TOGGLE_ON : ConfigTheme.TOGGLE_OFF);
            // The knob sits on the right when enabled and on the left when disabled.
            int knobX = enabled ? toggleX + 24 : toggleX + 2;
            graphics.fill(knobX, toggleY + 2, knobX + 18, toggleY + 18, ConfigTheme.BORDER_DARK);
            graphics.fill(knobX + 1, toggleY + 3, knobX + 17, toggleY + 17, ConfigTheme.GOLD);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            if (button != 0
                    || !inside(mouseX, mouseY, row.x + row.width - 55, row.y + 12, 44, 20))
                return false;
            // Flips the current value in one step through the getter and setter.
            setter.accept(!getter.get());
            playClick();
            return true;
        }
    }

    /**
     * Shared drag logic for sliders. A press inside the bar starts dragging, each drag maps the
     * cursor x to a 0 to 1 ratio for update, and the release ends it.
     */
    private abstract class SliderOption extends Option {
        /**
         * Written on every render. click and drag map the cursor using the position from the most
         * recent render.
         */
        int sliderX;
        int sliderWidth = 120;
        boolean dragging;

        SliderOption(String name, String desc) {
            super(name, desc);
        }

        @Override
        int controlWidth() {
            return 140;
        }

        abstract double ratio();

        abstract String label();

        abstract void update(double ratio);

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            // The bar ends 10 px from the card's right edge. The value label is right-aligned to
            // end 5 px left of the bar.
            sliderX = x + width - 130;
            int sliderY = y + 15;
            // Clamped only for drawing, so a stored value outside the range pins the knob to one
            // end.
            double ratio = Mth.clamp(ratio(), 0, 1);
            graphics.fill(sliderX, sliderY, sliderX + sliderWidth, sliderY + 8, ConfigTheme.BORDER_DARK);
            graphics.fill(sliderX + 1, sliderY + 1, sliderX + sliderWidth - 1, sliderY + 7, ConfigTheme.BG_MEDIUM);
            graphics.fill(sliderX + 1, sliderY + 1,
                    sliderX + 1 + (int) ((sliderWidth - 2) * ratio), sliderY + 7, categoryColor);
            // The 10 px knob is centered on the value's position along the bar.
            int knobX = sliderX + (int) (sliderWidth * ratio) - 5;
            graphics.fill(knobX, sliderY - 3, knobX + 10, sliderY + 11, ConfigTheme.BORDER_DARK);
            graphics.fill(knobX + 1, sliderY - 2, knobX + 9, sliderY + 10, ConfigTheme.GOLD);
            String label = label();
            graphics.text(font, label, x + width - 135 - font.width(label), sliderY, ConfigTheme.GOLD,
                    true);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            // The hit area runs from sliderX - 5 across 135 px and from row.y + 12 down 18 px, so
            // a knob overhanging either end still catches the press.
            if (button != 0
                    || !inside(mouseX, mouseY, sliderX - 5, row.y + 12, sliderWidth + 15, 18))
                return false;
            dragging = true;
            // A press moves the value straight to the cursor position, before any drag.
            updateAt(mouseX);
            playClick();
            return true;
        }

        @Override
        boolean drag(double mouseX) {
            if (!dragging) return false;
            updateAt(mouseX);
            return true;
        }

        @Override
        boolean release() {
            if (!dragging) return false;
            dragging = false;
            return true;
        }

        private void updateAt(double mouseX) {
            // Example: sliderX 300 and cursor 360 give 60 / 120 = 0.5. A cursor at 290 clamps to
            // 0.
            update(Mth.clamp((mouseX - sliderX) / sliderWidth, 0, 1));
        }
    }

    private final class IntSliderOption extends SliderOption {
        private final int min;
        private final int max;
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;
        private final String suffix;

        private IntSliderOption(String name, String desc, int min, int max,
                Supplier<Integer> getter, Consumer<Integer> setter) {
            this(name, desc, min, max, getter, setter, "");
        }

        private IntSliderOption(String name, String desc, int min, int max,
                Supplier<Integer> getter, Consumer<Integer> setter, String suffix) {
            super(name, desc);
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.suffix = suffix;
        }

        @Override
        double ratio() {
            // The value's position between min and max, as a 0 to 1 ratio.
            return (double) (getter.get() - min) / (max - min);
        }

        @Override
        String label() {
            return getter.get() + suffix;
        }

        @Override
        void update(double ratio) {
            // Rounds to the nearest integer in range. Example: 0 to 100 at ratio 0.456 gives 45.6,
            // which sets 46.
            setter.accept(min + (int) Math.round((max - min) * ratio));
        }
    }

    private final class FloatSliderOption extends SliderOption {
        private final float min;
        private final float max;
        private final float step;
        private final Supplier<Float> getter;
        private final Consumer<Float> setter;

        private FloatSliderOption(String name, String desc, float min, float max, float step,
                Supplier<Float> getter, Consumer<Float> setter) {
            super(name, desc);
            this.min = min;
            this.max = max;
            this.step = step;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        double ratio() {
            return (getter.get() - min) / (max - min);
        }

        @Override
        String label() {
            // Two decimals with trailing zeros and a bare dot removed: 0.50 shows as "0.5" and
            // 1.00 as "1".
            return String.format(Locale.ROOT, "%.2f", getter.get())
                    .replaceAll("0+$", "").replaceAll("\\.$", "");
        }

        @Override
        void update(double ratio) {
            float raw = min + (float) ((max - min) * ratio);
            // Snaps to the nearest multiple of step. Example: range 0 to 1, step 0.01, ratio 0.456
            // gives raw 0.456, round(45.6) = 46, and 46 * 0.01 is stored.
            setter.accept(Math.round(raw / step) * step);
        }
    }

    /**
     * Shows the current choice in a compact control; the list itself is drawn by the screen's
     * shared dropdown code.
     */
    private final class DropdownOption<T> extends Option {
        private final List<T> choices;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private Row row;

        private DropdownOption(String name, String desc, List<T> choices, Supplier<T> getter,
                Consumer<T> setter) {
            super(name, desc);
            this.choices = choices;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        int controlWidth() {
            return 145;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            int controlX = x + width - 135;
            int controlY = y + 10;
            boolean hovered = inside(mouseX, mouseY, controlX, controlY, 125, 22);
            graphics.fill(controlX, controlY, controlX + 125, controlY + 22, ConfigTheme.BORDER_DARK);
            graphics.fill(controlX + 1, controlY + 1, controlX + 124, controlY + 21,
                    hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            String value = String.valueOf(getter.get());
            // Values longer than 14 characters show their first 12 plus "..".
            if (value.length() > 14) value = value.substring(0, 12) + "..";
            graphics.text(font, value, controlX + 8, controlY + 7, ConfigTheme.TEXT_LIGHT, true);
            graphics.text(font, "▼", controlX + 111, controlY + 7, ConfigTheme.TEXT_DIM, true);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            if (button != 0
                    || !inside(mouseX, mouseY, row.x + row.width - 135, row.y + 10, 125, 22))
                return false;
            this.row = row;
            // Hands this option and its row to the screen, which positions the shared list below
            // the control.
            openDropdown(this, row);
            playClick();
            return true;
        }

        @Override
        List<?> values() {
            return choices;
        }

        @Override
        Object currentValue() {
            return getter.get();
        }

        @Override
        void select(int index) {
            if (index >= 0 && index < choices.size()) setter.accept(choices.get(index));
        }
    }

    /**
     * Stores a key code, with -1 meaning unbound.
     */
    private final class KeybindOption extends Option {
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;
        private final int defaultKey;
        /**
         * Toggled by clicking the key button. While true, keyPressed routes the next key press
         * here.
         */
        private boolean listening;

        private KeybindOption(String name, String desc, Supplier<Integer> getter,
                Consumer<Integer> setter, int defaultKey) {
            super(name, desc);
            this.getter = getter;
            this.setter = setter;
            this.defaultKey = defaultKey;
        }

        @Override
        int controlWidth() {
            return 152;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            // The 52 px Reset button sits 147 px from the right edge, and the 80 px key button
            // sits 90 px from it; click uses the same offsets.
            int resetX = x + width - 147;
            int buttonX = x + width - 90;
            int buttonY = y + 10;
            boolean resetHovered = inside(mouseX, mouseY, resetX, buttonY, 52, 24);
            boolean buttonHovered = inside(mouseX, mouseY, buttonX, buttonY, 80, 24);
            graphics.fill(resetX, buttonY, resetX + 52, buttonY + 24, ConfigTheme.BORDER_DARK);
            graphics.fill(resetX + 1, buttonY + 1, resetX + 51, buttonY + 23,
                    resetHovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            // Reset is dimmed when the key already equals the default.
            graphics.centeredText(font, "Reset", resetX + 26, buttonY + 8,
                    getter.get() == defaultKey ? ConfigTheme.TEXT_DIM : ConfigTheme.TEXT_LIGHT);
            graphics.fill(buttonX, buttonY, buttonX + 80, buttonY + 24,
                    listening ? categoryColor : ConfigTheme.BORDER_DARK);
            graphics.fill(buttonX + 1, buttonY + 1, buttonX + 79, buttonY + 23,
                    buttonHovered || listening ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            String label = listening ? "[ ... ]" : "[ " + keyName(getter.get()) + " ]";
            graphics.centeredText(font, font.plainSubstrByWidth(label, 72), buttonX + 40,
                    buttonY + 8, listening ? 0xFFFFDD44 : ConfigTheme.TEXT_LIGHT);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            if (button != 0) return false;
            int resetX = row.x + row.width - 147;
            int buttonX = row.x + row.width - 90;
            int buttonY = row.y + 10;
            if (inside(mouseX, mouseY, resetX, buttonY, 52, 24)) {
                setter.accept(defaultKey);
                listening = false;
            } else if (inside(mouseX, mouseY, buttonX, buttonY, 80, 24)) {
                listening = !listening;
            } else {
                return false;
            }
            playClick();
            return true;
        }

        @Override
        boolean key(int key) {
            // Any key other than the three unbind keys, Enter included, becomes the new binding.
            if (!listening) return false;
            // Escape, Backspace and Delete unbind the key
            setter.accept(key == GLFW.GLFW_KEY_ESCAPE
                    || key == GLFW.GLFW_KEY_BACKSPACE
                    || key == GLFW.GLFW_KEY_DELETE ? -1 : key);
            listening = false;
            playClick();
            return true;
        }

        private String keyName(int key) {
            if (key == -1) return "Not bound";
            // Builds a KeyEvent with zero for the other two fields just to look up the key's
            // display name.
            return InputConstants.getKey(new KeyEvent(key, 0, 0)).getDisplayName().getString();
        }
    }

    /**
     * Shows a colour swatch and opens ColorPickerScreen to edit it, with a Reset button that
     * writes a fixed value.
     */
    private final class ColorOption extends Option {
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;
        private final int resetValue;
        private final int fallbackColor;

        private ColorOption(String name, String desc, Supplier<Integer> getter,
                Consumer<Integer> setter, int resetValue, int fallbackColor) {
            super(name, desc);
            this.getter = getter;
            this.setter = setter;
            this.resetValue = resetValue;
            this.fallbackColor = fallbackColor;
        }

        @Override
        int controlWidth() {
            return 135;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            int resetX = x + width - 132;
            int colorX = x + width - 72;
            int controlY = y + 14;
            graphics.fill(resetX, controlY, resetX + 52, controlY + 24, ConfigTheme.BORDER_DARK);
            graphics.fill(resetX + 1, controlY + 1, resetX + 51, controlY + 23, ConfigTheme.PARCHMENT_HOVER);
            graphics.centeredText(font, "Reset", resetX + 26, controlY + 8, ConfigTheme.TEXT_LIGHT);

            // A null or negative stored value shows fallbackColor instead. The alpha is forced
            // opaque when drawing.
            int color = getter.get() == null || getter.get() < 0 ? fallbackColor : getter.get();
            graphics.fill(colorX, controlY, colorX + 60, controlY + 24, ConfigTheme.BORDER_DARK);
            graphics.fill(colorX + 2, controlY + 2, colorX + 58, controlY + 22, 0xFF000000 | color);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            if (button != 0) return false;
            int resetX = row.x + row.width - 132;
            int colorX = row.x + row.width - 72;
            int controlY = row.y + 14;
            if (inside(mouseX, mouseY, resetX, controlY, 52, 24)) {
                // Writes resetValue directly; no picker is opened.
                setter.accept(resetValue);
            } else if (inside(mouseX, mouseY, colorX, controlY, 60, 24)) {
                // Masked to 24-bit RGB before being handed to the picker, which also receives this
                // screen as its parent, the setter and the reset value.
                int current = getter.get() == null || getter.get() < 0 ? fallbackColor
                        : getter.get() & 0xFFFFFF;
                Minecraft.getInstance().setScreenAndShow(new ColorPickerScreen(
                        RavenfartConfigScreen.this, name, current, setter, resetValue));
            } else {
                return false;
            }
            playClick();
            return true;
        }
    }

    /**
     * The button shows how many entries the list holds. A click opens StringListEditorScreen with
     * that list, the setter and the dual flag.
     */
    private final class StringListOption extends Option {
        private final Supplier<List<String>> getter;
        private final Consumer<List<String>> setter;
        private final String itemName;
        private final boolean dual;

        private StringListOption(String name, String desc, Supplier<List<String>> getter,
                Consumer<List<String>> setter, String itemName, boolean dual) {
            super(name, desc);
            this.getter = getter;
            this.setter = setter;
            this.itemName = itemName;
            this.dual = dual;
        }

        @Override
        int controlWidth() {
            return 80;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            int buttonX = x + width - 75;
            int buttonY = y + 15;
            graphics.fill(buttonX, buttonY, buttonX + 64, buttonY + 22, ConfigTheme.BORDER_DARK);
            graphics.fill(buttonX + 1, buttonY + 1, buttonX + 63, buttonY + 21, ConfigTheme.PARCHMENT_HOVER);
            graphics.centeredText(font, "Edit (" + getter.get().size() + ")", buttonX + 32,
                    buttonY + 7, categoryColor);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            if (button != 0 || !inside(mouseX, mouseY, row.x + row.width - 75, row.y + 15, 64, 22))
                return false;
            Minecraft.getInstance().setScreenAndShow(new StringListEditorScreen(
                    RavenfartConfigScreen.this, name, getter.get(), setter, dual));
            playClick();
            return true;
        }
    }

    /**
     * A click on the button runs a callback such as opening the HUD editor or resetting the draft.
     */
    private final class ButtonOption extends Option {
        private final Consumer<Void> action;
        private final String label;

        private ButtonOption(String name, String desc, Consumer<Void> action, String label) {
            super(name, desc);
            this.action = action;
            this.label = label;
        }

        @Override
        int controlWidth() {
            return 80;
        }

        @Override
        void render(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX,
                int mouseY, int categoryColor) {
            super.render(graphics, x, y, width, height, mouseX, mouseY, categoryColor);
            int buttonX = x + width - 75;
            int buttonY = y + 12;
            boolean hovered = inside(mouseX, mouseY, buttonX, buttonY, 65, 20);
            graphics.fill(buttonX, buttonY, buttonX + 65, buttonY + 20, ConfigTheme.BORDER_DARK);
            graphics.fill(buttonX + 1, buttonY + 1, buttonX + 64, buttonY + 19,
                    hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            graphics.centeredText(font, label, buttonX + 32, buttonY + 6, ConfigTheme.TEXT_LIGHT);
        }

        @Override
        boolean click(double mouseX, double mouseY, Row row, int button) {
            // Tests the same 65 x 20 px rectangle that render draws, 75 px in from the right edge.
            // The action receives null because a Consumer of Void carries no value.
            if (button != 0 || !inside(mouseX, mouseY, row.x + row.width - 75, row.y + 12, 65, 20))
                return false;
            action.accept(null);
            playClick();
            return true;
        }
    }
}
