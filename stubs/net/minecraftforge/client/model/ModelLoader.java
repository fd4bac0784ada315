// Stand-in for the game's mod loader, which no registry serves: only what the mod and the example call.
package net.minecraftforge.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelBlockDefinition;
import net.minecraft.client.renderer.block.model.Variant;
import net.minecraft.client.renderer.block.model.VariantList;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ModelLoader extends ModelBakery {
    public ModelLoader(IResourceManager resourceManager) {
        super(resourceManager);
        VanillaLoader.INSTANCE.loader = this;
    }

    /**
     * Reads blockstates/<path>.json: {"variants": {"<name>": {"model": "d:p"} or [...]}}, where a
     * model d:p is d:block/p. A blockstate that can't be read has no variants.
     */
    protected ModelBlockDefinition getModelBlockDefinition(ResourceLocation location) {
        Map<String, VariantList> variants = new HashMap<>();

        try {
            // Read again at each call, and a missing file gives no variants; the game's bakery
            // caches definitions by location and throws a RuntimeException when the blockstate
            // can't be read.
            JsonObject json = this.readJson(location.getResourceDomain(), "blockstates/" + location.getResourcePath() + ".json");

            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("variants").entrySet()) {
                JsonArray models = new JsonArray();
                if (entry.getValue().isJsonArray()) {
                    models = entry.getValue().getAsJsonArray();
                } else {
                    models.add(entry.getValue());
                }

                List<Variant> list = new ArrayList<>();

                for (JsonElement model : models) {
                    ResourceLocation name = new ResourceLocation(model.getAsJsonObject().get("model").getAsString());
                    list.add(new Variant(new ResourceLocation(name.getResourceDomain(), "block/" + name.getResourcePath())));
                }

                variants.put(entry.getKey(), new VariantList(list));
            }
        } catch (IOException e) {
            // no blockstate file: no variants
        }

        return new ModelBlockDefinition(variants);
    }

    /**
     * Holds the loader that the game is using.
     */
    private enum VanillaLoader {
        INSTANCE;

        private ModelLoader loader;
    }
}
