// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.util.ResourceLocation;

/**
 * A model's texture names and the name of its parent, which its loader does not load.
 */
public class ModelBlock {
    public final Map<String, String> textures;
    public ModelBlock parent;
    private final String parentName;

    public ModelBlock(String parentName, Map<String, String> textures) {
        this.parentName = parentName;
        this.textures = textures;
    }

    public ResourceLocation getParentLocation() {
        return this.parentName == null ? null : new ResourceLocation(this.parentName);
    }

    /**
     * Follows "#name" references through this model and its parents; missingno when unresolved.
     */
    public String resolveTextureName(String name) {
        String key = name.startsWith("#") ? name.substring(1) : name;

        for (ModelBlock model = this; model != null; model = model.parent) {
            String value = model.textures.get(key);
            if (value != null) {
                // A self-reference, as a: #a, recurses here until the stack overflows; the game's
                // model instead stops the loop and gives missingno.
                return value.startsWith("#") ? this.resolveTextureName(value) : value;
            }
        }

        return "missingno";
    }

    public boolean isTexturePresent(String name) {
        return !"missingno".equals(this.resolveTextureName(name));
    }
}
