// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.block.model;

import java.util.List;

/**
 * The models one variant of a blockstate may take, in the order listed.
 */
public class VariantList {
    private final List<Variant> variants;

    public VariantList(List<Variant> variants) {
        this.variants = variants;
    }

    public List<Variant> getVariantList() {
        return this.variants;
    }
}
