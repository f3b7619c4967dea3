/*
 * Holds the client settings as public fields on one static INSTANCE, stored as pretty-printed JSON
 * through Gson. load() replaces INSTANCE from disk. When the file is missing it writes defaults;
 * when parsing fails it first moves the file aside as ravenfart.json.corrupted. save() writes
 * through a temporary file that is then moved over the target. copy() makes a detached copy by a
 * JSON round trip, copyFrom() writes values back, and sanitize() clamps ranges on load, save and
 * copyFrom.
 */
package pellalor.ravenfart.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import pellalor.ravenfart.client.RavenfartClient;

import net.fabricmc.loader.api.FabricLoader;

/** Persisted client configuration stored at {@code config/ravenfart/ravenfart.json}. */
public final class RavenfartConfig {
    /**
     * Resolved once, when the class loads, from Fabric's config directory.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("ravenfart")
            .resolve("ravenfart.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load() replaces this object outright, so a reference taken before load() still points at the
     * old instance.
     */
    public static RavenfartConfig INSTANCE = new RavenfartConfig();

    public boolean showOwnNametag = false;
    public boolean autoApplyHypixelResourcePack = true;

    public boolean rarityBackgrounds = true;
    public RarityBackgroundShape rarityBackgroundShape = RarityBackgroundShape.CIRCLE;
    /**
     * A fraction that sanitize() clamps to 0 through 1.
     */
    public float rarityBackgroundOpacity = 0.30F;

    public boolean crownPriceOverlay = true;
    public boolean crownSlotDarkening = true;
    /**
     * A percentage that sanitize() clamps to 0 through 100; for example, 150 becomes 100.
     */
    public int crownSlotDarkeningOpacity = 75;
    public boolean crownInventoryValue = true;
    public boolean crownInventoryValueHud = false;
    /**
     * sanitize() raises negative HUD coordinates to 0; no upper bound is applied here.
     */
    public int crownInventoryValueHudX = 10;
    public int crownInventoryValueHudY = 10;

    public boolean armorUpgradeOverlay = true;
    public boolean weaponUpgradeOverlay = true;
    public boolean weaponPowerOverlay = true;
    public boolean fullbright = false;

    /** Optional key code for the item components debug window; unbound (-1) by default. */
    public int debugItemComponentsKey = -1;
    public int debugItemComponentsWindowX = 20;
    public int debugItemComponentsWindowY = 20;
    /**
     * sanitize() enforces a minimum window size of 180 by 100.
     */
    public int debugItemComponentsWindowW = 360;
    public int debugItemComponentsWindowH = 220;

    public RavenfartConfig copy() {
        // The JSON round trip copies every serialized field without listing them; if fromJson
        // returns null, defaults are used. The copy is not sanitized.
        RavenfartConfig copy = GSON.fromJson(GSON.toJson(this), RavenfartConfig.class);
        return copy == null ? new RavenfartConfig() : copy;
    }

    /** Copies every value from {@code other} into this instance and sanitizes the result. */
    public void copyFrom(RavenfartConfig other) {
        // Fields are listed by hand, so a field added to the class must also be added here, or
        // copyFrom and resetToDefaults will skip it.
        showOwnNametag = other.showOwnNametag;
        autoApplyHypixelResourcePack = other.autoApplyHypixelResourcePack;
        rarityBackgrounds = other.rarityBackgrounds;
        rarityBackgroundShape = other.rarityBackgroundShape;
        rarityBackgroundOpacity = other.rarityBackgroundOpacity;
        crownPriceOverlay = other.crownPriceOverlay;
        crownSlotDarkening = other.crownSlotDarkening;
        crownSlotDarkeningOpacity = other.crownSlotDarkeningOpacity;
        crownInventoryValue = other.crownInventoryValue;
        crownInventoryValueHud = other.crownInventoryValueHud;
        crownInventoryValueHudX = other.crownInventoryValueHudX;
        crownInventoryValueHudY = other.crownInventoryValueHudY;
        armorUpgradeOverlay = other.armorUpgradeOverlay;
        weaponUpgradeOverlay = other.weaponUpgradeOverlay;
        weaponPowerOverlay = other.weaponPowerOverlay;
        fullbright = other.fullbright;
        debugItemComponentsKey = other.debugItemComponentsKey;
        debugItemComponentsWindowX = other.debugItemComponentsWindowX;
        debugItemComponentsWindowY = other.debugItemComponentsWindowY;
        debugItemComponentsWindowW = other.debugItemComponentsWindowW;
        debugItemComponentsWindowH = other.debugItemComponentsWindowH;
        sanitize();
    }

