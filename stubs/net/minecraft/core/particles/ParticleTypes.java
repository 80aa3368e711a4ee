// Stand-in for Minecraft's ParticleTypes (not the real library): the particle kinds the mod shows.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleType BLOCK = new ParticleType(Identifier.withDefaultNamespace("block"));
    public static final ParticleType CHERRY_LEAVES = new ParticleType(Identifier.withDefaultNamespace("cherry_leaves"));

    private ParticleTypes() {}
}
