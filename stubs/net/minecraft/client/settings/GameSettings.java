// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.settings;

public class GameSettings {
    public int mipmapLevels = 4;
}
