/*
 * Tile-entity block variants, each flagged by whether it has a second, active look. getName
 * returns the constant name unchanged, so a constant's spelling is both its blockstate type value
 * and the stem of its texture names. The tests build type=<name> for every constant and
 * type=<name>_active only where hasActive is true; macerator, for example, gives faces
 * ic2:blocks/macerator_north and ic2:blocks/macerator_active_north. Renaming a constant or
 * changing its flag therefore changes which variants and sprites exist.
 */
package ic2.core.ref;

import ic2.core.block.state.IIdProvider;

public enum TeBlock implements IIdProvider {
    /**
     * Every constant from here to wind_kinetic_generator passes true and so gets an _active
     * variant.
     */
    advanced_miner(true),
    blast_furnace(true),
    block_cutter(true),
    canner(true),
    centrifuge(true),
    compressor(true),
    condenser(true),
    crop_harvester(true),
    cropmatron(true),
    electric_furnace(true),
    electrolyzer(true),
    extractor(true),
    fermenter(true),
    fluid_bottler(true),
    fluid_distributor(true),
    fluid_regulator(true),
    induction_furnace(true),
    iron_furnace(true),
    item_buffer(true),
    liquid_heat_exchanger(true),
    macerator(true),
    magnetizer(true),
    mass_fabricator(true),
    matter_generator(true),
    metal_former(true),
    miner(true),
    ore_washing_plant(true),
    pattern_storage(true),
    pump(true),
    recycler(true),
    replicator(true),
    solar_distiller(true),
    solid_canner(true),
    sorting_machine(true),
    steam_generator(true),
    teleporter(true),
    terraformer(true),
    tesla_coil(true),
    generator(true),
    geo_generator(true),
    kinetic_generator(true),
    nuclear_reactor(true),
    rt_generator(true),
    semifluid_generator(true),
    solar_generator(true),
    stirling_generator(true),
    water_generator(true),
    wind_generator(true),
    electric_heat_generator(true),
    fluid_heat_generator(true),
    rt_heat_generator(true),
    solid_heat_generator(true),
    electric_kinetic_generator(true),
    manual_kinetic_generator(true),
    steam_kinetic_generator(true),
    stirling_kinetic_generator(true),
    water_kinetic_generator(true),
    wind_kinetic_generator(true),
    /**
     * From here on the flag is false: each block has one look, with no _active variant or
     * textures.
     */
    trade_o_mat(false),
    energy_o_mat(false),
    reactor_access_hatch(false),
    reactor_chamber(false),
    reactor_fluid_port(false),
    reactor_redstone_port(false),
    batbox(false),
    cesu(false),
    chargepad_batbox(false),
    chargepad_cesu(false),
    chargepad_mfe(false),
    chargepad_mfsu(false),
    mfe(false),
    mfsu(false),
    ev_transformer(false),
    hv_transformer(false),
    mv_transformer(false),
    lv_transformer(false),
    itnt(false),
    nuke(false),
    personal_chest(false);

    /**
     * Set once per constant by the constructor.
     */
    private final boolean hasActive;

    TeBlock(boolean hasActive) {
        this.hasActive = hasActive;
    }

    @Override
    public String getName() {
        return this.name();
    }

    /**
     * Machines and generators have a second, active look with its own textures.
     */
    public boolean hasActive() {
        return this.hasActive;
    }
}
