// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.util.ResourceLocation;

/**
 * A texture pack zip, opened at each call. The entry name is built from the location's getters.
 */
public class FileResourcePack {
    private final File zip;

    public FileResourcePack(File zip) {
        this.zip = zip;
    }

    public InputStream getInputStream(ResourceLocation location) throws IOException {
        try (ZipFile file = new ZipFile(this.zip)) {
            ZipEntry entry = file.getEntry(entryName(location));
            if (entry == null) {
                throw new FileNotFoundException(entryName(location) + " in " + this.zip);
            }

            try (InputStream input = file.getInputStream(entry)) {
                return new ByteArrayInputStream(input.readAllBytes());
            }
        }
    }

    public boolean resourceExists(ResourceLocation location) {
        try (ZipFile file = new ZipFile(this.zip)) {
            return file.getEntry(entryName(location)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static String entryName(ResourceLocation location) {
        return "assets/" + location.getResourceDomain() + "/" + location.getResourcePath();
    }
}
