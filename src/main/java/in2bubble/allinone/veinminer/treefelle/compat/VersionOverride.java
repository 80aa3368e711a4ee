package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Version-specific answers that VersionCompat asks first. A null answer defers to VersionCompat's
 * built-in logic.
 */
public interface VersionOverride {
    Boolean isUnbreakableTool(ItemStack tool);

    Boolean canPlayerConfigure(MinecraftServer server, ServerPlayer player);
}
