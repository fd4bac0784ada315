/*
 * Item names, used by their constant names as model paths under models/item in the tests.
 */
package ic2.core.ref;

public enum ItemName {
    crafting,
    upgrade_kit,
    foam_sprayer,
    wrench,
    weeding_trowel,
    chainsaw,
    diamond_drill,
    drill,
    electric_hoe,
    electric_treetap,
    electric_wrench,
    iridium_drill,
    mining_laser,
    nano_saber,
    wind_meter
}
