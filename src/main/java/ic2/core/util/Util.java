/*
 * Reads a flag from the launch blackboard; a missing or non-Boolean value counts as false.
 */
package ic2.core.util;

import net.minecraft.launchwrapper.Launch;

public class Util {
    /**
     * True in a development environment, where the game runs under deobfuscated names.
     */
    public static boolean inDev() {
        return Boolean.TRUE.equals(Launch.blackboard.get("fml.deobfuscatedEnvironment"));
    }
}
