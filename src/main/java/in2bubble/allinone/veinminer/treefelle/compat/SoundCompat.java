package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/**
 * SoundEvents holds some sounds directly and others as holders; both forms give the SoundEvent.
 */
public final class SoundCompat {

    private SoundCompat() {}

    public static SoundEvent value(SoundEvent sound) {
        return sound;
    }

    public static SoundEvent value(Holder<SoundEvent> sound) {
        return sound.value();
    }
}
