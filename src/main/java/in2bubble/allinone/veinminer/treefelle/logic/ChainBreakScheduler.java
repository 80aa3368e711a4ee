/*
 * Queues chain-break work per player and breaks the blocks gradually over repeated tickJobs calls
 * instead of all at once. submit checks the level side, the player's game mode and that the player
 * has no running job. It then builds a BreakJob with a VisualProfile chosen from the animation
 * style and the first non-air block. Each tickJobs call advances every job, which breaks up to its
 * batch of steps, plays sounds and particles, awards stats, drops loot and damages the tool. A job
 * is removed once it reports finished or throws, and block breaking raises
 * ChainBreakerLogic.inChainBreaking around its work.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.compat.EnchantCompat;
import in2bubble.allinone.veinminer.treefelle.compat.SoundCompat;
import in2bubble.allinone.veinminer.treefelle.compat.ToolCompat;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChainBreakScheduler {

  private static final Logger LOGGER = LoggerFactory.getLogger("veinminer/scheduler");
  /**
   * Drop target for the block currently dropping items on this thread. It is set only inside
   * breakBlock's drop section and removed in its finally block, so it is null at other times.
   */
  private static final ThreadLocal<Vec3> FOCUSED_DROPS_POSITION = new ThreadLocal<>();

  public enum AnimationStyle {
    TREE,
    ORE,
    SHOVEL,
    CUSTOM_TREE,
    CUSTOM_ORE,
    CUSTOM_SHOVEL,
    CUSTOM
  }

  /**
   * One block to break: where it is, whether and by how much to damage the tool, and which block
   * must still be there when the step runs.
   */
  public record Step(BlockPos pos, boolean damageTool, int durabilityCost, Block expectedBlock) {

    /**
     * Stores an immutable copy, so a mutable position the caller keeps reusing cannot move the
     * step afterwards.
     */
    public Step {
      pos = pos.immutable();
    }
  }

  // One job per player.
  private static final Map<UUID, BreakJob> ACTIVE_JOBS = new HashMap<>();

  private ChainBreakScheduler() {}

  /**
   * Returns the target published by the break currently dropping items on the calling thread, or
   * null outside that window or when focused drops are off.
   */
  public static Vec3 currentFocusedDropPosition() {
    return FOCUSED_DROPS_POSITION.get();
  }

  /**
   * Returns true only when a new job was queued. It fails on the client side, for an empty step
   * list, for players outside survival and creative, and for a player with a running job. The
   * profile is built from the block states present now, and only the TREE style marks the job as
   * tree felling, not CUSTOM_TREE.
   */
  public static boolean submit(
      final Level world,
      final Player player,
      final ItemStack tool,
      final List<Step> steps,
      final AnimationStyle style) {
    if (world.isClientSide() || steps.isEmpty() || !supportsChainBreaking(player)) {
      return false;
    }
    // A player who already has an active break job gets no second one.
    final UUID key = player.getUUID();
    if (ACTIVE_JOBS.containsKey(key)) {
      return false;
    }

    ACTIVE_JOBS.put(
        key,
        new BreakJob(world, player, tool, steps, profile(world, steps, style), style == AnimationStyle.TREE));
    return true;
  }

  /**
   * Spectators never qualify. Server players must be in survival or creative, so adventure mode is
   * rejected, while other Player instances pass.
   */
  private static boolean supportsChainBreaking(final Player player) {
    if (player.isSpectator()) {
      return false;
    }
    if (player instanceof ServerPlayer serverPlayer) {
      final GameType gameType = serverPlayer.gameMode.getGameModeForPlayer();
      return gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
    }
    return true;
  }

  /**
   * Server players are judged by their game mode, other players by isCreative.
   */
  private static boolean isCreativePlayer(final Player player) {
    return player instanceof ServerPlayer serverPlayer
        ? serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE
        : player.isCreative();
  }

  /**
   * Each call advances every active job by one tick and drops the jobs that report finished.
   */
  public static void tickJobs() {
    if (ACTIVE_JOBS.isEmpty()) {
      return;
    }

    // An explicit iterator, so finished jobs can be removed while iterating.
    final var iterator = ACTIVE_JOBS.entrySet().iterator();
    while (iterator.hasNext()) {
      final BreakJob job = iterator.next().getValue();
      boolean finished;
      try {
        finished = job.tick();
      } catch (RuntimeException | LinkageError ex) {
        // A failing job does not stop the others; it is dropped and the flag is reset.
        LOGGER.error("A VeinMiner break job failed and was removed", ex);
        ChainBreakerLogic.inChainBreaking = false;
        finished = true;
      }
      if (finished) {
        iterator.remove();
      }
    }
  }

  // ══ Animation profiles ══════════════════════════════════════════════════════

  private static VisualProfile profile(
      final Level world, final List<Step> steps, final AnimationStyle style) {
    // The sound choice for SHOVEL and the custom styles depends on this sampled block.
    final BlockState sample = sampleState(world, steps);
    return switch (style) {
      case TREE -> treeProfile(steps.size());
      case ORE -> oreProfile(steps.size());
      case SHOVEL -> shovelProfile(sample, steps.size());
      case CUSTOM_TREE -> customProfile(sample, steps.size(), AnimationStyle.TREE);
      case CUSTOM_ORE -> customProfile(sample, steps.size(), AnimationStyle.ORE);
      case CUSTOM_SHOVEL -> customProfile(sample, steps.size(), AnimationStyle.SHOVEL);
      // CUSTOM infers a style from the block; if nothing matches it stays CUSTOM, which
      // customProfile treats as no tool override.
      case CUSTOM -> customProfile(sample, steps.size(), inferStyleFromState(sample));
    };
  }

  /**
   * Wood sounds with a quiet cherry-wood accent on every third sound attempt; with soundEvery 2
   * the accent joins the release sound at attempts 0, 6, 12. treeStyle enables the larger log
   * particle bursts and the cherry leaf effect.
   */
  private static VisualProfile treeProfile(final int size) {
    final int batch = batchSize(size);
    final int soundEvery = soundEvery(size);
    return new VisualProfile(
        SoundCompat.value(SoundEvents.WOOD_BREAK),
        0.14F,
        1.20F,
        SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT),
        0.070F,
        1.42F,
        batch,
        soundEvery,
        3,
        true);
  }

  /**
   * Louder stone breaks at lower pitch, with an amethyst chime every second attempt. Release
   * sounds are denser than in the other profiles because oreSoundEvery goes down to 1.
   */
  private static VisualProfile oreProfile(final int size) {
    final int batch = batchSize(size);
    final int soundEvery = oreSoundEvery(size);
    return new VisualProfile(
        SoundCompat.value(SoundEvents.STONE_BREAK),
        0.48F,
        0.92F,
        SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME),
        0.26F,
        1.18F,
        batch,
        soundEvery,
        2,
        false);
  }

  /**
   * Sand and dirt get their own sounds; any other sample, including blocks outside the shovel
   * tags, falls back to gravel.
   */
  private static VisualProfile shovelProfile(final BlockState sample, final int size) {
    final int batch = batchSize(size);
    final int soundEvery = soundEvery(size);
    if (sample.is(BlockTags.SAND)) {
      return new VisualProfile(
          SoundCompat.value(SoundEvents.SAND_BREAK),
          0.100F,
          1.14F,
          SoundCompat.value(SoundEvents.BRUSH_SAND),
          0.055F,
          1.04F,
          batch,
          soundEvery,
          4,
          false);
    }
    if (sample.is(BlockTags.DIRT)) {
      return new VisualProfile(
          SoundCompat.value(SoundEvents.GRASS_BREAK),
          0.100F,
          1.15F,
          SoundCompat.value(SoundEvents.GRASS_STEP),
          0.055F,
          1.38F,
          batch,
          soundEvery,
          4,
          false);
    }
    return new VisualProfile(
        SoundCompat.value(SoundEvents.GRAVEL_BREAK),
        0.100F,
        1.12F,
        SoundCompat.value(SoundEvents.BRUSH_GRAVEL),
        0.055F,
        0.96F,
        batch,
        soundEvery,
        4,
        false);
  }

  /**
   * Starts from stone-like defaults, lets the sampled block pick the sound family, then applies
   * the tool style on top. For example, CUSTOM_ORE on an oak log keeps WOOD_BREAK and treeStyle.
   * It still raises the release volume to max(0.130, 0.38) = 0.38 and uses the amethyst chime
   * every second attempt.
   */
  private static VisualProfile customProfile(
      final BlockState sample, final int size, final AnimationStyle toolStyle) {
    final int batch = batchSize(size);
    int soundEvery = soundEvery(size);
    int accentEvery = 4;
    SoundEvent releaseSound = SoundCompat.value(SoundEvents.STONE_BREAK);
    float releaseVolume = 0.110F;
    float releasePitch = 1.25F;
    SoundEvent accentSound = SoundCompat.value(SoundEvents.STONE_STEP);
    float accentVolume = 0.055F;
    float accentPitch = 1.24F;
    boolean treeStyle = false;

    if (ChainBreakerLogic.isLog(sample) || ChainBreakerLogic.isTreeFoliage(sample)) {
      releaseSound = SoundCompat.value(SoundEvents.WOOD_BREAK);
      releaseVolume = 0.130F;
      releasePitch = 1.22F;
      accentSound = SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT);
      accentPitch = 1.38F;
      treeStyle = true;
    } else if (sample.is(BlockTags.SAND)) {
      releaseSound = SoundCompat.value(SoundEvents.SAND_BREAK);
      releasePitch = 1.14F;
      accentSound = SoundCompat.value(SoundEvents.BRUSH_SAND);
      accentPitch = 1.00F;
    } else if (sample.is(BlockTags.DIRT)) {
      releaseSound = SoundCompat.value(SoundEvents.GRASS_BREAK);
      releasePitch = 1.16F;
      accentSound = SoundCompat.value(SoundEvents.GRASS_STEP);
      accentPitch = 1.36F;
    } else if (isOreLike(sample) || sample.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
      soundEvery = oreSoundEvery(size);
      accentEvery = 2;
      releaseSound = SoundCompat.value(SoundEvents.STONE_BREAK);
      releaseVolume = 0.42F;
      releasePitch = 0.96F;
      accentSound = SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME);
      accentVolume = 0.22F;
      accentPitch = 1.16F;
    }

    // An explicit tool style overrides the block-based choice,
    // but a pickaxe breaking wood must still sound like wood.
    if (toolStyle == AnimationStyle.TREE) {
      accentSound = SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT);
      accentPitch = 1.48F;
    } else if (toolStyle == AnimationStyle.SHOVEL) {
      accentSound = sample.is(BlockTags.SAND)
          ? SoundCompat.value(SoundEvents.BRUSH_SAND)
          : SoundCompat.value(SoundEvents.BRUSH_GRAVEL);
      accentPitch = 1.06F;
    } else if (toolStyle == AnimationStyle.ORE) {
      soundEvery = oreSoundEvery(size);
      accentEvery = 2;
      releaseVolume = Math.max(releaseVolume, 0.38F);
      accentSound = SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME);
      accentVolume = 0.22F;
      accentPitch = 1.16F;
    }

    return new VisualProfile(
        releaseSound,
        releaseVolume,
        releasePitch,
        accentSound,
        accentVolume,
        accentPitch,
        batch,
        soundEvery,
        accentEvery,
        treeStyle);
  }

  /**
   * Blocks broken per tick are 1 for up to 8 steps, 2 for 9 to 24, and 3 above; for example, 30
   * steps take 10 ticks.
   */
  private static int batchSize(final int size) {
    return size <= 8 ? 1 : (size <= 24 ? 2 : 3);
  }

  /**
   * A release sound plays for every 2nd broken block up to 12 steps and every 4th beyond.
   */
  private static int soundEvery(final int size) {
    return size <= 12 ? 2 : 4;
  }

  /**
   * The ore cadence is every block up to 16 steps, every 2nd up to 40, and every 3rd above.
   */
  private static int oreSoundEvery(final int size) {
    return size <= 16 ? 1 : (size <= 40 ? 2 : 3);
  }

  /**
   * Returns the first non-air block along the steps. If all are air, the first step's state is
   * returned anyway, which submit's non-empty check allows.
   */
  private static BlockState sampleState(final Level world, final List<Step> steps) {
    for (final Step step : steps) {
      final BlockState state = world.getBlockState(step.pos());
      if (!state.isAir()) {
        return state;
      }
    }
    return world.getBlockState(steps.get(0).pos());
  }

  private static boolean isOreLike(final BlockState state) {
    return ChainBreakerLogic.isOre(state);
  }

  /**
   * Tree blocks are checked before shovel tags, and shovel before pickaxe, so a block in several
   * tags gets the earliest match.
   */
  private static AnimationStyle inferStyleFromState(final BlockState state) {
    if (ChainBreakerLogic.isLog(state) || ChainBreakerLogic.isTreeFoliage(state)) {
      return AnimationStyle.TREE;
    }
    if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
      return AnimationStyle.SHOVEL;
    }
    if (isOreLike(state) || state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
      return AnimationStyle.ORE;
    }
    return AnimationStyle.CUSTOM;
  }

  /**
   * sound, volume and pitch serve both the group sound and the release sounds. soundEvery and
   * accentEvery are moduli over the release sound counter, batchSize is the per-tick break limit,
   * and treeStyle changes particle counts.
   */
  private record VisualProfile(
      SoundEvent sound,
      float volume,
      float pitch,
      SoundEvent accentSound,
      float accentVolume,
      float accentPitch,
      int batchSize,
      int soundEvery,
      int accentEvery,
      boolean treeStyle) {}

  // ══ Break job ════════════════════════════════════════════════════════════════

  private static final class BreakJob {

    private final Level world;
    private final Player player;
    private final ItemStack tool;
    private final List<Step> steps;
    private final VisualProfile profile;
    private final boolean treeFeller;

    /**
     * Chosen on the first focused drop and reused for the rest of the job, so all drops gather at
     * one point even if the player moves.
     */
    private Vec3 focusedDropTarget;

    /**
     * Index of the next step to examine; it only moves forward, including over skipped steps.
     */
    private int index;
    /**
     * Ticks run so far, used only to detect the first tick.
     */
    private int tick;
    /**
     * Counts release sound attempts while mod sounds are on, whether or not a sound actually
     * played.
     */
    private int soundsPlayed;

    private BreakJob(
        final Level world,
        final Player player,
        final ItemStack tool,
        final List<Step> steps,
        final VisualProfile profile,
        final boolean treeFeller) {
      this.world = world;
      this.player = player;
      this.tool = tool;
      // Copying the list keeps later changes to the caller's list out of the running job.
      this.steps = new ArrayList<>(steps);
      this.profile = profile;
      this.treeFeller = treeFeller;
    }

    /**
     * Returns true when the job should be removed, either because all steps are done or because it
     * has to stop early. A stopped job leaves its remaining blocks in place.
     */
    private boolean tick() {
      // The player must still be alive and holding the tool.
      if (player.isRemoved() || !player.isAlive()) {
        return true;
      }
      // A player now in another level no longer matches the level the steps refer to.
      if (player.level() != world) {
        return true;
      }
      if (!ChainBreakScheduler.supportsChainBreaking(player)) {
        return true;
      }
      // If the player switched the held item, the original tool is no longer valid
      // and any later damage would go to the wrong item.
      if (player.getMainHandItem() != tool) {
        return true;
      }
      if (tool.isEmpty()) {
        return true;
      }

      // On the job's first tick, the group sound plays and the particle cue is emitted.
      if (tick++ == 0) {
        playGroupSound();
        emitGroupCue();
      }

      // Each tick breaks up to the profile's batch of blocks.
      int brokenThisTick = 0;
      // With instant break, every remaining step runs in this one tick.
      final int limit = ModConfig.instantBreakEnabled
          ? Integer.MAX_VALUE
          : profile.batchSize();

      // Skipped steps do not count against the limit, so one tick can pass over many missing
      // blocks and still break a full batch.
      while (index < steps.size() && brokenThisTick < limit) {
        final Step step = steps.get(index);
        final BlockState state = world.getBlockState(step.pos());

        // Blocks that are gone or have changed are skipped.
        if (state.isAir() || state.getBlock() != step.expectedBlock()) {
          index++;
          continue;
        }
        // A refused block is skipped rather than ending the job.
        if (!mayBreak(step.pos(), state)) {
          index++;
          continue;
        }
        if (tool.isEmpty()) {
          return true;
        }
        // Stopping here keeps the tool from being used below its reserve, and the remaining steps
        // are left unbroken.
        if (step.damageTool() && !canToolSurvive(step.durabilityCost())) {
          return true;
        }

        // A false result means the tool check failed or the block changed during
        // playerWillDestroy, so the job stops.
        if (!breakBlock(step, state)) {
          return true;
        }
        index++;
        brokenThisTick++;
      }

      // The job ends when no steps remain.
      return index >= steps.size();
    }

    /**
     * World interaction rights are checked first. Server players then go through the platform
     * check with inChainBreaking raised, and the previous value is restored afterwards even if the
     * check throws.
     */
    private boolean mayBreak(final BlockPos pos, final BlockState state) {
      if (!world.mayInteract(player, pos)) {
        return false;
      }
      if (player instanceof ServerPlayer serverPlayer) {
        final boolean previous = ChainBreakerLogic.inChainBreaking;
        ChainBreakerLogic.inChainBreaking = true;
        try {
          return Platforms.get().mayBreakBlock(serverPlayer, world, pos, state);
        } finally {
          ChainBreakerLogic.inChainBreaking = previous;
        }
      }
      return true;
    }

    /**
     * Creative players, unbreakable tools and items without durability always pass. Otherwise,
     * with tool protection on, remaining durability must exceed cost plus reserve. For example,
     * max 250 with damage 240 leaves 10, which passes for cost 1 and reserve 5 (10 > 6) but fails
     * for reserve 9 (10 > 10 is false).
     */
    private boolean canToolSurvive(final int cost) {
      if (ChainBreakScheduler.isCreativePlayer(player)) {
        return true;
      }
      if (ChainBreakerLogic.isUnbreakableTool(tool)) {
        return true;
      }
      if (!tool.isDamageableItem()) {
        return true;
      }
      if (!ModConfig.toolProtectionEnabled) {
        return tool.getMaxDamage() - tool.getDamageValue() > 0;
      }
      return tool.getMaxDamage() - tool.getDamageValue() > cost + ModConfig.toolDurabilityReserve;
    }

    // One sound per group of blocks.
    private void playGroupSound() {
      if (!ModConfig.modBreakSoundsEnabled) {
        return;
      }
      final BlockPos pos = steps.get(0).pos();
      // Plays at the first step with slightly reduced volume and pitch; for the tree profile that
      // gives 0.14 × 0.9 = 0.126 and 1.20 × 0.96 = 1.152.
      world.playSound(null, pos, profile.sound(), SoundSource.BLOCKS,
          profile.volume() * 0.9F, profile.pitch() * 0.96F);
    }

    private void playReleaseSound(final BlockPos pos, final BlockState state) {
      // Without mod sounds, each broken block plays its own break sound, at a volume halfway
      // between its own and 1 and at 0.8 of its pitch. The counter is left untouched in this case.
      if (!ModConfig.modBreakSoundsEnabled) {
        final SoundType soundType = state.getSoundType();
        world.playSound(null, pos, soundType.getBreakSound(), SoundSource.BLOCKS,
            (soundType.getVolume() + 1.0F) / 2.0F, soundType.getPitch() * 0.80F);
        return;
      }
      final int soundIndex = soundsPlayed++;
      // With soundEvery 2, only attempts 0, 2, 4 and so on play.
      if (soundIndex % profile.soundEvery() != 0) {
        return;
      }
      // soundIndex % 3 − 1 is −1, 0 or 1, giving pitch shifts of −0.035, 0 or +0.035; attempts 0,
      // 2 and 4 get −0.035, +0.035 and 0.
      final float pitchOffset = ((soundIndex % 3) - 1) * 0.035F;
      world.playSound(null, pos, profile.sound(), SoundSource.BLOCKS,
          profile.volume(), profile.pitch() + pitchOffset);
      // The accent uses the same counter, so it sounds only on attempts that are multiples of both
      // soundEvery and accentEvery.
      if (soundIndex % profile.accentEvery() == 0) {
        world.playSound(null, pos, profile.accentSound(), SoundSource.BLOCKS,
            profile.accentVolume(), profile.accentPitch());
      }
    }

    private void emitGroupCue() {
      // Stride is steps / min(steps, 36) rounded down, and at least 1. For example, 72 steps give
      // stride 2 and 36 cue points, while 100 steps also give stride 2 but 50 points.
      final int maxCue = Math.min(steps.size(), 36);
      final int stride = Math.max(1, steps.size() / maxCue);
      for (int i = 0; i < steps.size(); i += stride) {
        final Step step = steps.get(i);
        final BlockState state = world.getBlockState(step.pos());
        if (!state.isAir()) {
          emitParticles(step.pos(), state, profile.treeStyle() ? 2 : 1, 0.018D);
        }
      }
    }

    /**
     * Runs playerWillDestroy, particles and sound, stats, drops and experience, then removes the
     * block and finally damages the tool. Drops come before removal so the block entity is still
     * present when dropResources reads it.
     */
    private boolean breakBlock(final Step step, final BlockState state) {
      if (step.damageTool() && !canToolSurvive(step.durabilityCost())) {
        return false;
      }
      ChainBreakerLogic.inChainBreaking = true;
      try {
        state.getBlock().playerWillDestroy(world, step.pos(), state, player);
        // If the hook changed or removed the block, nothing further is done with the cached state
        // and the job stops.
        if (world.getBlockState(step.pos()) != state) {
          return false;
        }

        emitParticles(step.pos(), state,
            profile.treeStyle() && !(state.getBlock() instanceof LeavesBlock) ? 4 : 2,
            0.035D);
        playReleaseSound(step.pos(), state);

        final boolean survivalBreak = !isCreativePlayer(player);
        ItemStack lootTool = tool;
        // Leaves broken by a TREE job use the tool from EnchantCompat.withoutSilkTouch for loot,
        // while tool damage still goes to the held tool.
        if (treeFeller && state.is(BlockTags.LEAVES)) {
          lootTool = EnchantCompat.withoutSilkTouch(world, tool);
        }

        // Creative breaks give no stats, exhaustion, drops or experience.
        if (survivalBreak) {
          player.awardStat(Stats.BLOCK_MINED.get(state.getBlock()));
          if (ToolCompat.isTool(tool)) {
            player.awardStat(Stats.ITEM_USED.get(tool.getItem()));
          }
          player.causeFoodExhaustion(0.005F);

          if (GameRuleCompat.doTileDrops(world)) {
            // With focused drops, the target position is published while the items drop.
            int experience = Platforms.get().captureBlockExperience(world, step.pos(), state, lootTool, player);
            final Vec3 focusedPosition = ModConfig.focusedDropsEnabled ? focusedDropPosition() : null;
            if (focusedPosition != null) {
              FOCUSED_DROPS_POSITION.set(focusedPosition);
            }
            try {
              Block.dropResources(
                  state,
                  world,
                  step.pos(),
                  world.getBlockEntity(step.pos()),
                  player,
                  lootTool);
              if (experience > 0 && world instanceof ServerLevel serverLevel) {
                Platforms.get().awardBlockExperience(serverLevel, step.pos(), experience, focusedPosition);
              }
            } finally {
              // Cleared even when dropping throws, so no later drop on this thread sees a stale
              // target.
              FOCUSED_DROPS_POSITION.remove();
            }
          }
        }

        world.removeBlock(step.pos(), false);
        PlayerPlacedLogTracker.unmark(world, step.pos());

        // Damage is applied after removal and only outside creative, to damageable tools that are
        // not unbreakable. It adds a second 0.005 exhaustion on top of the one for mining.
        if (step.damageTool()
            && survivalBreak
            && tool.isDamageableItem()
            && !ChainBreakerLogic.isUnbreakableTool(tool)) {
          ToolCompat.damage(tool, step.durabilityCost(), player);
          player.causeFoodExhaustion(0.005F);
        }
        return true;
      } finally {
        // The flag is reset to false here, whatever its value was before the call.
        ChainBreakerLogic.inChainBreaking = false;
      }
    }

    /**
     * Picks one drop point near the player's feet from candidates along the horizontal look
     * direction. It tries 1.5, 1.0 and 0.5 blocks ahead, then side offsets, then the feet. If none
     * passes, it uses the player's position one block up.
     */
    private Vec3 focusedDropPosition() {
      if (this.focusedDropTarget != null) {
        return this.focusedDropTarget;
      }

      final Vec3 look = this.player.getLookAngle();
      final double horizontalLength = Math.sqrt(look.x * look.x + look.z * look.z);
      // Looking straight up or down gives no horizontal direction, so +Z is used.
      final double directionX = horizontalLength > 0.00001D ? look.x / horizontalLength : 0.0D;
      final double directionZ = horizontalLength > 0.00001D ? look.z / horizontalLength : 1.0D;
      // The side vector is the forward vector turned a quarter turn. Facing +X, (1, 0) gives side
      // (0, 1), so the first candidate lies 1.5 blocks along +X.
      final double sideX = -directionZ;
      final double sideZ = directionX;

      final double[][] offsets = new double[][] {
          {1.50D, 0.00D},
          {1.00D, 0.00D},
          {0.50D, 0.00D},
          {0.50D, 0.85D},
          {0.50D, -0.85D},
          {0.00D, 0.80D},
          {0.00D, -0.80D},
          {0.00D, 0.00D}
      };

      for (final double[] offset : offsets) {
        final double x = this.player.getX() + directionX * offset[0] + sideX * offset[1];
        final double z = this.player.getZ() + directionZ * offset[0] + sideZ * offset[1];
        final Vec3 safe = safeDropPositionAt(x, z);
        if (safe != null) {
          this.focusedDropTarget = safe;
          return this.focusedDropTarget;
        }
      }

      this.focusedDropTarget = new Vec3(this.player.getX(), this.player.getY() + 1.0D, this.player.getZ());
      return this.focusedDropTarget;
    }

    private Vec3 safeDropPositionAt(final double x, final double z) {
      // Samples the block just below the feet in the candidate column.
      final BlockPos groundPos = BlockPos.containing(x, this.player.getY() - 0.05D, z);
      final BlockState groundState = this.world.getBlockState(groundPos);
      if (isHazardousDropBlock(groundState)) {
        return null;
      }

      final VoxelShape groundShape = groundState.getCollisionShape(this.world, groundPos);
      if (groundShape.isEmpty()) {
        return null;
      }

      // Standing on a full block at y 64 gives ground position 63 and surface 63 + 1 = 64, a
      // difference of 0. A surface more than 0.75 away fails.
      final double surfaceY = groundPos.getY() + groundShape.max(Direction.Axis.Y);
      // Ground at another height than the player's feet takes no drops.
      if (Math.abs(surfaceY - this.player.getY()) > 0.75D) {
        return null;
      }

      final double y = surfaceY + 0.05D;
      final BlockPos itemPos = BlockPos.containing(x, y, z);
      // Both the cell where the item would rest and the one above must be free of the listed
      // hazards.
      if (isHazardousDropBlock(this.world.getBlockState(itemPos))
          || isHazardousDropBlock(this.world.getBlockState(itemPos.above()))) {
        return null;
      }

      // A 0.25 wide, 0.25 tall box at the point must not collide with anything.
      final AABB itemSpace = new AABB(x - 0.125D, y, z - 0.125D, x + 0.125D, y + 0.25D, z + 0.125D);
      return this.world.noCollision(itemSpace) ? new Vec3(x, y, z) : null;
    }

    private boolean isHazardousDropBlock(final BlockState state) {
      final Block block = state.getBlock();
      // Lava is detected by its fluid, so any block holding lava matches; the rest are exact block
      // matches.
      return state.getFluidState().is(FluidTags.LAVA)
          || block == Blocks.FIRE
          || block == Blocks.SOUL_FIRE
          || block == Blocks.CAMPFIRE
          || block == Blocks.SOUL_CAMPFIRE
          || block == Blocks.MAGMA_BLOCK
          || block == Blocks.CACTUS
          || block == Blocks.SWEET_BERRY_BUSH
          || block == Blocks.WITHER_ROSE
          || block == Blocks.POWDER_SNOW;
    }

    private void emitParticles(final BlockPos pos, final BlockState state, final int count, final double speed) {
      // Only server levels send particles; otherwise nothing happens.
      if (world instanceof ServerLevel serverLevel) {
        final ParticleOptions particle = new BlockParticleOption(ParticleTypes.BLOCK, state);
        // Centred on the block, slightly above its middle, spread over 0.34 × 0.26 × 0.34.
        final double x = pos.getX() + 0.5D;
        final double y = pos.getY() + 0.55D;
        final double z = pos.getZ() + 0.5D;
        serverLevel.sendParticles(particle, x, y, z, count, 0.34D, 0.26D, 0.34D, speed);
        // Tree-style jobs breaking leaves add one cherry leaf particle when the sakura option is
        // on.
        if (ModConfig.sakuraFallAnimationEnabled
            && this.profile.treeStyle()
            && state.getBlock() instanceof LeavesBlock) {
          serverLevel.sendParticles(ParticleTypes.CHERRY_LEAVES, x, y, z, 1, 0.28D, 0.20D, 0.28D, 0.010D);
        }
      }
    }
  }
}
