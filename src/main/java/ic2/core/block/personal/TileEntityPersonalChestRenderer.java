/*
 * Client-only renderer whose texture location names the same newsafe image that the tests' pack
 * supplies at their SAFE path.
 */
package ic2.core.block.personal;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class TileEntityPersonalChestRenderer {
    private static final ResourceLocation texture = new ResourceLocation("ic2", "textures/models/newsafe.png");
}
