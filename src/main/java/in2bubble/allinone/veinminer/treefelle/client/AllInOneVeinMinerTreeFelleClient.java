/*
 * Client-side view of who controls the mod's settings. It tracks whether the server controls them
 * and whether this client may edit them. onServerConfig applies the server's serialized settings.
 * On a remote server it also remembers the connection and blocks saves, so the server's values
 * never overwrite the local file, and endRemoteSession reloads that file once the connection
 * changes or an integrated session starts. onActivationKeyTick sends the key state only when it
 * differs from the last state sent on the current connection. syncSettingsToServer pushes local
 * settings only when the client is allowed to; otherwise it asks for the server's copy.
 */
package in2bubble.allinone.veinminer.treefelle.client;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ActivationKeyState;
import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AllInOneVeinMinerTreeFelleClient {

    public static final Logger LOGGER =
        LoggerFactory.getLogger("all-in-one-veinminer");

    /**
     * These defaults describe local play, with no server control and full edit rights;
     * endRemoteSession restores the same values.
     */
    public static boolean serverControlled = false;
    public static boolean clientIsServerOperator = true;

    private AllInOneVeinMinerTreeFelleClient() {}

    public static void init() {
        LOGGER.info(
            "All-in-One VeinMiner & TreeFelle v"
            + AllInOneVeinMinerTreeFelle.MOD_VERSION
            + " - Client Initialized (ExampleAuthor)"
        );
    }

    // =========================================================
    //  Server-sent configuration
    // =========================================================

    private static boolean remoteSession = false;
    /**
     * Holds the connection that delivered the remote settings; it is compared by reference to
     * detect a disconnect or a move to another server.
     */
    private static Object remoteConnection = null;

    public static void onServerConfig(
        boolean controlledByServer,
        boolean operator,
        String data
    ) {
        Minecraft mc = Minecraft.getInstance();
        boolean integratedSession = mc.hasSingleplayerServer();

        // A config packet that arrives in singleplayer right after a remote session only ends that
        // session and reloads the local file; the packet's own data is not applied.
        if (integratedSession && remoteSession) {
            endRemoteSession();
            return;
        }
        serverControlled = controlledByServer;
        clientIsServerOperator = operator;
        // Remote settings are applied in memory only; saveSuppressed keeps them from being written
        // over the local config.
        if (!integratedSession) {
            remoteSession = true;
            remoteConnection = mc.getConnection();
            ModConfig.saveSuppressed = true;
        }

        ModConfig.deserializeAllSettings(data, true);
        ModConfig.clampCustomEntryCounts();
        ModConfig.clampCustomEntryLimit();
    }

    private static void endRemoteSession() {
        remoteSession = false;
        remoteConnection = null;
        ModConfig.saveSuppressed = false;
        serverControlled = false;
        clientIsServerOperator = true;
        // The reload runs after saveSuppressed is cleared and replaces the server's in-memory
        // values with the player's own saved ones.
        ModConfig.load();
    }

    private static void refreshRemoteSession() {
        // This is called only from canConfigureServerSettings, so a stale remote session is
        // noticed only when permissions are checked.
        if (!remoteSession) return;

        Minecraft mc = Minecraft.getInstance();
        // The session stays valid while a world is loaded and the connection is the same object
        // that was seen when the config arrived.
        if (mc.level != null &&
            mc.getConnection() == remoteConnection) {
            return;
        }

        endRemoteSession();
    }

    // =========================================================
    //  Activation-key synchronisation
    //
    //  The client sends its activation-key state to the server
    //  only when the state actually changes. The cache resets
    //  with the connection so a rejoin resends the state.
    // =========================================================

    private static int lastSentActivation = ActivationKeyState.FOLLOW_SNEAK;
    private static Object activationConnection = null;

    public static void onActivationKeyTick(
        boolean keyBound,
        boolean keyDown
    ) {
        Object conn = Minecraft.getInstance().getConnection();
        // Any change of connection resets the cache, including the change to null on disconnect.
        // Example: the key is held and the player reconnects, so the cache becomes FOLLOW_SNEAK,
        // HELD now differs from it, and HELD is sent again.
        if (conn != activationConnection) {
            activationConnection = conn;
            lastSentActivation = ActivationKeyState.FOLLOW_SNEAK;
        }

        if (conn == null) return;

        // An unbound key follows sneaking; a bound key reports held or released.
        int state = !keyBound ? ActivationKeyState.FOLLOW_SNEAK
            : (keyDown ? ActivationKeyState.HELD : ActivationKeyState.RELEASED);

        if (state == lastSentActivation) return;

        // The cache is updated only when a send is possible, so if the platform cannot send yet,
        // the same state is tried again on the next tick.
        if (Platforms.get().canSendActivationKey()) {
            Platforms.get().sendActivationKey(state);
            lastSentActivation = state;
        }
    }

    // =========================================================
    //  Sync / request helpers
    // =========================================================

    public static void syncSettingsToServer() {
        // A non-operator in a server-controlled session cannot push settings; requesting the
        // server's copy instead replaces the local edits with the server's values.
        if (serverControlled && !clientIsServerOperator) {
            requestServerConfig();
            return;
        }

        if (Platforms.get().canSyncSettingsToServer()) {
            Platforms.get()
                .syncSettingsToServer(ModConfig.serializeAllSettings());
        }
    }

    public static void requestServerConfig() {
        if (Platforms.get().canRequestServerConfig()) {
            Platforms.get().requestServerConfig();
        } else {
            // With no channel to the server, the client falls back to the permissions of local
            // play.
            serverControlled = false;
            clientIsServerOperator = true;
        }
    }

    /**
     * The refresh runs first, so a player who has left a remote server gets local edit rights back
     * before the check runs.
     */
    public static boolean canConfigureServerSettings() {
        refreshRemoteSession();
        return !serverControlled || clientIsServerOperator;
    }

    public static boolean canEditSettings() {
        return canConfigureServerSettings();
    }
}
