/*
 * Crafting item subtypes, each named by its constant for model paths.
 */
package ic2.core.item.type;

import ic2.core.block.state.IIdProvider;

public enum CraftingItemType implements IIdProvider {
    small_power_unit,
    power_unit;

    @Override
    public String getName() {
        return this.name();
    }
}
