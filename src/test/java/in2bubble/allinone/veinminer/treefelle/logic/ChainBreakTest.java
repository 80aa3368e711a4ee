package in2bubble.allinone.veinminer.treefelle.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.fabric.FabricPlatform;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each chain through GameplayTriggers.startChain and ChainBreakScheduler.tickJobs, as a break would start it. */
class ChainBreakTest {

    @TempDir
    static Path gameDir;

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void world() {
        FabricLoader.getInstance().setGameDir(gameDir);
        AllInOneVeinMinerTreeFelle.init(new FabricPlatform());
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Tester");
        MinecraftServer server = new MinecraftServer(false, profile);
        level = server.overworld();
        player = new ServerPlayer(server, level, profile);
    }

    @Test
    void fellsTreeWithItsLeavesAndWearsTheAxeOncePerLog() {
        fill(2, 67, 2, 4, 68, 4, Blocks.OAK_LEAVES);
        fill(9, 68, 3, 9, 68, 3, Blocks.OAK_LEAVES);
        fill(3, 64, 3, 3, 68, 3, Blocks.OAK_LOG);
        ItemStack axe = hold(Items.IRON_AXE);

        assertTrue(chain(3, 64, 3, axe));

        assertEquals(1, level.blocks().size(), "only the far leaves stay");
        assertEquals(5, axe.getDamageValue());
        assertEquals(5, drops(Items.OAK_LOG));
        assertEquals(0, drops(Items.OAK_LEAVES));
    }

    @Test
    void minesOnlyTheVeinOfTheOriginsOre() {
        fill(0, 60, 0, 4, 62, 2, Blocks.STONE);
        fill(1, 61, 1, 3, 61, 1, Blocks.IRON_ORE);
        fill(4, 62, 2, 4, 62, 2, Blocks.IRON_ORE);
        fill(1, 60, 1, 1, 60, 1, Blocks.GOLD_ORE);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE);

        assertTrue(chain(1, 61, 1, pickaxe));

        assertEquals(4, drops(Items.IRON_ORE));
        assertEquals(Blocks.GOLD_ORE, level.getBlockState(new BlockPos(1, 60, 1)).getBlock());
        assertEquals(41, level.blocks().size(), "the stone and the gold stay");
        assertEquals(4, pickaxe.getDamageValue());
    }

    @Test
    void digsAFlatSquareOfShovelBlocks() {
        fill(-3, 63, -3, 3, 63, 3, Blocks.DIRT);
        fill(0, 64, 0, 0, 64, 0, Blocks.SAND);
        fill(1, 63, 1, 1, 63, 1, Blocks.STONE);
        ItemStack shovel = hold(Items.IRON_SHOVEL);

        assertTrue(chain(0, 63, 0, shovel));

        assertEquals(49 - 9 + 1 + 1, level.blocks().size(), "3x3 less the stone, the sand above stays");
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(1, 63, 1)).getBlock());
        assertEquals(8, shovel.getDamageValue());
    }

    @Test
    void customRuleBreaksUpToItsCountAtTheDurabilityMultiplier() {
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:oak_planks", 4, "AXE", true));
        ModConfig.difficultyControlMode = ModConfig.DifficultyControlMode.CUSTOM;
        ModConfig.customDurabilityMultiplier = 3;
        fill(0, 64, 0, 9, 64, 0, Blocks.OAK_PLANKS);

        assertFalse(chain(0, 64, 0, hold(Items.IRON_PICKAXE)), "a wrong tool starts no chain");
        ItemStack axe = hold(Items.IRON_AXE);
        assertTrue(chain(0, 64, 0, axe));

        assertEquals(6, level.blocks().size());
        assertEquals(12, axe.getDamageValue());
    }

    private boolean chain(int x, int y, int z, ItemStack tool) {
        BlockPos pos = new BlockPos(x, y, z);
        boolean started = GameplayTriggers.startChain(level, pos, level.getBlockState(pos), player, tool);
        for (int tick = 0; tick < 100; tick++) {
            ChainBreakScheduler.tickJobs();
        }
        return started;
    }

    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    private int drops(Item item) {
        return (int) level.entities.stream()
            .filter(e -> e instanceof ItemEntity drop && drop.getItem().is(item)).count();
    }

    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }
}
