// Stand-in for Minecraft's EquipmentSlot (not the real library): the hand slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
