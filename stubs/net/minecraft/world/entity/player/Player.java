// Stand-in for Minecraft's Player (not the real library): a living entity with a profile, statistics and food exhaustion.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    /** How often each statistic was awarded. */
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    /** Food exhaustion gathered so far. */
    public float foodExhaustion;

    private final GameProfile profile;

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public UUID getUUID() {
        return profile.id();
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }

    /** A plain player is never creative; ServerPlayer asks its game mode. */
    public boolean isCreative() {
        return false;
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public void causeFoodExhaustion(float amount) {
        foodExhaustion += amount;
    }
}
