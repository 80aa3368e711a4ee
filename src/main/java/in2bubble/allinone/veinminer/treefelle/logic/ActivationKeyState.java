/*
 * Keeps a per-player override of whether the activation key counts as held, stored in a concurrent
 * map keyed by UUID. A player with no entry follows crouching instead.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/** Per-player activation key state, for keys that do not follow the sneak mechanic. */
public final class ActivationKeyState {

  public static final int FOLLOW_SNEAK = 0;
  public static final int HELD = 1;
  public static final int RELEASED = 2;

  private static final Map<UUID, Integer> STATES = new ConcurrentHashMap<>();

  private ActivationKeyState() {}

  /**
   * Only HELD and RELEASED are stored. FOLLOW_SNEAK or any other value removes the entry, so get
   * returns FOLLOW_SNEAK again.
   */
  public static void set(UUID player, int state) {
    if (state == HELD || state == RELEASED) {
      STATES.put(player, state);
    } else {
      STATES.remove(player);
    }
  }

  public static void clear(UUID player) {
    STATES.remove(player);
  }

  public static int get(UUID player) {
    return STATES.getOrDefault(player, FOLLOW_SNEAK);
  }

  /**
   * With no stored state the answer is player.isCrouching(); otherwise it is true only for HELD.
   */
  public static boolean isHeld(Player player) {
    int state = get(player.getUUID());
    if (state == FOLLOW_SNEAK) {
      return player.isCrouching();
    }
    return state == HELD;
  }
}
