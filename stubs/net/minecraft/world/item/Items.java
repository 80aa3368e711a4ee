// Stand-in for Minecraft's Items (not the real library): registers the items: air, sticks, iron and diamond tools, block items.
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers air, a stick, eight iron and diamond tools, and one plain block item per registered
 * block except air, fire, soul fire, water and lava. The block items come from one sweep over the
 * block registry, whereas the real Items registers each item on its own with its own properties.
 */
public final class Items {
    public static final Item AIR = register(Identifier.withDefaultNamespace("air"), new Item(new Item.Properties()));

    static {
        // One block item, under the block's id, for every block with an item form. Registering AIR
        // above has already loaded the registries and with them every block.
        Set<Block> noItem = Set.of(Blocks.AIR, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.WATER, Blocks.LAVA);
        for (Identifier id : List.copyOf(BuiltInRegistries.BLOCK.keySet())) {
            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow();
            if (!noItem.contains(block)) register(id, new BlockItem(block, new Item.Properties()));
        }
    }

    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIRT = Blocks.DIRT.asItem();
    public static final Item OAK_LOG = Blocks.OAK_LOG.asItem();
    public static final Item OAK_LEAVES = Blocks.OAK_LEAVES.asItem();
    public static final Item CHERRY_LEAVES = Blocks.CHERRY_LEAVES.asItem();
    public static final Item IRON_ORE = Blocks.IRON_ORE.asItem();
    public static final Item DIAMOND_ORE = Blocks.DIAMOND_ORE.asItem();
    public static final Item NOTE_BLOCK = Blocks.NOTE_BLOCK.asItem();
    public static final Item HOPPER = Blocks.HOPPER.asItem();
    public static final Item BELL = Blocks.BELL.asItem();
    public static final Item TNT = Blocks.TNT.asItem();

    public static final Item STICK = register(Identifier.withDefaultNamespace("stick"), new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, ItemTags.PICKAXES, 250, 6.0F);
    public static final Item IRON_AXE = tool("iron_axe", BlockTags.MINEABLE_WITH_AXE, ItemTags.AXES, 250, 6.0F);
    public static final Item IRON_SHOVEL = tool("iron_shovel", BlockTags.MINEABLE_WITH_SHOVEL, ItemTags.SHOVELS, 250, 6.0F);
    public static final Item IRON_HOE = tool("iron_hoe", BlockTags.MINEABLE_WITH_HOE, ItemTags.HOES, 250, 6.0F);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, ItemTags.PICKAXES, 1561, 8.0F);
    public static final Item DIAMOND_AXE = tool("diamond_axe", BlockTags.MINEABLE_WITH_AXE, ItemTags.AXES, 1561, 8.0F);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", BlockTags.MINEABLE_WITH_SHOVEL, ItemTags.SHOVELS, 1561, 8.0F);
    public static final Item DIAMOND_HOE = tool("diamond_hoe", BlockTags.MINEABLE_WITH_HOE, ItemTags.HOES, 1561, 8.0F);

    private Items() {}

    private static Item register(Identifier id, Item item) {
        return BuiltInRegistries.ITEM.register(id, item);
    }

    /** A damageable tool that mines the blocks of `mineable` at `speed`. */
    private static Item tool(String name, TagKey<Block> mineable, TagKey<Item> tag, int maxDamage, float speed) {
        // Real tools also carry attack modifiers and per-tier drop rules, but here the Tool
        // component holds only the mineable tag and one speed.
        return register(Identifier.withDefaultNamespace(name), new Item(new Item.Properties()
            .component(DataComponents.TOOL, new Tool(mineable, speed))
            .component(DataComponents.MAX_DAMAGE, maxDamage)
            .component(DataComponents.DAMAGE, 0)
            .tags(tag)));
    }
}
