/*
 * Package-visible holder for the pack file IC2.preInit finds; it stays null when there is no pack.
 */
package ic2.core;

import java.io.File;

public class ProfileManager {
    static File pack;

    /**
     * The texture pack found at preInit, or null when there is none.
     */
    static File getPack() {
        return pack;
    }
}
