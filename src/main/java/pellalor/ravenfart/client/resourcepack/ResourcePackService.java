/*
 * Decides whether a resource pack push from a server matched as Hypixel can be answered from a
 * locally cached pack instead of vanilla's download path. The push and pop handlers return true
 * when they have fully answered the packet and false to let vanilla proceed. The static
 * activePackId links a push to the later pop, disconnect or pack-clear event. Cached identity
 * comes from ResourcePackCacheState, and repository ids are PACK_PREFIX plus the hash, so the
 * selection edits here add or remove only prefixed ids and leave other selected packs in place.
 */
package pellalor.ravenfart.client.resourcepack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import pellalor.ravenfart.client.RavenfartClient;
import pellalor.ravenfart.client.config.RavenfartConfig;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;

public final class ResourcePackService {
    /**
     * Presence probe: if the current resource manager can resolve this resource, the cached pack
     * is treated as already loaded and no reload is needed.
     */
    private static final Identifier RAVENGARD_PACK_PROBE = Identifier.fromNamespaceAndPath(
        "hypixel_ravengard", "textures/ui/empty.png");
    /**
     * Server pack UUID being served from the cache or awaiting its first download. It is null when
     * nothing is active, and it is cleared by a matching pop, a disconnect, a downloaded-pack
     * clear or a failed cached reload.
     */
    private static UUID activePackId;

    private ResourcePackService() {
    }

