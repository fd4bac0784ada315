package ic2.core;

import static ic2.core.GameFolder.colour;
import static ic2.core.GameFolder.strip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.core.util.ReflectionUtil;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.data.AnimationMetadataSection;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Each test stitches the atlas of a GameFolder as the game does: the mod's preInit, then the
 * stand-in's TextureMap posting the stitch event on the bus.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SuddenlyTexturesTest {
    static final String MACHINES = "ic2/textures/blocks/machine/";
    static final String ITEMS = "ic2/textures/items/";

    /**
     * First, as the bus keeps what preInit registers.
     */
    @Test
    @Order(1)
    void startRegistersTheTexturesOnlyWithAPack() throws Exception {
        GameFolder game = new GameFolder();
        game.pack = null;
        assertTrue(game.stitch().sprites.isEmpty());

        game = new GameFolder();
        game.pack.put(ITEMS + "itemToolWrench.png", strip(16, 16, 40));
        game.pack.put(MACHINES + "blockMacerator.png", strip(96, 16, 0));
        TextureMap map = game.stitch();
        assertEquals(colour(40), map.sprites.get("ic2:items/wrench").getFrameTextureData(0)[0][0]);
        assertEquals(colour(3), map.sprites.get("ic2:blocks/macerator_north").getFrameTextureData(0)[0][0]);
    }

    @Test
    void animationWithoutFrameListShowsEachFrameOnceInOrder() throws Exception {
        GameFolder game = new GameFolder();
        game.pack.put(ITEMS + "itemToolDrill.png", strip(16, 48, 0));
        game.pack.put(ITEMS + "itemToolDrill.png.mcmeta", "{\"animation\": {}}");
        TextureAtlasSprite sprite = game.stitch().sprites.get("ic2:items/drill");
        assertEquals(3, sprite.getFrameCount());
        assertEquals(3, ((AnimationMetadataSection)ReflectionUtil.getValue(sprite, AnimationMetadataSection.class)).getFrameCount());

        for (int frame = 0; frame < 3; ++frame) {
            assertEquals(colour(frame), sprite.getFrameTextureData(frame)[0][0]);
        }
    }
}
