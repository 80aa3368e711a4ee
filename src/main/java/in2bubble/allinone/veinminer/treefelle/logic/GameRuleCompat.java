/*
 * Reports whether blocks drop items in a level by reading the BLOCK_DROPS gamerule; any level that
 * is not a ServerLevel gives false.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/** Small compatibility layer for gamerule access. */
public final class GameRuleCompat {

  private GameRuleCompat() {}

  public static boolean doTileDrops(final Level level) {
    return level instanceof ServerLevel serverLevel
        && serverLevel.getGameRules().get(GameRules.BLOCK_DROPS);
  }
}
