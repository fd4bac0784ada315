/*
 * Upgrade kit subtypes, each named by its own constant.
 */
package ic2.core.item.type;

import ic2.core.block.state.IIdProvider;

public enum UpdateKitType implements IIdProvider {
    mfsu;

    @Override
    public String getName() {
        return this.name();
    }
}
