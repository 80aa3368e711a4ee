// Stand-in for Minecraft's Block (not the real library): a block kind with tags, hardness, sound, shape and drops.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.MixinHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

public class Block {
    private final float destroyTime;
    private final SoundType soundType;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.destroyTime = properties.destroyTime;
        this.soundType = properties.sound;
        this.tags = Set.copyOf(properties.tags);
        this.defaultState = new BlockState(this, properties.fluid.defaultFluidState(),
            properties.collision ? Shapes.block() : Shapes.empty());
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Items.AIR when the block has no item form. */
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    /** Seconds-like hardness; -1 means unbreakable. */
    public float defaultDestroyTime() {
        return destroyTime;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        MixinHooks.atReturn(Block.class, this, "setPlacedBy", level, pos, state, placer, stack);
    }

    /** Pops every drop of the state at the position; only a server level drops anything. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker,
                                     ItemStack tool) {
        if (!(level instanceof ServerLevel)) return;
        for (ItemStack drop : getDrops(state, tool)) {
            popResource(level, pos, drop);
        }
    }

    /** What breaking the state with the tool (null = bare hand) drops. */
    public static List<ItemStack> getDrops(BlockState state, ItemStack tool) {
        return state.getBlock().drops(tool == null ? ItemStack.EMPTY : tool);
    }

    /** One of the block's own item; nothing when it has no item form. */
    protected List<ItemStack> drops(ItemStack tool) {
        Item item = asItem();
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    /**
     * Spawns the stack as an item entity at the block's centre. Only on a server level with block
     * drops on, and never for an empty stack. A cancelling HEAD injector skips it.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (MixinHooks.head(Block.class, null, "popResource", level, pos, stack).isCancelled()) return;
        if (level instanceof ServerLevel server && !stack.isEmpty() && server.getGameRules().get(GameRules.BLOCK_DROPS)) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }

    /** Defaults: hardness 0, stone sound, a full collision cube, no fluid, no tags. */
    public static class Properties {
        float destroyTime;
        SoundType sound = SoundType.STONE;
        boolean collision = true;
        Fluid fluid = Fluids.EMPTY;
        final Set<TagKey<Block>> tags = new HashSet<>();

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties noCollision() {
            this.collision = false;
            return this;
        }

        /** A fluid block: it holds the fluid and has no collision. */
        public Properties liquid(Fluid fluid) {
            this.fluid = fluid;
            return noCollision();
        }

        @SafeVarargs
        public final Properties tags(TagKey<Block>... tags) {
            this.tags.addAll(List.of(tags));
            return this;
        }
    }
}
