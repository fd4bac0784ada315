/*
 * Maps an ItemName and an optional subtype to an ic2 model location; a null type leaves out the
 * subtype segment.
 */
package ic2.core.item;

import ic2.core.ref.ItemName;

import net.minecraft.util.ResourceLocation;

public class ItemIC2 {
    /**
     * Example: wrench gives ic2:wrench, crafting with power_unit gives ic2:crafting/power_unit.
     */
    public static ResourceLocation getModelLocation(ItemName name, String type) {
        return new ResourceLocation("ic2", type == null ? name.name() : name.name() + "/" + type);
    }
}
