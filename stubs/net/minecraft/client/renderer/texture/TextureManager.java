// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, ITextureObject> textures = new LinkedHashMap<>();
    private final IResourceManager resourceManager;

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public ITextureObject getTexture(ResourceLocation location) {
        return this.textures.get(location);
    }

    /**
     * Loads the texture and keeps it under the location; false when it could not be read.
     */
    public boolean loadTexture(ResourceLocation location, ITextureObject texture) {
        try {
            texture.loadTexture(this.resourceManager);
        } catch (IOException e) {
            // Nothing is stored on failure, so getTexture gives null; the game's manager stores
            // its missing texture here.
            return false;
        }

        this.textures.put(location, texture);
        return true;
    }
}
