/*
 * The override that VersionCompat loads by name. It returns null for unbreakable detection, so
 * VersionCompat's own checks decide that, and it grants configuration rights only to players with
 * the game-master permission.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class VersionCompatOverride implements VersionOverride {
    @Override
    public Boolean isUnbreakableTool(ItemStack tool) {
        // Returning null rather than false lets VersionCompat run its own component and
        // custom-data checks.
        return null;
    }

    /**
     * Players with the game-master permission may configure settings.
     */
    @Override
    public Boolean canPlayerConfigure(MinecraftServer server, ServerPlayer player) {
        // A missing server or player is denied outright instead of reaching the permission lookup.
        if (server == null || player == null) {
            return false;
        }

        return PlayerIdentityCompat.isGameMaster(server, player);
    }
}
