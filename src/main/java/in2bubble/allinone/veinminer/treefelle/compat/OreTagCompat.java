/*
 * Builds tag keys from a namespace and a path: create always uses the minecraft namespace for
 * block tags, while block and item accept any namespace.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class OreTagCompat {

    private OreTagCompat() {}

    public static TagKey<Block> create(String path) {
        // For example, create("logs") gives the block tag minecraft:logs.
        return block("minecraft", path);
    }

    public static TagKey<Block> block(String namespace, String path) {
        return TagKey.create(
            Registries.BLOCK,
            Identifier.fromNamespaceAndPath(namespace, path)
        );
    }

    public static TagKey<Item> item(String namespace, String path) {
        return TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(namespace, path)
        );
    }
}
