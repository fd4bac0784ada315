/*
 * Mod entry point: its pre-initialisation handler turns a textures.zip under the config folder
 * into shared state for ProfileManager and subscribes SuddenlyTextures to Forge events, and does
 * neither when the file is absent.
 */
package ic2.core;

import ic2.core.util.Log;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = "ic2")
public class IC2 {
    public static Log log = new Log();

    /**
     * The texture pack is <mod config dir>/ic2/textures.zip. Only when it exists are the
     * replacement textures registered for the atlas stitch.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        File pack = new File(event.getModConfigurationDirectory(), "ic2/textures.zip");
        if (pack.isFile()) {
            ProfileManager.pack = pack;
            // Registering the class itself subscribes only its static handler methods.
            MinecraftForge.EVENT_BUS.register(SuddenlyTextures.class);
        }
    }
}
