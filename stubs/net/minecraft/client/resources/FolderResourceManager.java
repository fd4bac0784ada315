// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;

/**
 * Reads the game's resources from <game folder>/assets.
 */
public class FolderResourceManager implements IResourceManager {
    private final File folder;
    private final MetadataSerializer metadataSerializer = new MetadataSerializer();

    public FolderResourceManager(File folder) {
        this.folder = folder;
    }

    @Override
    public InputStream getInputStream(ResourceLocation location) throws IOException {
        return new FileInputStream(new File(this.folder, "assets/" + location.getResourceDomain() + "/" + location.getResourcePath()));
    }
}
