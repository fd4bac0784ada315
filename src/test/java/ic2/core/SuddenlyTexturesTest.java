/*
 * Stitches GameFolder atlases and checks what the pack turned into: sprite pixels and frame counts
 * in TextureMap.sprites, names in skipped, and whole textures in TextureUtil.uploaded. Every test
 * starts from the default folder, edits its maps, stitches and compares against colour numbers
 * from strip. A sprite's first pixel therefore shows which 16px square of which image fed it. The
 * tests share target/game, the launch blackboard and the ic2 logger, so each test restores what it
 * changes there.
 */
package ic2.core;

import static ic2.core.GameFolder.colour;
import static ic2.core.GameFolder.strip;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.core.util.ReflectionUtil;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.ResourceLocation;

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
    static final String SAFE = "ic2/textures/models/newsafe.png";

    /**
     * First, as the bus keeps what preInit registers.
     */
    @Test
    @Order(1)
    void startRegistersTheTexturesOnlyWithAPack() throws Exception {
        GameFolder game = new GameFolder();
        // With no zip nothing is registered, so the stitch must produce no sprites and skip none.
        game.pack = null;
        TextureMap map = game.stitch();
        assertTrue(map.sprites.isEmpty() && map.skipped.isEmpty());

        game = new GameFolder();
        game.pack.put(ITEMS + "itemToolWrench.png", strip(16, 16, 40));
        // 96 pixels wide gives six 16px columns coloured 0 to 5; north reads colour 3, the fourth
        // column.
        game.pack.put(MACHINES + "blockMacerator.png", strip(96, 16, 0));
        map = game.stitch();
        assertEquals(colour(40), pixel(map, "ic2:items/wrench"));
        assertEquals(colour(3), pixel(map, "ic2:blocks/macerator_north"));
    }

    @Test
    void animationWithoutFrameListShowsEachFrameOnceInOrder() throws Exception {
        GameFolder game = new GameFolder();
        // 48 pixels tall gives three 16px frames coloured 0, 1 and 2 from the top.
        game.pack.put(ITEMS + "itemToolDrill.png", strip(16, 48, 0));
        game.pack.put(ITEMS + "itemToolDrill.png.mcmeta", "{\"animation\": {}}");
        TextureAtlasSprite sprite = game.stitch().sprites.get("ic2:items/drill");
        assertEquals(3, sprite.getFrameCount());
        // The frame count must also appear in the metadata section the sprite holds, which is read
        // by the field's type through the sprite's class chain.
        assertEquals(3, ((AnimationMetadataSection)ReflectionUtil.getValue(sprite, AnimationMetadataSection.class)).getFrameCount());

        for (int frame = 0; frame < 3; ++frame) {
            assertEquals(colour(frame), sprite.getFrameTextureData(frame)[0][0]);
        }
    }

    @Test
    void itemTakesTheWholeImage() throws Exception {
        GameFolder game = new GameFolder();
        BufferedImage image = strip(32, 32, 7);
        // Stored under resources/itempowerunit.png, yet expected as the crafting power unit sprite
        // at its full 32x32 size, with no cut.
        game.pack.put(ITEMS + "resources/itempowerunit.png", image);
        TextureAtlasSprite sprite = game.stitch().sprites.get("ic2:items/crafting_power_unit");
        assertEquals(32, sprite.getIconWidth());
        assertEquals(32, sprite.getIconHeight());
        // Frame 0 at mip level 0 is compared pixel by pixel, in row-major order, with the whole
        // source image.
        assertArrayEquals(pixels(image), sprite.getFrameTextureData(0)[0]);
    }

    @Test
    void blockFacesTakeTheirColumnsAndActiveFacesWrap() throws Exception {
        GameFolder game = new GameFolder();
        // 192 pixels wide gives twelve columns: 0 to 5 for the normal faces and 6 to 11 for the
        // active ones; the compressor's 96 pixels have no active half.
        game.pack.put(MACHINES + "blockMacerator.png", strip(192, 16, 0));
        game.pack.put(MACHINES + "blockCompressor.png", strip(96, 16, 0));
        TextureMap map = game.stitch();
        // Face order of the image columns; a six-column image's active faces reuse the same
        // columns, so compressor_active_north is colour 3 as well.
        String[] fileOrder = {"down", "up", "east", "north", "west", "south"};

        for (int i = 0; i < fileOrder.length; ++i) {
            assertEquals(colour(i), pixel(map, "ic2:blocks/macerator_" + fileOrder[i]));
            assertEquals(colour(i + 6), pixel(map, "ic2:blocks/macerator_active_" + fileOrder[i]));
            assertEquals(colour(i), pixel(map, "ic2:blocks/compressor_active_" + fileOrder[i]));
        }
    }

    @Test
    void blockModelRules() throws Exception {
        GameFolder game = new GameFolder();
        // itnt names the machine's textures: the machine, listed first, keeps them.
        game.te.put("facing=north,type=itnt", "{\"model\": \"ic2:resource/machine\"}");
        game.pack.put(MACHINES + "blockMachine.png", strip(96, 16, 0));
        game.pack.put("ic2/textures/blocks/blockITNT.png", strip(96, 16, 50));
        // one texture for all six faces
        game.model("te/nuke", "{\"all\": \"ic2:blocks/nuke_all\"}");
        game.pack.put("ic2/textures/blocks/blockNuke.png", strip(96, 16, 20));
        // two textures, the faces taken from the parent's references
        game.model("te/cube", "{\"down\": \"#side\", \"up\": \"#side\", \"north\": \"#front\", \"south\": \"#side\", \"west\": \"#side\", \"east\": \"#side\"}");
        game.files.put("assets/ic2/models/block/te/canner.json", "{\"parent\": \"ic2:block/te/cube\", \"textures\": {\"side\": \"ic2:blocks/canner_side\", \"front\": \"ic2:blocks/canner_front\"}}");
        game.pack.put(MACHINES + "blockCanner.png", strip(96, 16, 30));
        // a first model that can't be loaded
        game.te.put("facing=north,type=macerator", "[{\"model\": \"ic2:te/missing\"}, {\"model\": \"ic2:te/macerator\"}]");
        game.pack.put(MACHINES + "blockMacerator.png", strip(96, 16, 40));
        TextureMap map = game.stitch();
        // Colour 3 rather than 53 shows that the machine image, not blockITNT, filled
        // machine_north.
        assertEquals(colour(3), pixel(map, "ic2:blocks/machine_north"));
        // Colour 20 is the first column of blockNuke, used for the single all texture.
        assertEquals(colour(20), pixel(map, "ic2:blocks/nuke_all"));
        // Through the cube parent, side takes the down column, giving 30, and front takes the
        // north column, giving 33.
        assertEquals(colour(30), pixel(map, "ic2:blocks/canner_side"));
        assertEquals(colour(33), pixel(map, "ic2:blocks/canner_front"));
        // 43 is column 3 of the macerator image, so the variant's second model still fed its
        // faces.
        assertEquals(colour(43), pixel(map, "ic2:blocks/macerator_north"));

        game.te.remove("facing=north,type=pump");
        // Rewritten with this test's earlier edits plus this removal, the folder makes the stitch
        // throw with this exact message.
        assertEquals("Found: []", assertThrows(IllegalStateException.class, game::stitch).getMessage());
    }

    @Test
    void personalChestTakesCutsOfNewsafeAndItsWholeTexture() throws Exception {
        GameFolder game = new GameFolder();
        // The default 64x64 strip, so each 16px square's colour is its column plus its row.
        BufferedImage safe = (BufferedImage)game.pack.get(SAFE);
        TextureMap map = game.stitch();
        // chest_side is the 16x16 cut at x 0, y 1, and chest_top the one at y 17, each one pixel
        // below the square grid.
        assertArrayEquals(pixels(safe.getSubimage(0, 1, 16, 16)), map.sprites.get("ic2:blocks/chest_side").getFrameTextureData(0)[0]);
        assertArrayEquals(pixels(safe.getSubimage(0, 17, 16, 16)), map.sprites.get("ic2:blocks/chest_top").getFrameTextureData(0)[0]);
        ITextureObject texture = Minecraft.getMinecraft().renderEngine.getTexture(new ResourceLocation("ic2", "textures/models/newsafe.png"));
        // The whole image is also uploaded as a standalone texture under the renderer's location.
        assertArrayEquals(pixels(safe), pixels(TextureUtil.uploaded.get(texture.getGlTextureId())));
    }

    /**
     * The other tests' folders have no compactsolars blockstate, and their stitches complete.
     */
    @Test
    void compactSolarTierTakesBottomTopAndSideImages() throws Exception {
        GameFolder game = new GameFolder();
        // A blockstate in another domain, with one variant whose model names lv_<face> textures.
        game.files.put("assets/compactsolars/blockstates/compact_solar_block.json", "{\"variants\": {\"type=low_voltage\": {\"model\": \"compactsolars:lv\"}}}");
        game.files.put("assets/compactsolars/models/block/lv.json", "{\"textures\": " + GameFolder.faces("compactsolars:blocks/lv_") + "}");
        game.pack.put("compactsolars/textures/blocks/lvBottom.png", strip(16, 16, 1));
        game.pack.put("compactsolars/textures/blocks/lvTop.png", strip(16, 16, 2));
        game.pack.put("compactsolars/textures/blocks/lvSide.png", strip(16, 16, 3));
        TextureMap map = game.stitch();
        // Bottom feeds down, top feeds up, and side feeds all four horizontal faces.
        assertEquals(colour(1), pixel(map, "compactsolars:blocks/lv_down"));
        assertEquals(colour(2), pixel(map, "compactsolars:blocks/lv_up"));

        for (String side : new String[]{"north", "south", "west", "east"}) {
            assertEquals(colour(3), pixel(map, "compactsolars:blocks/lv_" + side));
        }
    }

    @Test
    void animationFrameListPlacesFramesAtTheirIndexes() throws Exception {
        GameFolder game = new GameFolder();
        // 64 pixels tall gives four frames coloured 0 to 3.
        game.pack.put(ITEMS + "itemToolChainsaw.png", strip(16, 64, 0));
        game.pack.put(ITEMS + "itemToolChainsaw.png.mcmeta", "{\"animation\": {\"frames\": [1, {\"index\": 3, \"time\": 2}]}}");
        TextureAtlasSprite sprite = game.stitch().sprites.get("ic2:items/chainsaw");
        // The frame list names indexes 1 and 3, and the count is the highest index plus one; slot
        // 2, which is not listed, stays null.
        assertEquals(4, sprite.getFrameCount());
        assertEquals(colour(1), sprite.getFrameTextureData(1)[0][0]);
        assertNull(sprite.getFrameTextureData(2));
        assertEquals(colour(3), sprite.getFrameTextureData(3)[0][0]);

        game.pack.put(ITEMS + "itemToolChainsaw.png.mcmeta", "{\"animation\": {\"frames\": [4]}}");
        // Index 4 would need a fifth 16px row, which the 64-pixel image lacks.
        assertEquals("Invalid frameindex: 4", assertThrows(RuntimeException.class, game::stitch).getMessage());
    }

    @Test
    void standaloneTextureChecksFirstAndLogsAReadFailure() throws Exception {
        new GameFolder().write();
        ResourceLocation location = new ResourceLocation("ic2", "textures/safe.png");
        SuddenlyTextures.SuddenlyTexture.check(location, "models/newsafe.png", "safe");
        ITextureObject first = Minecraft.getMinecraft().renderEngine.getTexture(location);
        // A width of 64 shows the whole default newsafe image was uploaded.
        assertEquals(64, TextureUtil.uploaded.get(first.getGlTextureId()).getWidth());
        SuddenlyTextures.SuddenlyTexture.check(location, "models/newsafe.png", "safe");
        // A second check, with the texture already present, leaves the same object in place.
        assertSame(first, Minecraft.getMinecraft().renderEngine.getTexture(location));

        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger.getLogger("ic2").addHandler(handler);
        try {
            SuddenlyTextures.SuddenlyTexture.load(location, "models/missing.png", "missing");
        } finally {
            // Removed in finally so the handler cannot collect records from later tests.
            Logger.getLogger("ic2").removeHandler(handler);
        }

        assertEquals(Level.WARNING, records.get(0).getLevel());
        // records.get(0) throws if nothing was logged, so the warning is required, with the
        // unreadable file as its cause.
        assertInstanceOf(FileNotFoundException.class, records.get(0).getThrown());
    }

    @Test
    void spriteFailuresLeaveTheSpriteOutAndStopTheStitchInDevelopment() throws Exception {
        GameFolder game = new GameFolder();
        // 8 pixels tall is too short for a 16px face, just as 8 pixels wide is too narrow for the
        // extractor.
        game.pack.put(MACHINES + "blockCanner.png", strip(96, 8, 0));
        game.pack.put(MACHINES + "blockExtractor.png", strip(8, 16, 0));
        // 20 rows hold the side cut at y 1 to 16, but not the top cut, which needs rows up to 32.
        game.pack.put(SAFE, strip(64, 20, 0));
        // Preemptive 30 second limit, so a hanging stitch fails the test instead of blocking the
        // run.
        TextureMap map = assertTimeoutPreemptively(Duration.ofSeconds(30), game::stitch);
        // wrench and pump have no image in this pack and the others fail on size, yet the stitch
        // still completes.
        assertTrue(map.skipped.containsAll(Arrays.asList("ic2:items/wrench", "ic2:blocks/pump_north", "ic2:blocks/canner_north", "ic2:blocks/extractor_active_north", "ic2:blocks/chest_top")));
        assertTrue(map.sprites.containsKey("ic2:blocks/chest_side"));

        // Util.inDev reads this flag. When it is set, the stitch throws instead of skipping, here
        // with a FileNotFoundException cause; finally clears the flag for the other tests.
        Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
        try {
            assertInstanceOf(FileNotFoundException.class, assertThrows(RuntimeException.class, game::stitch).getCause());
        } finally {
            Launch.blackboard.remove("fml.deobfuscatedEnvironment");
        }
    }

    @Test
    void reflectionNamesWhatItDidNotFind() {
        // Neither TextureMap nor GameFolder and its superclasses declare an Integer field, so
        // getField and getValue fail and name the type.
        assertTrue(assertThrows(RuntimeException.class, () -> ReflectionUtil.getField(TextureMap.class, Integer.class)).getMessage().contains("java.lang.Integer"));
        // With no such names declared, the message lists the tried names as Arrays.toString prints
        // them.
        assertTrue(assertThrows(RuntimeException.class, () -> ReflectionUtil.getMethod(TextureMap.class, new String[]{"a", "b"})).getMessage().contains("[a, b]"));
        assertTrue(assertThrows(RuntimeException.class, () -> ReflectionUtil.getValue(new GameFolder(), Integer.class)).getMessage().contains("java.lang.Integer"));
    }

    static int pixel(TextureMap map, String sprite) {
        // First pixel of frame 0 at mip level 0; an absent sprite throws NullPointerException.
        return map.sprites.get(sprite).getFrameTextureData(0)[0][0];
    }

    static int[] pixels(BufferedImage image) {
        // Row-major, with the scan size equal to the width, which matches the layout of a sprite
        // frame's pixel array.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
