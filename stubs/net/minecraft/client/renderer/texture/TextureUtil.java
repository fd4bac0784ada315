// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * No GL: a texture id is a number, and what is uploaded to it is kept here.
 */
public class TextureUtil {
    public static final Map<Integer, BufferedImage> uploaded = new HashMap<>();
    private static int nextId = 1;

    public static int glGenTextures() {
        return nextId++;
    }

    public static void deleteTexture(int id) {
        uploaded.remove(id);
    }

    public static int uploadTextureImageAllocate(int id, BufferedImage image, boolean blur, boolean clamp) {
        uploaded.put(id, image);
        return id;
    }
}
