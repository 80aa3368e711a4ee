// Stand-in for Minecraft's SoundSource (not the real library): the volume category of a played sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS
}
