/*
 * Adds or removes a false-valued permission node on a LuckPerms user and logs any failure instead
 * of throwing it.
 */
package diax.apsareas.integration;

import diax.apsareas.ApsAreasMod;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.PermissionNode;

/**
 * Soft LuckPerms integration. Failures are logged instead of propagated.
 */
public final class LuckPermsHook {

    private LuckPermsHook() {
    }

    /** Set or clear an explicit negated permission node for a player. */
    public static void setDenied(UUID playerUuid, String permission, boolean denied) {
        try {
            LuckPerms api = LuckPermsProvider.get();
            api.getUserManager().modifyUser(playerUuid, user -> {
                // Removal builds a node in the same way as add, so it matches the node added
                // earlier.
                Node node = PermissionNode.builder(permission).value(false).build();
                if (denied) {
                    user.data().add(node);
                } else {
                    user.data().remove(node);
                }
            });
        } catch (Throwable t) {
            // Throwable is caught, so a missing LuckPerms class or an API error never reaches the
            // caller.
            ApsAreasMod.LOGGER.error("Failed to update LuckPerms permission for {}", playerUuid, t);
        }
    }
}
