// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The block and item atlas, without the atlas image: its sprites by name.
 */
public class TextureMap {
    public final Map<String, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    /**
     * The names of the sprites whose load failed at the stitch.
     */
    public final List<String> skipped = new ArrayList<>();

    /**
     * Registers the sprite under its name; a name already taken keeps its first sprite.
     */
    public boolean setTextureEntry(TextureAtlasSprite sprite) {
        return this.sprites.putIfAbsent(sprite.getIconName(), sprite) == null;
    }

    /**
     * Lets the mods register their sprites, then loads each one that has a custom loader.
     */
    public void loadTextureAtlas(IResourceManager manager) {
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(this));

        for (Iterator<TextureAtlasSprite> it = this.sprites.values().iterator(); it.hasNext(); ) {
            TextureAtlasSprite sprite = it.next();
            ResourceLocation location = new ResourceLocation(sprite.getIconName());
            if (sprite.hasCustomLoader(manager, location)) {
                if (sprite.load(manager, location, name -> this.sprites.get(name.toString()))) {
                    it.remove();
                    this.skipped.add(sprite.getIconName());
                } else {
                    sprite.generateMipmaps(Minecraft.getMinecraft().gameSettings.mipmapLevels);
                }
            }
        }
    }
}
