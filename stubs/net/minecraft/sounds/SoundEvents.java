// Stand-in for Minecraft's SoundEvents (not the real library): the sounds the mod and the blocks play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    /**
     * A private registry: unlike Minecraft's sound event registry in BuiltInRegistries,
     * RegistryAccess here cannot find it.
     */
    private static final Registry<SoundEvent> SOUNDS =
        new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("sound_event")));

    public static final Holder.Reference<SoundEvent> ITEM_BREAK = SOUNDS.wrapAsHolder(register("entity.item.break"));
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent SAND_BREAK = register("block.sand.break");
    public static final SoundEvent BRUSH_SAND = register("item.brush.brushing.sand");
    public static final SoundEvent GRASS_BREAK = register("block.grass.break");
    public static final SoundEvent GRASS_STEP = register("block.grass.step");
    public static final SoundEvent GRAVEL_BREAK = register("block.gravel.break");
    public static final SoundEvent BRUSH_GRAVEL = register("item.brush.brushing.gravel");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent CHERRY_WOOD_HIT = register("block.cherry_wood.hit");

    private SoundEvents() {}

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return SOUNDS.register(id, new SoundEvent(id));
    }
}
