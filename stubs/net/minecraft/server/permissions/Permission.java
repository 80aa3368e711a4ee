// Stand-in for Minecraft's Permission (not the real library): a named permission a player may hold.
package net.minecraft.server.permissions;

public final class Permission {

    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
