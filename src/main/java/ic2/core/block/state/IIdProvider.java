/*
 * Common contract for the enums that give block and item variants a string name.
 */
package ic2.core.block.state;

public interface IIdProvider {
    String getName();
}
