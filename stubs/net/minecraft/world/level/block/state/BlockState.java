// Stand-in for Minecraft's BlockState (not the real library): the single state of a block kind.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final FluidState fluidState;
    private final VoxelShape collisionShape;

    public BlockState(Block block, FluidState fluidState, VoxelShape collisionShape) {
        this.block = block;
        this.fluidState = fluidState;
        this.collisionShape = collisionShape;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    public FluidState getFluidState() {
        return fluidState;
    }

    /**
     * Level and pos are ignored and the shape is fixed at construction, whereas vanilla lets the
     * block compute it.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return collisionShape;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