    /**
     * Each call registers another pair of connection listeners, so repeated calls would log join
     * and disconnect events more than once.
     */
    public static void initialize() {
        ClientPlayConnectionEvents.JOIN.register((listener, sender, minecraft) -> {
            var server = minecraft.getCurrentServer();
            RavenfartClient.LOGGER.info("[ResourcePackDebug] joined server: address={}, hypixel={}, enabled={}, cache={}, selected={}",
                server == null ? "<none>" : server.ip,
                isHypixel(server),
                RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack,
                ResourcePackCacheState.snapshot(),
                cachedPackIds(minecraft.getResourcePackRepository().getSelectedIds()));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((listener, minecraft) -> {
            RavenfartClient.LOGGER.info("[ResourcePackDebug] disconnected: activePackId={}, selected={}",
                activePackId, cachedPackIds(minecraft.getResourcePackRepository().getSelectedIds()));
            // Clearing here keeps a pop in the next session from being matched against a pack UUID
            // from the previous server.
            activePackId = null;
        });
        RavenfartClient.LOGGER.info("[ResourcePackDebug] service initialized: enabled={}, cache={}",
            RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack,
            ResourcePackCacheState.snapshot());
        // With the feature off at startup, the stale cache record is dropped so that enabling it
        // later cannot reuse an old hash.
        if (!RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack) {
            ResourcePackCacheState.clear();
        }
    }

    /**
     * Returns true when the push has been answered here; false hands the packet back to vanilla
     * handling.
     */
    public static boolean handleResourcePackPush(
        Minecraft minecraft,
        Connection connection,
        ServerData serverData,
        ClientboundResourcePackPushPacket packet
    ) {
        RavenfartClient.LOGGER.info("[ResourcePackDebug] PUSH: server={}, hypixel={}, enabled={}, id={}, hash={}, required={}, active={}, selected={}",
            serverData == null ? "<none>" : serverData.ip,
            isHypixel(serverData),
            RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack,
            packet.id(),
            packet.hash(),
            packet.required(),
            activePackId,
            cachedPackIds(minecraft.getResourcePackRepository().getSelectedIds()));
        if (!RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack || !isHypixel(serverData)) {
            RavenfartClient.LOGGER.info("[ResourcePackDebug] PUSH delegated to vanilla (disabled or not Hypixel)");
            return false;
        }

        // A hash the cache cannot key on disables the shortcut for this push. The cache is wiped
        // and prefixed packs are deselected without a reload, since vanilla will load whatever it
        // downloads.
        if (!ResourcePackCacheState.isValidHash(packet.hash())) {
            RavenfartClient.LOGGER.warn("Hypixel sent a resource pack without a usable SHA-1; using vanilla handling");
            ResourcePackCacheState.clear();
            removePreloadedPacks(minecraft, false);
            return false;
        }

        var cached = ResourcePackCacheState.snapshot();
        // The hash is lowercased for the id, so a pushed hash "AB12…" maps to PACK_PREFIX +
        // "ab12…".
        String expectedId = HypixelResourcePackProvider.PACK_PREFIX + packet.hash().toLowerCase();
        var repository = minecraft.getResourcePackRepository();

        // A matching hash whose id is not yet listed suggests the file arrived after the last
        // repository scan. One reload rescans it, and the check below then sees the refreshed
        // state.
        if (cached.isPresent()
            && cached.hash().equalsIgnoreCase(packet.hash())
            && !repository.isAvailable(expectedId)) {
            RavenfartClient.LOGGER.info("[ResourcePackDebug] cached file is not exposed yet; reloading repository once");
            repository.reload();
        }
        RavenfartClient.LOGGER.info("[ResourcePackDebug] repository state: cache={}, expectedId={}, available={}, availableIds={}, selected={}",
            cached,
            expectedId,
            repository.isAvailable(expectedId),
            cachedPackIds(repository.getAvailableIds()),
            cachedPackIds(repository.getSelectedIds()));
        if (cached.isPresent()
            && cached.hash().equalsIgnoreCase(packet.hash())
            && repository.isAvailable(expectedId)) {
            // In both cache-hit branches ACCEPTED is sent first, followed by exactly one final
            // status for the same packet id.
            activePackId = packet.id();
            connection.send(new ServerboundResourcePackPacket(
                packet.id(), ServerboundResourcePackPacket.Action.ACCEPTED));
            // If the probe already resolves, for example after the startup preload, success is
            // reported immediately and no resource reload is triggered.
            if (minecraft.getResourceManager()
                .getResource(RAVENGARD_PACK_PROBE).isPresent()) {
                connection.send(new ServerboundResourcePackPacket(
                    packet.id(), ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED));
                RavenfartClient.LOGGER.info(
                    "[ResourcePackDebug] cached Ravengard pack is already resident; acknowledged {} without reload",
                    packet.hash());
                return true;
            }
            selectOnlyCachedPack(repository, expectedId);

            RavenfartClient.LOGGER.info("Applying cached Ravengard resource pack {} once", packet.hash());
            // The reload finishes asynchronously. execute moves the callback onto the client
            // thread before the resource manager is read and the status is sent. Any throwable
            // becomes FAILED_RELOAD and clears activePackId; the probe result is only logged.
            minecraft.reloadResourcePacks().whenComplete((ignored, throwable) -> minecraft.execute(() -> {
                boolean probeAvailable = minecraft.getResourceManager()
                    .getResource(RAVENGARD_PACK_PROBE).isPresent();
                var action = throwable == null
                    ? ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED
                    : ServerboundResourcePackPacket.Action.FAILED_RELOAD;
                connection.send(new ServerboundResourcePackPacket(packet.id(), action));
                RavenfartClient.LOGGER.info(
                    "[ResourcePackDebug] cached pack reload completed: id={}, action={}, probe={} present={}",
                    packet.id(), action, RAVENGARD_PACK_PROBE, probeAvailable);
                if (throwable != null) {
                    RavenfartClient.LOGGER.error("Failed to apply cached Ravengard resource pack", throwable);
                    activePackId = null;
                }
            }));
            // True is returned while the reload is still pending, so vanilla does not also
            // download the pack.
            return true;
        }

        // Cache miss (no record, or a different hash). Old prefixed selections are dropped without
        // a reload, and the new id and hash are recorded so a later push with this hash can take
        // the cached path. Vanilla performs the download.
        removePreloadedPacks(minecraft, false);
        activePackId = packet.id();
        ResourcePackCacheState.update(packet.id(), packet.hash());
        RavenfartClient.LOGGER.info("Downloading Ravengard resource pack {} for its next activation", packet.hash());
        return false;
    }

    /**
     * Only changes the repository's selection and never reloads resources itself. It deselects
     * prefixed packs when the feature is off, no hash is cached, or the expected id is not in the
     * repository.
     */
    public static void preloadCachedPackAtStartup(Minecraft minecraft) {
        var repository = minecraft.getResourcePackRepository();
        var cached = ResourcePackCacheState.snapshot();
        if (!RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack || !cached.isPresent()) {
            RavenfartClient.LOGGER.info(
                "[ResourcePackDebug] no cached pack selected at startup: enabled={}, cache={}",
                RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack, cached);
            removePreloadedPacks(minecraft, false);
            return;
        }
        String expectedId = HypixelResourcePackProvider.PACK_PREFIX + cached.hash();
        if (!repository.isAvailable(expectedId)) {
            RavenfartClient.LOGGER.warn(
                "[ResourcePackDebug] cached pack is unavailable at startup; expected repository id {}",
                expectedId);
            removePreloadedPacks(minecraft, false);
            return;
        }
        selectOnlyCachedPack(repository, expectedId);
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] preloaded cached Ravengard pack during startup: id={}, selected={}",
            expectedId, cachedPackIds(repository.getSelectedIds()));
    }

