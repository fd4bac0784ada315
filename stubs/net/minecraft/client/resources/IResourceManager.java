// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /**
     * The file assets/<domain>/<path>; a missing one is a FileNotFoundException.
     */
    InputStream getInputStream(ResourceLocation location) throws IOException;
}
