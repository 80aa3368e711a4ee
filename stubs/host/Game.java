// Example host's game (a stand-in for Minecraft and the Fabric loader, not the real programs): starts the mod from
// fabric.mod.json, applies its mixins, runs a server, a client or both, and carries out one scripted action at a time.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class Game {

    private static final GameProfile PROFILE =
        new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
    private static final Map<String, Integer> KEYS = Map.of("backspace", 259, "enter", 257, "tab", 258);

    private final JsonObject mod;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private ServerGamePacketListenerImpl serverConnection;
    private Minecraft minecraft;
    private ClientPacketListener clientConnection;
    private int mouseX;
    private int mouseY;
    private int mouseButton;

    /** Starts as the loader does: mixins first, then the main and (on a client) client entrypoints. */
    public Game(String gameDir, boolean client, boolean server) throws Exception {
        FabricLoader.getInstance().setGameDir(Path.of(gameDir));
        mod = json("fabric.mod.json");
        // Each mixins entry is read only as a plain config name, whereas the Fabric loader also
        // accepts an object that gives the config together with an environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            // Only the config's "mixins" array is registered, whereas the Mixin library also
            // applies the classes listed under "client" and "server", so a mixin placed only there
            // is never registered by this host.
            for (JsonElement name : mixins.getAsJsonArray("mixins")) {
                MixinHooks.register(Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
            }
        }
        if (client) {
            minecraft = new Minecraft();
            minecraft.getWindow().setGuiScaledSize(960, 540);
        }
        ((ModInitializer) entrypoint("main")).onInitialize();
        if (client) {
            ((ClientModInitializer) entrypoint("client")).onInitializeClient();
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(minecraft);
            clientConnection = new ClientPacketListener();
            minecraft.setConnection(clientConnection);
            minecraft.level = new ClientLevel();
        }
        if (server) startServer(!client);
        if (client && server) {
            // Integrated: the client owns the server, and the two talk through one pair of connections.
            minecraft.setSingleplayerServer(this.server);
            link(clientConnection::receive, ClientPlayNetworking.channels());
            clientConnection.toServer = serverConnection::receive;
            clientConnection.serverChannels = ServerPlayNetworking.channels();
        }
    }

    private void startServer(boolean dedicated) {
        server = new MinecraftServer(dedicated, dedicated ? null : PROFILE);
        level = server.overworld();
        player = new ServerPlayer(server, level, PROFILE);
        player.setPos(0.5, 64, 0.5);
        serverConnection = new ServerGamePacketListenerImpl(player);
        player.connection = serverConnection;
    }

    /** Where the other game's encoded payloads arrive, and the channels this game receives. */
    public BiConsumer<String, byte[]> inbox() {
        return server != null ? serverConnection::receive : clientConnection::receive;
    }

    public Set<String> channels() {
        return server != null ? ServerPlayNetworking.channels() : ClientPlayNetworking.channels();
    }

    public void link(BiConsumer<String, byte[]> peer, Set<String> peerChannels) {
        if (server != null) {
            serverConnection.toClient = peer;
            serverConnection.clientChannels = peerChannels;
        } else {
            clientConnection.toServer = peer;
            clientConnection.serverChannels = peerChannels;
        }
    }

    /** The player joins the server: the JOIN event fires with its connection. */
    public void join() {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(serverConnection,
            payload -> ServerPlayNetworking.send(player, payload), server);
    }

    public String run(String line) throws ReflectiveOperationException {
        String[] a = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        switch (a[0]) {
            case "fill" -> {
                BlockState state = block(a[7]).defaultBlockState();
                for (int x = Math.min(i(a[1]), i(a[4])); x <= Math.max(i(a[1]), i(a[4])); x++)
                    for (int y = Math.min(i(a[2]), i(a[5])); y <= Math.max(i(a[2]), i(a[5])); y++)
                        for (int z = Math.min(i(a[3]), i(a[6])); z <= Math.max(i(a[3]), i(a[6])); z++)
                            level.setBlock(new BlockPos(x, y, z), state, 3);
            }
            case "place" -> {
                Block block = block(a[4]);
                BlockPos pos = pos(a, 1);
                level.setBlock(pos, block.defaultBlockState(), 3);
                block.setPlacedBy(level, pos, block.defaultBlockState(), player, new ItemStack(block.asItem()));
            }
            case "hold" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(a[1])).orElseThrow());
                for (int k = 2; k < a.length; k++) {
                    if (a[k].matches("\\d+")) {
                        stack.setDamageValue(i(a[k]));
                    } else {
                        var enchantment = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                            .get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(a[k]))).orElseThrow();
                        EnchantmentHelper.updateEnchantments(stack, enchantments -> enchantments.set(enchantment, 1));
                    }
                }
                player.setItemSlot(EquipmentSlot.MAINHAND, stack);
            }
            case "gamemode" -> player.gameMode.changeGameModeForPlayer(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "sneak" -> player.setShiftKeyDown(a[1].equals("on"));
            case "tp" -> player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "break" -> out.append("destroyBlock: ").append(player.gameMode.destroyBlock(pos(a, 1))).append('\n');
            case "tick" -> {
                for (int n = a.length > 1 ? i(a[1]) : 1; n > 0; n--) {
                    if (server != null) server.tickServer();
                    if (minecraft != null) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
                }
            }
            case "op" -> {
                if (a[1].equals("on")) server.getPlayerList().op(new NameAndId(PROFILE));
                else server.getPlayerList().deop(new NameAndId(PROFILE));
            }
            case "show" -> show(out);
            case "config" -> out.append(ModConfig.serializeAllSettings()).append('\n');
            case "key" -> key(a);
            case "screen" -> {
                if (a.length > 3) {
                    minecraft.getWindow().setGuiScale(Double.parseDouble(a[3]));
                    minecraft.getWindow().setGuiScaledSize(i(a[1]), i(a[2]));
                }
                ModMenuApi menu = (ModMenuApi) entrypoint("modmenu");
                minecraft.setScreen(menu.getModConfigScreenFactory().create(minecraft.screen));
            }
            case "click" -> {
                mouseX = i(a[1]);
                mouseY = i(a[2]);
                mouseButton = a.length > 3 ? i(a[3]) : 0;
                minecraft.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, mouseButton), false);
            }
            case "drag" -> {
                int x = i(a[1]);
                int y = i(a[2]);
                minecraft.screen.mouseDragged(new MouseButtonEvent(x, y, mouseButton), x - mouseX, y - mouseY);
                mouseX = x;
                mouseY = y;
            }
            case "release" -> minecraft.screen.mouseReleased(new MouseButtonEvent(i(a[1]), i(a[2]), mouseButton));
            case "scroll" -> minecraft.screen.mouseScrolled(i(a[1]), i(a[2]), 0, Double.parseDouble(a[3]));
            case "type" -> line.trim().substring(4).trim().codePoints()
                .forEach(c -> minecraft.screen.charTyped(new CharacterEvent(c, 0)));
            case "press" -> minecraft.screen.keyPressed(new KeyEvent(KEYS.get(a[1]), 0, 0));
            case "render" -> render(out);
            case "close" -> minecraft.screen.onClose();
            default -> out.append("unknown action: ").append(a[0]).append('\n');
        }
        // The game draws a frame after each input, which is when a screen rebuilds its layout.
        if (minecraft != null && minecraft.screen != null && !a[0].equals("render")) {
            minecraft.screen.extractRenderState(new GuiGraphicsExtractor(), mouseX, mouseY, 0);
        }
        return out.toString();
    }

    private void key(String[] a) {
        KeyMapping mapping = KeyMappingHelper.registered().get(0);
        switch (a[1]) {
            case "bind" -> {
                mapping.setKey(InputConstants.Type.KEYSYM.getOrCreate(i(a[2])));
                KeyMapping.resetMapping();
            }
            case "unbind" -> {
                mapping.setKey(InputConstants.UNKNOWN);
                KeyMapping.resetMapping();
            }
            default -> KeyMapping.set(KeyMappingHelper.getBoundKeyOf(mapping), a[1].equals("down"));
        }
    }

    private void show(StringBuilder out) {
        level.blocks().forEach((pos, state) -> out.append("block ").append(pos).append(' ').append(state).append('\n'));
        for (Entity entity : level.entities) {
            if (entity instanceof ItemEntity item) {
                out.append(String.format(Locale.ROOT, "item %.2f %.2f %.2f %s%n",
                    item.getX(), item.getY(), item.getZ(), item.getItem()));
            }
        }
        ItemStack held = player.getMainHandItem();
        out.append("held ").append(held);
        if (held.isDamageableItem()) out.append(" damage ").append(held.getDamageValue()).append('/').append(held.getMaxDamage());
        out.append('\n');
        for (Component message : player.messages) out.append("chat ").append(message.getString()).append('\n');
        out.append("sounds ").append(level.sounds.size()).append(" particles ").append(level.particlesSent).append('\n');
    }

    private void render(StringBuilder out) {
        if (minecraft.screen == null) {
            out.append("no screen\n");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(graphics, mouseX, mouseY, 0);
        out.append("screen ").append(minecraft.screen.getTitle().getString()).append('\n');
        for (var text : graphics.texts()) {
            out.append(text.x()).append(' ').append(text.y()).append(' ').append(text.text()).append('\n');
        }
    }

    private Object entrypoint(String name) throws ReflectiveOperationException {
        // Only the first class listed under an entrypoint name is instantiated and used, whereas
        // the Fabric loader runs every entrypoint listed under that name.
        String type = mod.getAsJsonObject("entrypoints").getAsJsonArray(name).get(0).getAsString();
        return Class.forName(type).getConstructor().newInstance();
    }

    private static JsonObject json(String resource) throws java.io.IOException {
        try (Reader reader = new InputStreamReader(Game.class.getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).orElseThrow();
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(i(a[from]), i(a[from + 1]), i(a[from + 2]));
    }

    private static int i(String text) {
        return Integer.parseInt(text);
    }
}
