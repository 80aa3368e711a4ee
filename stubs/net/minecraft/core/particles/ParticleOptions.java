// Stand-in for Minecraft's ParticleOptions (not the real library): what a level is asked to show as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
