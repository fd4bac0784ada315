// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

/**
 * A blockstate file: variant name to its models.
 */
public class ModelBlockDefinition {
    private final Map<String, VariantList> variants;

    public ModelBlockDefinition(Map<String, VariantList> variants) {
        this.variants = variants;
    }

    public boolean hasVariant(String name) {
        return this.variants.containsKey(name);
    }

    public VariantList getVariant(String name) {
        // Null when absent; the game's definition throws instead.
        return this.variants.get(name);
    }
}
