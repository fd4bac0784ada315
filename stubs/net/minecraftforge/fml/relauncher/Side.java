// Stand-in for the game's mod loader, which no registry serves: only what the mod and the example call.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
