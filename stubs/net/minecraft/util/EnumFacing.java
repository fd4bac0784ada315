// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.util;

import java.util.Locale;

public enum EnumFacing {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public String getName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
