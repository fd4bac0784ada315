// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ModelBakery {
    protected final IResourceManager resourceManager;

    public ModelBakery(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Reads <path>.json: {"parent": ..., "textures": {...}}. The parent is named, not loaded.
     */
    protected ModelBlock loadModel(ResourceLocation location) throws IOException {
        JsonObject json = this.readJson(location.getResourceDomain(), location.getResourcePath() + ".json");
        Map<String, String> textures = new HashMap<>();
        if (json.has("textures")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("textures").entrySet()) {
                textures.put(entry.getKey(), entry.getValue().getAsString());
            }
        }

        // Only parent and textures are read here; the game's model parser also reads elements,
        // display transforms and ambient occlusion.
        return new ModelBlock(json.has("parent") ? json.get("parent").getAsString() : null, textures);
    }

    protected JsonObject readJson(String domain, String path) throws IOException {
        try (Reader reader = new InputStreamReader(this.resourceManager.getInputStream(new ResourceLocation(domain, path)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
