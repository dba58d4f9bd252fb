/*
 * Maps a player's restricted state onto a denied or cleared LuckPerms node, named by
 * integrations.luckPermsTpaPermission.
 */
package diax.apsareas.integration;

import diax.apsareas.ApsAreasMod;

import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Applies the configured LuckPerms permission node to block a player from
 * teleport commands (TPA and the like) while they're inside a restricted area.
 * No-op unless {@code integrations.luckPermsTpaPermission} is set and the
 * LuckPerms mod is present.
 */
public final class TpaGuard {

    private TpaGuard() {
    }

    public static void apply(UUID playerUuid, boolean restricted) {
        String permission = ApsAreasMod.config().integrations.luckPermsTpaPermission;
        if (permission == null || permission.isBlank()) {
            return;
        }
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            return;
        }
        // When restricted is false the node is removed, so entry and exit calls need to be paired.
        // The node name is trimmed first.
        LuckPermsHook.setDenied(playerUuid, permission.trim(), restricted);
    }
}
