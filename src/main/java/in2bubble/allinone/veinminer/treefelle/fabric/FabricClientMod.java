/*
 * Client entry point that accepts the server's config payload and starts the activation key and
 * the shared client logic.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class FabricClientMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
            ServerConfigPayload.TYPE,
            (payload, context) -> context.client().execute(() -> AllInOneVeinMinerTreeFelleClient.onServerConfig(
                payload.serverControlled(),
                payload.operator(),
                payload.data()
            ))
        );
        // Both init calls run once here, after the receiver is registered.
        ActivationKeyClient.init();
        AllInOneVeinMinerTreeFelleClient.init();
    }
}
