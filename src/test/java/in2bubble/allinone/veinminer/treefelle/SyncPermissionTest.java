package in2bubble.allinone.veinminer.treefelle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.fabric.FabricMod;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigPayload;
import in2bubble.allinone.veinminer.treefelle.network.SyncCustomBlocksPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dedicated server takes a settings sync only from an op; anyone else gets the server's settings back. */
class SyncPermissionTest {

    private static final String SERVER_CONFIG = "all-in-one-veinminer:server_config";
    /** Payload types register once per class loader. */
    private static boolean initialized;

    @TempDir
    Path gameDir;

    @Test
    void nonOpSyncIsAnsweredWithTheServersSettingsAndAnOpSyncIsSaved() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        if (!initialized) {
            new FabricMod().onInitialize();
            initialized = true;
        } else {
            ModConfig.load();
        }
        Path file = gameDir.resolve("config/veinminer.properties");
        MinecraftServer server = new MinecraftServer(true, null);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Guest");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player);
        List<ServerConfigPayload> replies = new ArrayList<>();
        connection.toClient = (channel, bytes) -> replies.add(
            (ServerConfigPayload) PayloadTypeRegistry.clientboundPlay().decode(channel, bytes));
        connection.clientChannels = Set.of(SERVER_CONFIG);
        player.connection = connection;

        String settings = ModConfig.serializeAllSettings();
        String fileBefore = Files.readString(file);
        String edited = settings + "minecraft:glass,3,PICKAXE,true;";
        byte[] sync = PayloadTypeRegistry.serverboundPlay().encode(new SyncCustomBlocksPayload(edited));
        String channel = SyncCustomBlocksPayload.TYPE.id().toString();

        connection.receive(channel, sync);
        assertEquals(settings, ModConfig.serializeAllSettings());
        assertEquals(fileBefore, Files.readString(file));
        assertEquals(List.of(new ServerConfigPayload(true, false, settings)), replies);

        server.getPlayerList().op(new NameAndId(profile));
        connection.receive(channel, sync);
        assertEquals(edited, ModConfig.serializeAllSettings());
        assertTrue(Files.readString(file).contains("custom.0.blockId=minecraft\\:glass"));
        assertEquals(new ServerConfigPayload(true, true, edited), replies.get(1), "the broadcast reaches the op too");
    }
}
