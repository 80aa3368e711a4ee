// Stand-in for Minecraft's Blocks (not the real library): registers the blocks the mod and its tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

/** Ids are the lower-case field names in the "minecraft" namespace. */
public final class Blocks {
    /**
     * Unlike vanilla, where block tags come from data-pack files and blocks such as fire, water
     * and lava are their own Block subclasses, tags here are fixed by the props arguments and
     * every block but leaves is a plain Block.
     */
    public static final Block AIR = register("air", props(0.0F, SoundType.STONE).noCollision());
    public static final Block STONE = register("stone", props(1.5F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block BEDROCK = register("bedrock", props(-1.0F, SoundType.STONE));
    public static final Block OBSIDIAN = register("obsidian", props(50.0F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE));
    /**
     * Vanilla dirt uses the gravel sound type; this stub gives it grass.
     */
    public static final Block DIRT = register("dirt", props(0.5F, SoundType.GRASS, BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block GRASS_BLOCK =
        register("grass_block", props(0.6F, SoundType.GRASS, BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block SAND = register("sand", props(0.5F, SoundType.SAND, BlockTags.SAND, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block GRAVEL = register("gravel", props(0.6F, SoundType.GRAVEL, BlockTags.MINEABLE_WITH_SHOVEL));
    /**
     * Vanilla clay uses the gravel sound type, not stone.
     */
    public static final Block CLAY = register("clay", props(0.6F, SoundType.STONE, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block OAK_LOG = log("oak_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block OAK_PLANKS = register("oak_planks", props(2.0F, SoundType.WOOD, BlockTags.MINEABLE_WITH_AXE));
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block BIRCH_LEAVES = leaves("birch_leaves");
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves");
    public static final Block COAL_ORE = ore("coal");
    public static final Block IRON_ORE = ore("iron");
    public static final Block COPPER_ORE = ore("copper");
    public static final Block GOLD_ORE = ore("gold");
    public static final Block REDSTONE_ORE = ore("redstone");
    public static final Block LAPIS_ORE = ore("lapis");
    public static final Block DIAMOND_ORE = ore("diamond");
    public static final Block EMERALD_ORE = ore("emerald");
    /**
     * Vanilla hay block uses the grass sound type, not stone.
     */
    public static final Block HAY_BLOCK = register("hay_block", props(0.5F, SoundType.STONE, BlockTags.MINEABLE_WITH_HOE));
    public static final Block GLASS = register("glass", props(0.3F, SoundType.STONE));
    public static final Block NOTE_BLOCK = register("note_block", props(0.8F, SoundType.STONE, BlockTags.MINEABLE_WITH_AXE));
    public static final Block HOPPER = register("hopper", props(3.0F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block BELL = register("bell", props(5.0F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block TNT = register("tnt", props(0.0F, SoundType.STONE));
    public static final Block FIRE = register("fire", props(0.0F, SoundType.STONE).noCollision());
    public static final Block SOUL_FIRE = register("soul_fire", props(0.0F, SoundType.STONE).noCollision());
    public static final Block CAMPFIRE = register("campfire", props(2.0F, SoundType.STONE, BlockTags.MINEABLE_WITH_AXE));
    /**
     * Vanilla puts soul campfire in mineable/axe like campfire; this stub gives it no tag.
     */
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", props(2.0F, SoundType.STONE));
    public static final Block MAGMA_BLOCK = register("magma_block", props(0.5F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block CACTUS = register("cactus", props(0.4F, SoundType.STONE));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", props(0.0F, SoundType.STONE).noCollision());
    public static final Block WITHER_ROSE = register("wither_rose", props(0.0F, SoundType.STONE).noCollision());
    public static final Block POWDER_SNOW =
        register("powder_snow", props(0.25F, SoundType.STONE, BlockTags.MINEABLE_WITH_SHOVEL).noCollision());
    public static final Block WATER = register("water", props(100.0F, SoundType.STONE).liquid(Fluids.WATER));
    public static final Block LAVA = register("lava", props(100.0F, SoundType.STONE).liquid(Fluids.LAVA));

    static {
        // Items makes one block item per block, so it loads only once every block exists.
        Object items = Items.AIR;
    }

    private Blocks() {}

    private static Block register(String name, Block.Properties properties) {
        return register(name, new Block(properties));
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }

    @SafeVarargs
    private static Block.Properties props(float destroyTime, SoundType sound, TagKey<Block>... tags) {
        return new Block.Properties().strength(destroyTime).sound(sound).tags(tags);
    }

    private static Block log(String name) {
        return register(name, props(2.0F, SoundType.WOOD, BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE));
    }

    private static Block leaves(String name) {
        return register(name, new LeavesBlock(props(0.2F, SoundType.GRASS, BlockTags.LEAVES, BlockTags.MINEABLE_WITH_HOE)));
    }

    /** An ore of the kind: pickaxe-mineable and in c:ores and minecraft:<kind>_ores. */
    private static Block ore(String kind) {
        return register(kind + "_ore", props(3.0F, SoundType.STONE, BlockTags.MINEABLE_WITH_PICKAXE,
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores")),
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(kind + "_ores"))));
    }
}
