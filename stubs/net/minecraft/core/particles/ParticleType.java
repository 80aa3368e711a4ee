// Stand-in for Minecraft's ParticleType (not the real library): a named kind of particle.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class ParticleType implements ParticleOptions {
    private final Identifier id;

    ParticleType(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
