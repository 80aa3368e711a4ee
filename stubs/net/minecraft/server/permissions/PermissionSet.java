// Stand-in for Minecraft's PermissionSet (not the real library): the permissions one player holds.
package net.minecraft.server.permissions;

public interface PermissionSet {

    boolean hasPermission(Permission permission);
}
