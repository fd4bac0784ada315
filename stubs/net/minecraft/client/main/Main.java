// Stand-in for the game client, which no registry serves: the example, playing the game's part.
package net.minecraft.client.main;

import ic2.core.IC2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Starts the client over a game folder, runs the mod's preInit with <game folder>/config,
 * stitches the atlas once and prints each sprite and standalone texture.
 */
public class Main {
    /**
     * Takes just a game folder, stitches once, prints and returns, unlike the game's Main, which
     * parses launch options and runs the client.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            throw new IllegalArgumentException("usage: Main <game folder>");
        }

        File folder = new File(args[0]);
        // The stand-in uses the development names.
        Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
        Minecraft minecraft = new Minecraft(folder);
        new IC2().preInit(new FMLPreInitializationEvent(new File(folder, "config")));
        new ModelLoader(minecraft.getResourceManager());
        TextureMap map = new TextureMap();
        map.loadTextureAtlas(minecraft.getResourceManager());

        for (TextureAtlasSprite sprite : map.sprites.values()) {
            StringBuilder line = new StringBuilder("sprite " + sprite.getIconName() + " " + sprite.getIconWidth() + "x" + sprite.getIconHeight() + " frames=" + sprite.getFrameCount());

            for (int frame = 0; frame < sprite.getFrameCount(); ++frame) {
                int[][] data = sprite.getFrameTextureData(frame);
                line.append(data == null ? " -" : String.format(" %08x", data[0][0]));
            }

            System.out.println(line);
        }

        for (String name : map.skipped) {
            System.out.println("skipped " + name);
        }

        for (Map.Entry<ResourceLocation, ITextureObject> entry : minecraft.renderEngine.textures.entrySet()) {
            BufferedImage image = TextureUtil.uploaded.get(entry.getValue().getGlTextureId());
            if (image != null) {
                System.out.println("texture " + entry.getKey() + " " + image.getWidth() + "x" + image.getHeight());
            }
        }
    }
}
