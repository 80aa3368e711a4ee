/*
 * Fabric implementation of the core's Platform. Break permission runs through Fabric's BEFORE
 * break event, the config folder comes from the loader, and network sends check canSend first.
 * Player-placed log positions are kept per chunk as a persistent attachment holding a set of
 * packed longs. The store never edits the attached set in place: each change is made on a copy and
 * written back with setAttached, or the attachment is removed once empty.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import com.mojang.serialization.Codec;

import in2bubble.allinone.veinminer.treefelle.network.ActivationKeyPayload;
import in2bubble.allinone.veinminer.treefelle.network.RequestServerConfigPayload;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigPayload;
import in2bubble.allinone.veinminer.treefelle.network.SyncCustomBlocksPayload;
import in2bubble.allinone.veinminer.treefelle.platform.Platform;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class FabricPlatform implements Platform {
    /**
     * Saved as a plain list of longs; loading builds a mutable HashSet, and set order is not kept.
     */
    private static final Codec<Set<Long>> POSITION_SET_CODEC = Codec.LONG.listOf()
        .xmap(HashSet::new, positions -> List.copyOf(positions));
    /**
     * Persistent, so the set is saved and loaded with its chunk; the initializer supplies an empty
     * set.
     */
    private static final AttachmentType<Set<Long>> PLAYER_PLACED_LOGS = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("all-in-one-veinminer", "player_placed_logs"),
        builder -> builder.initializer(HashSet::new).persistent(POSITION_SET_CODEC)
    );
    private static final PlacedLogStore PLACED_LOGS = new PlacedLogStore() {
        @Override
        public boolean contains(Level world, BlockPos pos) {
            // getAttached returns null when the chunk has no attachment, and contains then reports
            // false.
            Set<Long> positions = world.getChunkAt(pos).getAttached(PLAYER_PLACED_LOGS);
            // asLong packs x, y and z into one long, which is the key stored in the set.
            return positions != null && positions.contains(pos.asLong());
        }

        @Override
        public void add(Level world, BlockPos pos) {
            LevelChunk chunk = world.getChunkAt(pos);
            Set<Long> positions = copy(chunk);
            // A position already present leaves the chunk untouched, so duplicate adds cause no
            // write.
            if (positions.add(pos.asLong())) {
                chunk.setAttached(PLAYER_PLACED_LOGS, positions);
            }
        }

        @Override
        public void remove(Level world, BlockPos pos) {
            LevelChunk chunk = world.getChunkAt(pos);
            Set<Long> positions = copy(chunk);
            // Removing an absent position is a no-op.
            if (!positions.remove(pos.asLong())) {
                return;
            }
            // An empty set drops the attachment entirely, so the chunk saves nothing for it.
            if (positions.isEmpty()) {
                chunk.removeAttached(PLAYER_PLACED_LOGS);
            } else {
                chunk.setAttached(PLAYER_PLACED_LOGS, positions);
            }
        }

        // Always returns a fresh, editable set, empty when nothing is attached.
        private Set<Long> copy(LevelChunk chunk) {
            Set<Long> existing = chunk.getAttached(PLAYER_PLACED_LOGS);
            return existing == null ? new HashSet<>() : new HashSet<>(existing);
        }
    };

    @Override
    public boolean mayBreakBlock(ServerPlayer player, Level world, BlockPos pos, BlockState state) {
        // Runs every BEFORE listener, including this mod's own one from FabricMod, so a chained
        // break is checked the same way as a player's direct break.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, world.getBlockEntity(pos));
    }

    @Override
    public Path configDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public PlacedLogStore placedLogStore() {
        return PLACED_LOGS;
    }

    @Override
    public boolean sendServerConfig(ServerPlayer player, boolean serverControlled, boolean operator, String data) {
        // Returns false without sending when the player's client has not said it can receive this
        // payload.
        if (!ServerPlayNetworking.canSend(player, ServerConfigPayload.TYPE)) {
            return false;
        }

        ServerPlayNetworking.send(player, new ServerConfigPayload(serverControlled, operator, data));
        return true;
    }

    @Override
    public boolean canSyncSettingsToServer() {
        // Each can method checks that the connected server accepts that payload before the
        // matching send method is used.
        return ClientBridge.canSend(SyncCustomBlocksPayload.TYPE);
    }

    @Override
    public void syncSettingsToServer(String data) {
        ClientBridge.send(new SyncCustomBlocksPayload(data));
    }

    @Override
    public boolean canRequestServerConfig() {
        return ClientBridge.canSend(RequestServerConfigPayload.TYPE);
    }

    @Override
    public void requestServerConfig() {
        ClientBridge.send(new RequestServerConfigPayload());
    }

    @Override
    public boolean canSendActivationKey() {
        return ClientBridge.canSend(ActivationKeyPayload.TYPE);
    }

    @Override
    public void sendActivationKey(int state) {
        ClientBridge.send(new ActivationKeyPayload(state));
    }

    /**
     * Holds every client networking call; the three client-to-server send methods and their can
     * checks go through it.
     */
    private static final class ClientBridge {
        static boolean canSend(CustomPacketPayload.Type<?> type) {
            return ClientPlayNetworking.canSend(type);
        }

        static void send(CustomPacketPayload payload) {
            ClientPlayNetworking.send(payload);
        }
    }
}