    /**
     * The field initializers define the defaults; nothing is saved until save() is called.
     */
    public void resetToDefaults() { copyFrom(new RavenfartConfig()); }

    /**
     * Turns off only the boolean features; the shape, opacities, positions, debug key and window
     * values stay as they are, and nothing is saved.
     */
    public void disableAll() {
        showOwnNametag = autoApplyHypixelResourcePack = rarityBackgrounds = crownPriceOverlay = false;
        crownSlotDarkening = crownInventoryValue = crownInventoryValueHud = false;
        armorUpgradeOverlay = weaponUpgradeOverlay = weaponPowerOverlay = fullbright = false;
    }

    public static void load() {
        // A missing file is written with defaults straight away.
        if (!Files.exists(CONFIG_PATH)) {
            INSTANCE = new RavenfartConfig();
            save();
            return;
        }

        try {
            // Gson builds the object through the no-arg constructor, so keys missing from the file
            // keep their initializer values, and empty input yields null, which becomes defaults.
            RavenfartConfig loaded = GSON.fromJson(Files.readString(CONFIG_PATH), RavenfartConfig.class);
            INSTANCE = loaded == null ? new RavenfartConfig() : loaded;
            INSTANCE.sanitize();
        } catch (Exception exception) {
            RavenfartClient.LOGGER.error("Failed to load Ravenfart config; restoring defaults", exception);
            backupCorruptedConfig();
            INSTANCE = new RavenfartConfig();
            save();
        }
    }

    public static void save() {
        try {
            // Sanitizing changes INSTANCE itself, not only the JSON that is written.
            INSTANCE.sanitize();
            Files.createDirectories(CONFIG_PATH.getParent());
            // If the write fails, the exception is thrown before any move, so the existing config
            // file stays in place.
            Path temporaryPath = CONFIG_PATH.resolveSibling("ravenfart.json.tmp");
            Files.writeString(temporaryPath, GSON.toJson(INSTANCE));
            try {
                Files.move(
                        temporaryPath,
                        CONFIG_PATH,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                // When the file system cannot move atomically, a plain replacing move is tried
                // instead.
                Files.move(temporaryPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Failures are only logged; INSTANCE in memory is left unchanged.
            RavenfartClient.LOGGER.error("Failed to save Ravenfart config", exception);
        }
    }

    private void sanitize() {
        // An unknown or absent shape in the JSON leaves this null, so it falls back to CIRCLE.
        if (rarityBackgroundShape == null) rarityBackgroundShape = RarityBackgroundShape.CIRCLE;
        rarityBackgroundOpacity = Math.clamp(rarityBackgroundOpacity, 0.0F, 1.0F);
        crownSlotDarkeningOpacity = Math.clamp(crownSlotDarkeningOpacity, 0, 100);
        crownInventoryValueHudX = Math.max(0, crownInventoryValueHudX);
        crownInventoryValueHudY = Math.max(0, crownInventoryValueHudY);
        debugItemComponentsWindowW = Math.max(180, debugItemComponentsWindowW);
        debugItemComponentsWindowH = Math.max(100, debugItemComponentsWindowH);
    }

    /**
     * A failed move is only logged; load() then overwrites the file with defaults in either case.
     */
    private static void backupCorruptedConfig() {
        try {
            Files.move(
                    CONFIG_PATH,
                    CONFIG_PATH.resolveSibling("ravenfart.json.corrupted"),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            RavenfartClient.LOGGER.error("Failed to back up corrupted Ravenfart config", exception);
        }
    }
}