    /**
     * Returns true to suppress vanilla's removal of the pack; false lets vanilla pop it.
     */
    public static boolean handleResourcePackPop(
        Minecraft minecraft,
        ServerData serverData,
        ClientboundResourcePackPopPacket packet
    ) {
        RavenfartClient.LOGGER.info("[ResourcePackDebug] POP: server={}, hypixel={}, enabled={}, packetId={}, active={}, selected={}",
            serverData == null ? "<none>" : serverData.ip,
            isHypixel(serverData),
            RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack,
            packet.id().map(UUID::toString).orElse("<all>"),
            activePackId,
            cachedPackIds(minecraft.getResourcePackRepository().getSelectedIds()));
        if (!RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack || !isHypixel(serverData)) {
            return false;
        }

        // An empty id means "pop all" and matches whenever a pack is active. With active A, pop(A)
        // and pop() match, pop(B) does not, and nothing matches while activePackId is null.
        boolean matchesActivePack = activePackId != null
            && (packet.id().isEmpty() || packet.id().get().equals(activePackId));
        if (!matchesActivePack) {
            RavenfartClient.LOGGER.info("[ResourcePackDebug] POP delegated to vanilla; it does not match cached pack");
            return false;
        }

        // The pack stays selected, so a later push with the same hash can be acknowledged through
        // the probe branch without a reload.
        RavenfartClient.LOGGER.info("[ResourcePackDebug] keeping cached Ravengard resource pack resident after leaving the mode");
        activePackId = null;
        return true;
    }

    /**
     * Only the tracking id is reset here. The repository selection is left unchanged.
     */
    public static void onDownloadedPacksCleared(Minecraft minecraft) {
        RavenfartClient.LOGGER.info("[ResourcePackDebug] Minecraft cleared downloaded packs: active={}, selected={}",
            activePackId, cachedPackIds(minecraft.getResourcePackRepository().getSelectedIds()));
        activePackId = null;
    }

    /**
     * Acts only on an enabled-to-disabled transition, wiping the cache and reloading so the
     * removal takes effect at once. Enabling does nothing until the next push or startup.
     */
    public static void onConfigSaved(boolean wasEnabled) {
        boolean enabled = RavenfartConfig.INSTANCE.autoApplyHypixelResourcePack;
        var minecraft = Minecraft.getInstance();
        if (wasEnabled && !enabled) {
            ResourcePackCacheState.clear();
            removePreloadedPacks(minecraft, true);
        }
    }

    /**
     * Works on a copy of the selected ids. When no prefixed id was selected, setSelected and the
     * optional reload are both skipped. Returns whether anything was removed.
     */
    private static boolean removePreloadedPacks(Minecraft minecraft, boolean reloadResources) {
        var repository = minecraft.getResourcePackRepository();
        var selected = new ArrayList<>(repository.getSelectedIds());
        var before = cachedPackIds(selected);
        boolean changed = selected.removeIf(id -> id.startsWith(HypixelResourcePackProvider.PACK_PREFIX));
        RavenfartClient.LOGGER.info("[ResourcePackDebug] remove cached selection: changed={}, reload={}, before={}, after={}",
            changed, reloadResources, before, cachedPackIds(selected));
        if (changed) {
            repository.setSelected(selected);
            if (reloadResources) {
                minecraft.reloadResourcePacks();
            }
        }
        return changed;
    }

    /**
     * Ensures that expectedId is the only prefixed id selected. Example: [vanilla, P+old] with
     * expected P+new becomes [vanilla, P+new] with changed=true, the new id appended at the end.
     * The repository is written only when something changed.
     */
    private static boolean selectOnlyCachedPack(PackRepository repository, String expectedId) {
        var selected = new ArrayList<>(repository.getSelectedIds());
        var before = cachedPackIds(selected);
        boolean changed = selected.removeIf(id -> id.startsWith(HypixelResourcePackProvider.PACK_PREFIX)
            && !id.equals(expectedId));
        if (!selected.contains(expectedId)) {
            selected.add(expectedId);
            changed = true;
        }
        if (changed) {
            repository.setSelected(selected);
        }
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] select cached pack: changed={}, expected={}, before={}, after={}",
            changed, expectedId, before, cachedPackIds(selected));
        return changed;
    }

    /**
     * A null ServerData never counts as Hypixel, so every handler falls back to vanilla.
     */
    private static boolean isHypixel(ServerData serverData) {
        return serverData != null && HypixelHostMatcher.matches(serverData.ip);
    }

    /**
     * Used only for log output; it narrows an id list to the prefixed ids and returns an
     * unmodifiable list.
     */
    private static List<String> cachedPackIds(Collection<String> ids) {
        return ids.stream().filter(id -> id.startsWith(HypixelResourcePackProvider.PACK_PREFIX)).toList();
    }
}
