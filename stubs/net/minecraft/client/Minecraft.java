// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.FolderResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;

/**
 * The client over a game folder; the newest one made is the running one.
 */
public class Minecraft {
    private static Minecraft instance;
    public final GameSettings gameSettings = new GameSettings();
    public final TextureManager renderEngine;
    private final IResourceManager resourceManager;

    /**
     * Takes only the game folder, unlike the game's constructor, which takes a GameConfiguration.
     */
    public Minecraft(File gameDir) {
        this.resourceManager = new FolderResourceManager(gameDir);
        this.renderEngine = new TextureManager(this.resourceManager);
        instance = this;
    }

    public static Minecraft getMinecraft() {
        return instance;
    }

    public IResourceManager getResourceManager() {
        return this.resourceManager;
    }
}
