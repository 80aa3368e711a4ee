/*
 * Common entry point that hands a FabricPlatform to the shared core and then ties the core to
 * Fabric events. Each server tick ends by advancing scheduled chain-break jobs. Break events are
 * checked before vanilla handling and cleaned up after it. Four payload types are registered by
 * direction, three to the server and one to the client, and each server-bound payload and the join
 * event are routed to a core handler.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakScheduler;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;
import in2bubble.allinone.veinminer.treefelle.logic.GameplayTriggers;
import in2bubble.allinone.veinminer.treefelle.logic.PlayerPlacedLogTracker;
import in2bubble.allinone.veinminer.treefelle.network.ActivationKeyPayload;
import in2bubble.allinone.veinminer.treefelle.network.RequestServerConfigPayload;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigPayload;
import in2bubble.allinone.veinminer.treefelle.network.SyncCustomBlocksPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class FabricMod implements ModInitializer {
    @Override
    public void onInitialize() {
        // The core gets its platform before any callback is registered, since those callbacks call
        // into the core.
        AllInOneVeinMinerTreeFelle.init(new FabricPlatform());

        // Pending chain jobs advance once per server tick, after the tick's world update.
        ServerTickEvents.END_SERVER_TICK.register(server -> ChainBreakScheduler.tickJobs());
        // A started chain (or a protected tool) cancels the vanilla break of the origin block.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
            !GameplayTriggers.onBreakAttempt(world, pos, state, player));
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Runs only on the server and only for logs, so the broken position loses its
            // player-placed mark and a later block there starts unmarked.
            if (!world.isClientSide() && ChainBreakerLogic.isLog(state)) {
                PlayerPlacedLogTracker.unmark(world, pos);
            }
        });

        // Each type is registered for the direction it is sent in; FabricPlatform sends the
        // server-bound ones from the client and ServerConfigPayload from the server.
        PayloadTypeRegistry.serverboundPlay().register(SyncCustomBlocksPayload.TYPE, SyncCustomBlocksPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestServerConfigPayload.TYPE, RequestServerConfigPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ServerConfigPayload.TYPE, ServerConfigPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ActivationKeyPayload.TYPE, ActivationKeyPayload.STREAM_CODEC);

        // Each joining player triggers the core's join handler with the server and that player.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            AllInOneVeinMinerTreeFelle.onPlayerJoin(server, handler.player));
        // Settings text from a client is passed with the sending player and the server.
        ServerPlayNetworking.registerGlobalReceiver(
            SyncCustomBlocksPayload.TYPE,
            (payload, context) -> AllInOneVeinMinerTreeFelle.onSyncSettings(context.server(), context.player(), payload.data())
        );
        // The raw integer key state from the client goes straight to the core with its player.
        ServerPlayNetworking.registerGlobalReceiver(
            ActivationKeyPayload.TYPE,
            (payload, context) -> AllInOneVeinMinerTreeFelle.onActivationKey(context.player(), payload.state())
        );
        // This request carries no data; the core replies using the server and player.
        ServerPlayNetworking.registerGlobalReceiver(
            RequestServerConfigPayload.TYPE,
            (payload, context) -> AllInOneVeinMinerTreeFelle.onRequestServerConfig(context.server(), context.player())
        );
    }
}
