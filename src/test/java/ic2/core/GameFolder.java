/*
 * Builds a throwaway game folder for the texture tests. The constructor fills ordered maps with
 * defaults: te and resource blockstate variants, model files by path, and pack entries. A test
 * edits these maps. write then wipes ROOT, serialises both blockstate files from the current
 * variant maps, writes every file, zips the pack and runs preInit. stitch adds the atlas load on
 * top. Each call therefore rebuilds everything from the maps as they stand at that moment.
 */
package ic2.core;

import ic2.core.block.type.ResourceBlock;
import ic2.core.item.type.CraftingItemType;
import ic2.core.item.type.UpdateKitType;
import ic2.core.ref.ItemName;
import ic2.core.ref.TeBlock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * A game folder with a model for every listed item and block, each face its own texture name
 * (ic2:blocks/<block>_<face>), and a pack of the images a test puts in. SuddenlyTextures reads its
 * pack path once, so every test shares the one folder.
 */
class GameFolder {
    static final File ROOT = new File("target/game");
    /**
     * Variants of ic2:te and ic2:resource, and the other files, by path under ROOT.
     */
    final Map<String, String> te = new LinkedHashMap<>();
    final Map<String, String> resource = new LinkedHashMap<>();
    final Map<String, String> files = new LinkedHashMap<>();
    /**
     * Pack entries under assets/: images and .mcmeta texts. Null for no pack at all.
     */
    Map<String, Object> pack = new LinkedHashMap<>();

    /**
     * For example, macerator (hasActive true) gets variants for te/macerator and
     * te/macerator_active, whose faces are ic2:blocks/macerator_<face> and
     * ic2:blocks/macerator_active_<face>; personal_chest gets only the first.
     */
    GameFolder() {
        for (TeBlock block : TeBlock.values()) {
            this.te.put("facing=north,type=" + block.getName(), this.block("te/" + block.getName()));
            if (block.hasActive()) {
                this.te.put("facing=north,type=" + block.getName() + "_active", this.block("te/" + block.getName() + "_active"));
            }
        }

        // This uses the same key as the model the loop wrote for personal_chest, so it replaces
        // the six faces with the two chest textures and keeps the entry's place in files.
        this.model("te/personal_chest", "{\"leftrightback\": \"ic2:blocks/chest_side\", \"bottomtop\": \"ic2:blocks/chest_top\"}");

        for (ResourceBlock block : ResourceBlock.values()) {
            this.resource.put("type=" + block.getName(), this.block("resource/" + block.getName()));
        }

        for (ItemName item : ItemName.values()) {
            this.item(item.name());
        }

        for (CraftingItemType type : CraftingItemType.values()) {
            this.item("crafting/" + type.getName());
        }

        this.item("upgrade_kit/" + UpdateKitType.mfsu.getName());
        this.item("nano_saber/active");
        // Every folder starts with the 64x64 safe image, which the chest sprites and the
        // standalone texture read; setting pack to null drops the zip altogether.
        this.pack.put(SuddenlyTexturesTest.SAFE, strip(64, 64, 0));
    }

    private void item(String path) {
        // Slashes become underscores only in the texture name: crafting/power_unit gives
        // models/item/crafting/power_unit.json with texture ic2:items/crafting_power_unit.
        this.files.put("assets/ic2/models/item/" + path + ".json", "{\"textures\": {\"layer0\": \"ic2:items/" + path.replace('/', '_') + "\"}}");
    }

    /**
     * A model with six faces; returns the variant that names it.
     */
    String block(String path) {
        // The folder part is dropped from the texture prefix, so te/macerator gives
        // ic2:blocks/macerator_<face>.
        return this.model(path, faces("ic2:blocks/" + path.substring(path.indexOf('/') + 1) + "_"));
    }

    /**
     * Textures naming each face <prefix><face>.
     */
    static String faces(String prefix) {
        return Arrays.stream(EnumFacing.values()).map(face -> "\"" + face.getName() + "\": \"" + prefix + face.getName() + "\"").collect(Collectors.joining(", ", "{", "}"));
    }

    String model(String path, String textures) {
        this.files.put("assets/ic2/models/block/" + path + ".json", "{\"textures\": " + textures + "}");
        // Files are keyed by path, so a second call for the same path overwrites the first; the
        // returned variant refers to the model as ic2:<path>.
        return "{\"model\": \"ic2:" + path + "\"}";
    }

    /**
     * Colour i of the tests' images.
     */
    static int colour(int i) {
        // Distinct and fully opaque for i from 0 to 253, since 253 * 0x10305 still fits below the
        // alpha byte; for example, colour(3) = 0xff03090f.
        return 0xff000000 + i * 0x10305;
    }

    /**
     * An image whose 16px squares are coloured base + column + row.
     */
    static BufferedImage strip(int width, int height, int base) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // Each 16px square adds its column and row to base: strip(96, 16, 0) gives six
                // columns coloured 0 to 5, and strip(16, 48, 0) gives three rows coloured 0 to 2.
                image.setRGB(x, y, colour(base + x / 16 + y / 16));
            }
        }

        return image;
    }

    /**
     * Writes the folder, starts the client over it and runs the mod's preInit.
     */
    Minecraft write() throws IOException {
        if (ROOT.exists()) {
            try (Stream<Path> paths = Files.walk(ROOT.toPath())) {
                // Deepest paths come first, so each directory is already empty when its turn
                // comes; delete results are ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }

        // Serialised here rather than in the constructor, so variants a test adds or removes
        // before writing are included.
        this.files.put("assets/ic2/blockstates/te.json", variants(this.te));
        this.files.put("assets/ic2/blockstates/resource.json", variants(this.resource));

        for (Map.Entry<String, String> file : this.files.entrySet()) {
            File target = new File(ROOT, file.getKey());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file.getValue().getBytes(StandardCharsets.UTF_8));
        }

        File config = new File(ROOT, "config");
        new File(config, "ic2").mkdirs();
        if (this.pack != null) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(config, "ic2/textures.zip")))) {
                for (Map.Entry<String, Object> entry : this.pack.entrySet()) {
                    zip.putNextEntry(new ZipEntry("assets/" + entry.getKey()));
                    if (entry.getValue() instanceof BufferedImage) {
                        // ImageIO.write leaves the stream open, so the zip can take further
                        // entries; any value that is not an image must be a String, or the cast
                        // throws.
                        ImageIO.write((BufferedImage)entry.getValue(), "png", zip);
                    } else {
                        zip.write(((String)entry.getValue()).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }

        Minecraft minecraft = new Minecraft(ROOT);
        new IC2().preInit(new FMLPreInitializationEvent(config));
        return minecraft;
    }

    /**
     * Writes the folder and stitches the atlas as the game does.
     */
    TextureMap stitch() throws IOException {
        Minecraft minecraft = this.write();
        new ModelLoader(minecraft.getResourceManager());
        TextureMap map = new TextureMap();
        map.loadTextureAtlas(minecraft.getResourceManager());
        return map;
    }

    private static String variants(Map<String, String> variants) {
        // Example output: {"variants": {"type=machine": {"model": "ic2:resource/machine"}, ...}}.
        // Values go in raw, so a test may put in a JSON array of models.
        return variants.entrySet().stream().map(variant -> "\"" + variant.getKey() + "\": " + variant.getValue()).collect(Collectors.joining(", ", "{\"variants\": {", "}}"));
    }
}
