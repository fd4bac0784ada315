// Stand-in for the game's launcher, which no registry serves: only what the mod and the example call.
package net.minecraft.launchwrapper;

import java.util.HashMap;
import java.util.Map;

public class Launch {
    /**
     * Nothing fills it here, unlike the launcher.
     */
    public static Map<String, Object> blackboard = new HashMap<>();
}
