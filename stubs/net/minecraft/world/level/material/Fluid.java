// Stand-in for Minecraft's Fluid (not the real library): a fluid kind with its fluid tags.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Identifier id;
    final Set<TagKey<Fluid>> tags;
    private final FluidState defaultState;

    @SafeVarargs
    Fluid(String name, TagKey<Fluid>... tags) {
        this.id = Identifier.withDefaultNamespace(name);
        this.tags = Set.of(tags);
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
