// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.ResourceLocation;

public class Variant {
    private final ResourceLocation modelLocation;

    public Variant(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public ResourceLocation getModelLocation() {
        return this.modelLocation;
    }
}
