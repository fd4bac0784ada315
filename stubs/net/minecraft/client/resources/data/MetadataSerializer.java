// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MetadataSerializer {
    /**
     * The named section of a .mcmeta file, or null when it has none. Only "animation" is known.
     */
    public IMetadataSection parseMetadataSection(String name, JsonObject json) {
        if (!"animation".equals(name) || !json.has(name)) {
            return null;
        }

        JsonObject section = json.getAsJsonObject(name);
        List<AnimationFrame> frames = new ArrayList<>();
        if (section.has("frames")) {
            // A frame is its index, or {"index": i, "time": t}.
            for (JsonElement frame : section.getAsJsonArray("frames")) {
                if (frame.isJsonPrimitive()) {
                    frames.add(new AnimationFrame(frame.getAsInt(), -1));
                } else {
                    JsonObject object = frame.getAsJsonObject();
                    frames.add(new AnimationFrame(object.get("index").getAsInt(), getInt(object, "time", -1)));
                }
            }
        }

        return new AnimationMetadataSection(frames, getInt(section, "width", -1), getInt(section, "height", -1), getInt(section, "frametime", 1), section.has("interpolate") && section.get("interpolate").getAsBoolean());
    }

    private static int getInt(JsonObject json, String name, int fallback) {
        return json.has(name) ? json.get(name).getAsInt() : fallback;
    }
}
