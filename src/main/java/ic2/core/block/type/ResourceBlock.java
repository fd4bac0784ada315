/*
 * Resource block variants; getName returns each constant's own name, which the tests put into
 * type=<name> blockstate keys.
 */
package ic2.core.block.type;

import ic2.core.block.state.IIdProvider;

public enum ResourceBlock implements IIdProvider {
    machine,
    advanced_machine,
    reactor_vessel,
    uranium_block;

    @Override
    public String getName() {
        return this.name();
    }
}
