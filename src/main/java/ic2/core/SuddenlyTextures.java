/*
 * Replaces selected IC2 item and block textures, and the textures of another mod's solar blocks,
 * with images read from the pack file that ProfileManager supplies, cut into 16px faces where
 * needed. On the pre-stitch event, onStitch reaches Forge's model loader by reflection and reads
 * each listed item's layer0 texture and the six face textures of each listed block variant. It
 * then registers a sprite of this class under each of those texture names, holding the pack file
 * and face offset, and skips block texture names already taken in that pass. When the atlas later
 * loads such a sprite, load reads the file, cuts out the face and attaches any .mcmeta animation,
 * and generateMipmaps splits animated files into square frames. The nested SuddenlyTexture uploads
 * whole pack images as standalone textures, used here for the personal chest model.
 */
package ic2.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ic2.core.block.personal.TileEntityPersonalChestRenderer;
import ic2.core.block.state.IIdProvider;
import ic2.core.block.type.ResourceBlock;
import ic2.core.item.ItemIC2;
import ic2.core.item.type.CraftingItemType;
import ic2.core.item.type.UpdateKitType;
import ic2.core.ref.BlockName;
import ic2.core.ref.ItemName;
import ic2.core.ref.TeBlock;
import ic2.core.util.LogCategory;
import ic2.core.util.ReflectionUtil;
import ic2.core.util.Tuple;
import ic2.core.util.Util;

import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelBlock;
import net.minecraft.client.renderer.block.model.ModelBlockDefinition;
import net.minecraft.client.renderer.block.model.Variant;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.PngSizeInfo;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.FileResourcePack;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.AnimationFrame;
import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A sprite whose pixels come from a pack file instead of the texture named by the sprite: file is
 * the path under textures/ in domain, and offset picks the 16px column to cut, with a negative
 * offset meaning the whole image.
 */
@SideOnly(Side.CLIENT)
public class SuddenlyTextures extends TextureAtlasSprite {
    /**
     * Face order of the six textures getTextures returns, and so of the 16px columns in each block
     * file: index 0 is DOWN, 1 UP, 2 EAST, 3 NORTH, 4 WEST, 5 SOUTH. A TE block with an active
     * variant continues at columns 6 to 11 in the same order.
     */
    private static final EnumFacing[] FILE_ORDER = {EnumFacing.DOWN, EnumFacing.UP, EnumFacing.EAST, EnumFacing.NORTH, EnumFacing.WEST, EnumFacing.SOUTH};
    /**
     * Built once when the class initialises; every getImage lookup and the .mcmeta existence check
     * go through this pack.
     */
    private static final FileResourcePack PACK = new FileResourcePack(ProfileManager.getPack());
    /**
     * Item model location mapped to a file under items/ in the pack; the model's layer0 texture
     * gives the sprite its name.
     */
    private static final Map<ResourceLocation, String> knownItems;
    /**
     * Blockstate file name in the ic2 domain, mapped to a table from each block type (matched as
     * the variant type=<getName>) to its file under blocks/.
     */
    private static final Map<String, Map<? extends IIdProvider, String>> knownBlocks;
    /**
     * TE block mapped to its file under blocks/, matched against the north-facing variants of the
     * te blockstate.
     */
    private static final Map<TeBlock, String> knownTeBlocks;
    /**
     * Path below textures/ in domain, as passed to getImage.
     */
    protected final String file;
    protected final String domain;
    /**
     * Column index for getSubImage; negative uses the whole image, and fromPosition passes 0 so
     * that its own fixed x,y cut runs.
     */
    protected final int offset;
    /**
     * TextureAtlasSprite's private animation metadata field, found by type in the static block;
     * load and generateMipmaps read and write it through reflection.
     */
    private static final Field ANIMATION;

    // Reaches the ModelLoader instance held by Forge's private VanillaLoader singleton
    private static ModelLoader findLoader() {
        // Nested classes carry the binary name Outer$Inner at runtime, and Class.forName needs
        // that form.
        String target = ModelLoader.class.getName() + "$VanillaLoader";

        try {
            Class<?> type = Class.forName(target);

            // The singleton is the VanillaLoader field typed as VanillaLoader itself, read with a
            // null receiver because it is static; the ModelLoader-typed field of that instance is
            // the result.
            Field f = ReflectionUtil.getField(type, type);
            Object instance = ReflectionUtil.getFieldValue(f, null);

            f = ReflectionUtil.getField(type, ModelLoader.class);
            return (ModelLoader)ReflectionUtil.getFieldValue(f, instance);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Couldn't find loader: " + target, e);
        }
    }

    private static ModelBlockDefinition getDefinition(ModelLoader loader, ResourceLocation location) {
        // ReflectionUtil.getMethod is given three candidate names for the same ModelLoader method,
        // which takes a ResourceLocation and returns the blockstate definition.
        Method m = ReflectionUtil.getMethod(ModelLoader.class, new String[]{"func_177586_a", "getModelBlockDefinition", "a"}, ResourceLocation.class);

        try {
            return (ModelBlockDefinition)m.invoke(loader, location);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Error getting blockstate for " + location + " using " + loader, e);
        }
    }

    /**
     * Wraps ModelBakery's model loading in a Function from a full model path to a parsed
     * ModelBlock. Any failure inside a call comes out as a RuntimeException, so getTextures, which
     * catches Exception, can skip that variant.
     */
    private static Function<ResourceLocation, ModelBlock> makeModelFactory(ModelBakery bakery) {
        try {
            Method m = ReflectionUtil.getMethod(ModelBakery.class, new String[]{"func_177594_c", "loadModel", "c"}, ResourceLocation.class);
            // invokeExact needs the call's static types to match the handle exactly: a ModelBakery
            // receiver, a ResourceLocation argument and a ModelBlock result. Dropping the cast on the
            // result makes every call throw WrongMethodTypeException.
            MethodHandle handle = MethodHandles.lookup().unreflect(m);
            return (location) -> {
                try {
                    return (ModelBlock)handle.invokeExact(bakery, location);
                } catch (Throwable t) {
                    throw new RuntimeException("Error getting block model", t);
                }
            };
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Error finding model loading method in " + bakery, e);
        }
    }

    /**
     * Turns an item model name into its models/item path, e.g. ic2:wrench becomes
     * ic2:models/item/wrench.
     */
    private static ResourceLocation correctItem(ResourceLocation location) {
        return new ResourceLocation(location.getResourceDomain(), "models/item/" + location.getResourcePath());
    }

    /**
     * Prefixes models/ to a variant's model location, e.g. ic2:block/x becomes ic2:models/block/x.
     */
    private static ResourceLocation correctBlock(ResourceLocation location) {
        return new ResourceLocation(location.getResourceDomain(), "models/" + location.getResourcePath());
    }

    /**
     * Returns, in FILE_ORDER, the six face textures of the first variant under variantName whose
     * model loads. A variant that throws is logged and the next one is tried. An absent variant,
     * or one with no loadable model, gives an immutable empty list, which callers either reject as
     * a size mismatch or skip.
     */
    private static List<ResourceLocation> getTextures(ModelBlockDefinition blockstates, Function<ResourceLocation, ModelBlock> modelFactory, String variantName) {
        if (blockstates.hasVariant(variantName)) {
            for (Variant variant : blockstates.getVariant(variantName).getVariantList()) {
                try {
                    ModelBlock model = modelFactory.apply(correctBlock(variant.getModelLocation()));
                    List<ResourceLocation> textures = new ArrayList<>();
                    // A model with a single texture is read through the key all, and that one
                    // texture fills all six faces.
                    if (model.textures.size() == 1) {
                        ResourceLocation texture = new ResourceLocation(model.textures.get("all"));

                        for(int i = 0; i < FILE_ORDER.length; ++i) {
                            textures.add(texture);
                        }
                    } else {
                        // Six entries are taken to be the six faces. Any other count means some
                        // faces come from the parent, so the parent is loaded and linked for
                        // resolveTextureName to follow. Only the direct parent is loaded here.
                        if (model.textures.size() != FILE_ORDER.length) {
                            model.parent = modelFactory.apply(correctBlock(model.getParentLocation()));
                        }

                        for (EnumFacing side : FILE_ORDER) {
                            assert model.isTexturePresent(side.getName()) : variantName;

                            // resolveTextureName follows #references through the model and its
                            // linked parent to a texture name, which becomes a sprite name.
                            textures.add(new ResourceLocation(model.resolveTextureName(side.getName())));
                        }
                    }

                    return textures;
                } catch (Exception e) {
                    IC2.log.warn(LogCategory.Block, e, "Unable to load block model: '%s' for variant: %s", variant.getModelLocation(), variantName);
                }
            }
        }

        return Collections.emptyList();
    }

    @SubscribeEvent
    public static void onStitch(TextureStitchEvent.Pre event) {
        // Order matters below: items, then ic2 resource blocks, then TE blocks, then the personal
        // chest, which reuses the te definition, then the solar blocks.
        ModelLoader loader = findLoader();
        Function<ResourceLocation, ModelBlock> modelFactory = makeModelFactory(loader);
        // Holds the block texture names already registered in this pass; item textures are not
        // added. When a texture name recurs, the file and offset from its first occurrence are the
        // ones kept.
        Set<ResourceLocation> seen = new HashSet<>();
        TextureMap map = event.getMap();

        for (Map.Entry<ResourceLocation, String> entry : knownItems.entrySet()) {
            // Every listed item model must load; a failure here is not caught and throws out of
            // the handler, ending the stitch setup.
            ModelBlock model = modelFactory.apply(correctItem(entry.getKey()));

            assert model.isTexturePresent("layer0");

            // The sprite takes layer0's texture name, so every model using that texture shows the
            // pack image, with the whole file used at offset -1.
            map.setTextureEntry(asItem(new ResourceLocation(model.textures.get("layer0")), entry.getValue()));
        }

        doObscurator(map);
        ModelBlockDefinition blockstates = null;

        for (Map.Entry<String, Map<? extends IIdProvider, String>> blockEntry : knownBlocks.entrySet()) {
            // The key is the blockstate file name, loaded as ic2:<key>.
            blockstates = getDefinition(loader, new ResourceLocation("ic2", blockEntry.getKey()));

            for (Map.Entry<? extends IIdProvider, String> entry : blockEntry.getValue().entrySet()) {
                IIdProvider block = entry.getKey();
                List<ResourceLocation> textures = getTextures(blockstates, modelFactory, "type=" + block.getName());
                // A missing or unloadable variant gives an empty list and aborts the whole handler
                // here, rather than leaving faces unset.
                if (textures.size() != FILE_ORDER.length) {
                    throw new IllegalStateException("Found: " + textures);
                }

                // The loop index is both the face and the 16px column before asBlock wraps it;
                // e.g. index 3 is the NORTH face, cut from x=48.
                for(int offset = 0; offset < textures.size(); ++offset) {
                    ResourceLocation real = textures.get(offset);

                    assert real != null;

                    if (seen.add(real)) {
                        map.setTextureEntry(asBlock(real, entry.getValue(), offset));
                    }
                }
            }
        }

        // Every TE block shares the te blockstate. This definition also stays in blockstates for
        // doPersonalChest below, so that call must come after this loop.
        blockstates = getDefinition(loader, new ResourceLocation("ic2", BlockName.te.name()));

        for (Map.Entry<TeBlock, String> entry : knownTeBlocks.entrySet()) {
            TeBlock block = entry.getKey();
            // Only the north-facing variant is read, so the faces arrive in FILE_ORDER as seen on
            // a north-facing block.
            List<ResourceLocation> textures = getTextures(blockstates, modelFactory, "facing=north,type=" + block.getName());
            if (textures.size() != FILE_ORDER.length) {
                throw new IllegalStateException("Found: " + textures);
            }

            // Blocks with an active state append the active variant's six faces, which take
            // offsets 6 to 11. If the file has fewer columns, asBlock wraps the offset; e.g. a
            // 96px-wide file holds 6 faces, so offset 8 maps back to 2.
            if (block.hasActive()) {
                textures.addAll(getTextures(blockstates, modelFactory, "facing=north,type=" + block.getName() + "_active"));
                if (textures.size() != 2 * FILE_ORDER.length) {
                    throw new IllegalStateException("Found: " + textures);
                }
            }

            for(int offset = 0; offset < textures.size(); ++offset) {
                ResourceLocation real = textures.get(offset);

                assert real != null;

                if (seen.add(real)) {
                    map.setTextureEntry(asBlock(real, entry.getValue(), offset));
                }
            }
        }

        doPersonalChest(map, blockstates, modelFactory);
        // The solar blocks belong to another mod's domain, and their replacement images are read
        // from that same domain in the pack; these variants are looked up without a facing.
        blockstates = getDefinition(loader, new ResourceLocation("compactsolars", "compact_solar_block"));

        // Each pair holds the variant type and a file prefix; e.g. low_voltage reads
        // blocks/lvBottom.png, lvTop.png and lvSide.png.
        for (Tuple.T2<String, String> type : Arrays.asList(new Tuple.T2<>("low_voltage", "lv"), new Tuple.T2<>("medium_voltage", "mv"), new Tuple.T2<>("high_voltage", "hv"))) {
            List<ResourceLocation> textures = getTextures(blockstates, modelFactory, "type=" + type.a);
            // Skipped when the variant is absent, which also keeps remove(0) off the immutable
            // empty list.
            if (!textures.isEmpty()) {
                assert textures.size() == FILE_ORDER.length;

                // FILE_ORDER puts DOWN first and UP second, so the first removal is the bottom
                // face and the second the top. The four remaining entries are the sides, all drawn
                // whole (offset -1) from one file.
                ResourceLocation face = textures.remove(0);
                if (seen.add(face)) {
                    map.setTextureEntry(new SuddenlyTextures(face, "compactsolars", "blocks/" + type.b + "Bottom.png", -1));
                }

                face = textures.remove(0);
                if (seen.add(face)) {
                    map.setTextureEntry(new SuddenlyTextures(face, "compactsolars", "blocks/" + type.b + "Top.png", -1));
                }

                for (ResourceLocation texture : textures) {
                    if (seen.add(texture)) {
                        map.setTextureEntry(new SuddenlyTextures(texture, "compactsolars", "blocks/" + type.b + "Side.png", -1));
                    }
                }
            }
        }

    }

    private static void doObscurator(TextureMap map) {
    }

    /**
     * Registers the personal chest's two model faces from fixed squares of newsafe.png, then
     * uploads that whole file under the texture location held in TileEntityPersonalChestRenderer's
     * static ResourceLocation field. blockstates must be the te definition.
     */
    private static void doPersonalChest(TextureMap map, ModelBlockDefinition blockstates, Function<ResourceLocation, ModelBlock> modelFactory) {
        String personalChestVariant = "facing=north,type=" + TeBlock.personal_chest.getName();
        if (blockstates.hasVariant(personalChestVariant)) {
            // This set is separate from onStitch's, so it only stops the same face being
            // registered twice across the chest's own variants.
            Set<ResourceLocation> seen = new HashSet<>();

            for (Variant variant : blockstates.getVariant(personalChestVariant).getVariantList()) {
                try {
                    ModelBlock model = modelFactory.apply(correctBlock(variant.getModelLocation()));
                    ResourceLocation face = new ResourceLocation(model.resolveTextureName("leftrightback"));
                    if (seen.add(face)) {
                        // leftrightback is cut as the 16x16 square at (0,1), and bottomtop below
                        // as the one at (0,17).
                        map.setTextureEntry(fromPosition(face, "models/newsafe.png", 0, 1));
                    }

                    face = new ResourceLocation(model.resolveTextureName("bottomtop"));
                    if (seen.add(face)) {
                        map.setTextureEntry(fromPosition(face, "models/newsafe.png", 0, 17));
                    }
                } catch (Exception e) {
                    IC2.log.warn(LogCategory.Block, e, "Unable to load block model: '%s' for variant: %s", variant.getModelLocation(), personalChestVariant);
                }
            }
        }

        // Runs even when the variant is missing, binding the renderer's location to the whole
        // image.
        SuddenlyTexture.load((ResourceLocation)ReflectionUtil.getFieldValue(ReflectionUtil.getField(TileEntityPersonalChestRenderer.class, ResourceLocation.class), null), "models/newsafe.png", "personal chest");
    }

    /**
     * A sprite cut at a fixed pixel position instead of a face column. The offset of 0 makes load
     * call this getSubImage. A cut outside the image is always logged and yields null, so load
     * returns true without adding a frame.
     */
    public static SuddenlyTextures fromPosition(ResourceLocation spriteName, String file, final int x, final int y) {
        return new SuddenlyTextures(spriteName, file, 0) {
            @Override
            protected BufferedImage getSubImage(ResourceLocation location, BufferedImage image) {
                try {
                    return image.getSubimage(x, y, 16, 16);
                } catch (RasterFormatException e) {
                    IC2.log.warn(LogCategory.Resource, e, "Failed to get sub-texture from %s", location.getResourcePath());
                    return null;
                }
            }
        };
    }

    /**
     * Item sprites use the whole file from items/, marked by offset -1.
     */
    public static SuddenlyTextures asItem(ResourceLocation spriteName, String file) {
        return new SuddenlyTextures(spriteName, "items/" + file, -1);
    }

    /**
     * Reads only the PNG header width to bring offset into range. If the file can't be read, the
     * method throws when Util.inDev is true; otherwise it keeps the offset as given and leaves the
     * failure to load.
     */
    public static SuddenlyTextures asBlock(ResourceLocation spriteName, String file, int offset) {
        file = "blocks/" + file;

        try {
            InputStream input = getImage(file);
            // Closes the stream on every path. When the body has thrown and close also fails, the
            // close error is added as suppressed, so the first error is the one rethrown.
            Throwable e = null;

            try {
                int width = (new PngSizeInfo(input)).pngWidth;

                // Wrap the face offset around the number of 16px faces the file holds. A file under
                // 16px holds none, so the offset stays and the cut fails as it does for offset 0.
                while(width >= 16 && offset * 16 >= width) {
                    offset -= width / 16;
                }
            } catch (Throwable e1) {
                e = e1;
                throw e1;
            } finally {
                if (input != null) {
                    if (e != null) {
                        try {
                            input.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                    } else {
                        input.close();
                    }
                }

            }
        } catch (IOException e) {
            if (Util.inDev()) {
                throw new RuntimeException(e);
            }
        }

        return new SuddenlyTextures(spriteName, file, offset);
    }

    protected SuddenlyTextures(ResourceLocation spriteName, String file, int offset) {
        // Reads the file from the ic2 domain.
        this(spriteName, "ic2", file, offset);
    }

    protected SuddenlyTextures(ResourceLocation spriteName, String domain, String file, int offset) {
        // Named after the model texture it replaces, so model faces naming that texture use this
        // sprite.
        super(spriteName.toString());
        this.file = file;
        this.domain = domain;
        this.offset = offset;
    }

    public static ResourceLocation caseSensativeTexture(final String domain, final String file) {
        return new ResourceLocation("") {
            @Override
            public String getResourceDomain() {
                return domain;
            }

            @Override
            public String getResourcePath() {
                return "textures/" + file;
            }
        };
    }

    protected static InputStream getImage(String file) throws IOException {
        return getImage("ic2", file);
    }

    /**
     * FileResourcePack resolves the key to assets/<domain>/<path> inside the pack; e.g. asItem's
     * itemToolWrench.png becomes assets/ic2/textures/items/itemToolWrench.png.
     */
    protected static InputStream getImage(String domain, String file) throws IOException {
        return PACK.getInputStream(caseSensativeTexture(domain, file));
    }

    /**
     * Always true, so Forge's atlas calls load below instead of reading a texture file named after
     * the sprite.
     */
    public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
        return true;
    }

    /**
     * Cuts the 16x16 square for this column from the top row; e.g. offset 3 reads x 48 to 63, y 0
     * to 15. A cut past the image gives null, which is logged only when Util.inDev is true.
     */
    protected BufferedImage getSubImage(ResourceLocation location, BufferedImage image) {
        try {
            return image.getSubimage(16 * this.offset, 0, 16, 16);
        } catch (RasterFormatException e) {
            if (Util.inDev()) {
                IC2.log.warn(LogCategory.Resource, e, "Failed to get sub-texture from %s", location.getResourcePath());
            }

            return null;
        }
    }

    /**
     * Fills level 0 of one frame from the pack file, cut to the face. It returns false once that
     * data is in place and true on every failure path, without adding a frame.
     */
    public boolean load(IResourceManager manager, ResourceLocation location, Function<ResourceLocation, TextureAtlasSprite> textureGetter) {
        BufferedImage image;
        try {
            InputStream input = getImage(this.domain, this.file);
            Throwable e = null;

            try {
                image = ImageIO.read(input);
            } catch (Throwable e1) {
                e = e1;
                throw e1;
            } finally {
                if (input != null) {
                    if (e != null) {
                        try {
                            input.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                    } else {
                        input.close();
                    }
                }

            }
        } catch (IOException e) {
            if (Util.inDev()) {
                IC2.log.warn(LogCategory.Resource, e, "Failed to load texture from %s", location.getResourcePath());
            }

            return true;
        }

        // Negative offsets skip the cut and use the whole image.
        BufferedImage subImage = this.offset >= 0 ? this.getSubImage(location, image) : image;
        if (subImage == null) {
            return true;
        } else {
            JsonObject json;
            // The .mcmeta is looked up next to the full file, not the cut face. Its animation
            // section is parsed with the manager's own MetadataSerializer, fetched by type through
            // reflection.
            if (PACK.resourceExists(caseSensativeTexture(this.domain, this.file + ".mcmeta"))) {
                try {
                    InputStream input = getImage(this.domain, this.file + ".mcmeta");
                    Throwable e = null;

                    try {
                        json = (new JsonParser()).parse(new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))).getAsJsonObject();
                    } catch (Throwable e1) {
                        e = e1;
                        throw e1;
                    } finally {
                        if (input != null) {
                            if (e != null) {
                                try {
                                    input.close();
                                } catch (Throwable e1) {
                                    e.addSuppressed(e1);
                                }
                            } else {
                                input.close();
                            }
                        }

                    }
                } catch (IOException e) {
                    if (Util.inDev()) {
                        IC2.log.warn(LogCategory.Resource, e, "Failed to load texture meta from %s", location.getResourcePath());
                    }

                    return true;
                }

                IMetadataSection section = ((MetadataSerializer)ReflectionUtil.getValue(manager, MetadataSerializer.class)).parseMetadataSection("animation", json);

                assert section instanceof AnimationMetadataSection;

                // Writing the private field makes hasAnimationMetadata true, which generateMipmaps
                // checks before it rebuilds the frames.
                ReflectionUtil.setValue(this, ANIMATION, section);

                assert this.hasAnimationMetadata();

                // Animated strips are square frames stacked vertically
                this.height = subImage.getWidth();
            } else {
                // Without animation, the height is the sub-image's own, 16 for a cut face.
                this.height = subImage.getHeight();
            }

            this.width = subImage.getWidth();
            // Pixels are copied as ARGB ints row by row; a 16x16 face gives 256 values.
            int[] data = new int[this.height * this.width];
            subImage.getRGB(0, 0, this.width, this.height, data, 0, this.width);
            // One slot per mipmap level plus the base level; only level 0 is filled here.
            int[][] imageData = new int[Minecraft.getMinecraft().gameSettings.mipmapLevels + 1][];
            imageData[0] = data;
            this.framesTextureData.add(imageData);
            return false;
        }
    }

    @Override
    public void generateMipmaps(int level) {
        if (this.hasAnimationMetadata()) {
            AnimationMetadataSection animation = (AnimationMetadataSection)ReflectionUtil.getFieldValue(ANIMATION, this);

            BufferedImage image;
            try {
                InputStream input = getImage(this.domain, this.file);
                Throwable e = null;

                try {
                    image = ImageIO.read(input);
                } catch (Throwable e1) {
                    e = e1;
                    throw e1;
                } finally {
                    if (input != null) {
                        if (e != null) {
                            try {
                                input.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                            }
                        } else {
                            input.close();
                        }
                    }

                }
            } catch (IOException e) {
                IC2.log.warn(LogCategory.Resource, e, "Failed to load texture for animation");
                super.generateMipmaps(level);
                return;
            }

            // Only level 0 holds the file's pixels; getFrameTextureData skips the null levels.
            int[][] data = new int[Minecraft.getMinecraft().gameSettings.mipmapLevels + 1][];
            data[0] = new int[image.getWidth() * image.getHeight()];
            image.getRGB(0, 0, image.getWidth(), image.getHeight(), data[0], 0, image.getWidth());
            // Frames are squares of the sprite's width stacked vertically; e.g. a 16x64 file holds
            // 4 frames, and leftover rows are ignored.
            int maxFrames = image.getHeight() / this.width;
            // With explicit frames, each index the metadata names is placed at that position in
            // framesTextureData, and any gap is padded with null. An index beyond the file's frame
            // count throws.
            if (animation.getFrameCount() > 0) {
                for (int frame : animation.getFrameIndexSet()) {
                    if (frame >= maxFrames) {
                        throw new RuntimeException("Invalid frameindex: " + frame);
                    }

                    if (this.framesTextureData.size() <= frame) {
                        for (int i = this.framesTextureData.size(); i <= frame; ++i) {
                            this.framesTextureData.add(null);
                        }
                    }

                    this.framesTextureData.set(frame, getFrameTextureData(data, this.width, this.width, frame));
                }
            } else {
                // Without explicit frames, every square in the file becomes a frame in order. A
                // new metadata section listing them replaces the parsed one and keeps its frame
                // time and interpolation.
                List<AnimationFrame> list = new ArrayList<>(maxFrames);
                // load added the top square as frame 0; it is added again below with the rest.
                this.framesTextureData.clear();

                for(int frame = 0; frame < maxFrames; ++frame) {
                    this.framesTextureData.add(getFrameTextureData(data, this.width, this.width, frame));
                    list.add(new AnimationFrame(frame, -1));
                }

                animation = new AnimationMetadataSection(list, this.width, this.height, animation.getFrameTime(), animation.isInterpolate());
                ReflectionUtil.setValue(this, ANIMATION, animation);
            }
        }

        super.generateMipmaps(level);
    }

    /**
     * Copies one frame from each non-null level of image. At level i a frame is
     * (rows>>i)*(columns>>i) ints laid end to end; e.g. rows=columns=16 at level 0 copies 256 ints
     * starting at frame*256.
     */
    private static int[][] getFrameTextureData(int[][] image, int rows, int columns, int frame) {
        int[][] textureData = new int[image.length][];

        for(int i = 0; i < image.length; ++i) {
            int[] data = image[i];
            if (data != null) {
                textureData[i] = new int[(rows >> i) * (columns >> i)];
                System.arraycopy(data, frame * textureData[i].length, textureData[i], 0, textureData[i].length);
            }
        }

        return textureData;
    }

    static {
        // Fills the lookup tables onStitch walks; nothing here touches the pack or the loader.
        knownItems = new HashMap<>();
        knownItems.put(ItemIC2.getModelLocation(ItemName.crafting, CraftingItemType.small_power_unit.getName()), "resources/itempowerunitsmall.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.crafting, CraftingItemType.power_unit.getName()), "resources/itempowerunit.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.upgrade_kit, UpdateKitType.mfsu.getName()), "itemMFSUupgradekit.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.foam_sprayer, null), "itemFoamSprayer.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.wrench, null), "itemToolWrench.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.weeding_trowel, null), "itemWeedingTrowel.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.chainsaw, null), "itemToolChainsaw.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.diamond_drill, null), "itemToolDDrill.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.drill, null), "itemToolDrill.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.electric_hoe, null), "itemToolHoe.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.electric_treetap, null), "itemTreetapElectric.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.electric_wrench, null), "itemToolWrenchElectric.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.iridium_drill, null), "itemToolIridiumDrill.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.mining_laser, null), "itemToolMiningLaser.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.nano_saber, null), "itemNanoSaber.off.png");
        // The active nano saber is a separate model location with its own layer0, so it gets its
        // own file.
        knownItems.put(ItemIC2.getModelLocation(ItemName.nano_saber, "active"), "itemNanoSaber.active.png");
        knownItems.put(ItemIC2.getModelLocation(ItemName.wind_meter, null), "windmeter.png");
        knownBlocks = new HashMap<>();
        Map<ResourceBlock, String> resource = new EnumMap<>(ResourceBlock.class);
        resource.put(ResourceBlock.machine, "machine/blockMachine.png");
        resource.put(ResourceBlock.advanced_machine, "machine/blockAdvMachine.png");
        resource.put(ResourceBlock.reactor_vessel, "reactor/blockreactorvessel.png");
        resource.put(ResourceBlock.uranium_block, "blockMetalUranium.png");
        // Keyed by the blockstate file name, which onStitch loads as ic2:<name>.
        knownBlocks.put(BlockName.resource.name(), resource);
        knownTeBlocks = new EnumMap<>(TeBlock.class);
        knownTeBlocks.put(TeBlock.advanced_miner, "machine/blockAdvMiner.png");
        knownTeBlocks.put(TeBlock.blast_furnace, "machine/blockBlastFurnace.png");
        knownTeBlocks.put(TeBlock.block_cutter, "machine/blockBlockCutter.png");
        knownTeBlocks.put(TeBlock.canner, "machine/blockCanner.png");
        knownTeBlocks.put(TeBlock.centrifuge, "machine/blockCentrifuge.png");
        knownTeBlocks.put(TeBlock.compressor, "machine/blockCompressor.png");
        knownTeBlocks.put(TeBlock.condenser, "machine/blockCondenser.png");
        knownTeBlocks.put(TeBlock.crop_harvester, "machine/blockCropHavester.png");
        knownTeBlocks.put(TeBlock.cropmatron, "machine/blockCropmatron.png");
        knownTeBlocks.put(TeBlock.electric_furnace, "machine/blockElecFurnace.png");
        knownTeBlocks.put(TeBlock.electrolyzer, "machine/blockElectrolyzer.png");
        knownTeBlocks.put(TeBlock.extractor, "machine/blockExtractor.png");
        knownTeBlocks.put(TeBlock.fermenter, "machine/blockFermenter.png");
        knownTeBlocks.put(TeBlock.fluid_bottler, "machine/blockFluidBottler.png");
        knownTeBlocks.put(TeBlock.fluid_distributor, "machine/blockFluidDistributor.png");
        knownTeBlocks.put(TeBlock.fluid_regulator, "machine/blockFluidRegulator.png");
        knownTeBlocks.put(TeBlock.induction_furnace, "machine/blockInduction.png");
        knownTeBlocks.put(TeBlock.iron_furnace, "machine/blockIronFurnace.png");
        knownTeBlocks.put(TeBlock.item_buffer, "machine/blockItemBuffer.png");
        knownTeBlocks.put(TeBlock.liquid_heat_exchanger, "machine/blockLiquidHeatExchanger.png");
        knownTeBlocks.put(TeBlock.macerator, "machine/blockMacerator.png");
        knownTeBlocks.put(TeBlock.magnetizer, "machine/blockMagnetizer.png");
        // Both blocks read the same file, each taking faces at the same offsets.
        knownTeBlocks.put(TeBlock.mass_fabricator, "machine/blockMatter.png");
        knownTeBlocks.put(TeBlock.matter_generator, "machine/blockMatter.png");
        knownTeBlocks.put(TeBlock.metal_former, "machine/blockMetalFormer.png");
        knownTeBlocks.put(TeBlock.miner, "machine/blockMiner.png");
        knownTeBlocks.put(TeBlock.ore_washing_plant, "machine/blockOreWashingPlant.png");
        knownTeBlocks.put(TeBlock.pattern_storage, "machine/blockPatternStorage.png");
        knownTeBlocks.put(TeBlock.pump, "machine/blockPump.png");
        knownTeBlocks.put(TeBlock.recycler, "machine/blockRecycler.png");
        knownTeBlocks.put(TeBlock.replicator, "machine/blockReplicator.png");
        knownTeBlocks.put(TeBlock.solar_distiller, "machine/blockSolarDestiller.png");
        knownTeBlocks.put(TeBlock.solid_canner, "machine/blockSolidCanner.png");
        knownTeBlocks.put(TeBlock.sorting_machine, "machine/blockSortingMachine.png");
        knownTeBlocks.put(TeBlock.steam_generator, "machine/blockSteamGenerator.png");
        knownTeBlocks.put(TeBlock.teleporter, "machine/blockTeleporter.png");
        knownTeBlocks.put(TeBlock.terraformer, "machine/blockTerra.png");
        knownTeBlocks.put(TeBlock.tesla_coil, "machine/blockTesla.png");
        knownTeBlocks.put(TeBlock.generator, "generator/blockGenerator.png");
        knownTeBlocks.put(TeBlock.geo_generator, "generator/blockGeoGenerator.png");
        knownTeBlocks.put(TeBlock.kinetic_generator, "generator/blockKineticGenerator.png");
        knownTeBlocks.put(TeBlock.nuclear_reactor, "generator/blockNuclearReactor.png");
        knownTeBlocks.put(TeBlock.rt_generator, "generator/blockRTGenerator.png");
        knownTeBlocks.put(TeBlock.semifluid_generator, "generator/blockSemifluidGenerator.png");
        knownTeBlocks.put(TeBlock.solar_generator, "generator/blockSolarGenerator.png");
        knownTeBlocks.put(TeBlock.stirling_generator, "generator/blockStirlingGenerator.png");
        knownTeBlocks.put(TeBlock.water_generator, "generator/blockWaterGenerator.png");
        knownTeBlocks.put(TeBlock.wind_generator, "generator/blockWindGenerator.png");
        knownTeBlocks.put(TeBlock.electric_heat_generator, "heatgenerator/blockElectricHeatGenerator.png");
        knownTeBlocks.put(TeBlock.fluid_heat_generator, "heatgenerator/blockFluidHeatGenerator.png");
        knownTeBlocks.put(TeBlock.rt_heat_generator, "heatgenerator/blockRTHeatGenerator.png");
        knownTeBlocks.put(TeBlock.solid_heat_generator, "heatgenerator/blockSolidHeatGenerator.png");
        knownTeBlocks.put(TeBlock.electric_kinetic_generator, "kineticgenerator/blockElectricKineticGenerator.png");
        knownTeBlocks.put(TeBlock.manual_kinetic_generator, "kineticgenerator/blockManualKineticGenerator.png");
        knownTeBlocks.put(TeBlock.steam_kinetic_generator, "kineticgenerator/blockSteamKineticGenerator.png");
        knownTeBlocks.put(TeBlock.stirling_kinetic_generator, "kineticgenerator/blockStirlingKineticGenerator.png");
        knownTeBlocks.put(TeBlock.water_kinetic_generator, "kineticgenerator/blockWaterKineticGenerator.png");
        knownTeBlocks.put(TeBlock.wind_kinetic_generator, "kineticgenerator/blockWindKineticGenerator.png");
        knownTeBlocks.put(TeBlock.trade_o_mat, "personal/blockPersonalTrader.png");
        knownTeBlocks.put(TeBlock.energy_o_mat, "personal/blockPersonalTraderEnergy.png");
        knownTeBlocks.put(TeBlock.reactor_access_hatch, "reactor/blockReactorAccessHatch.png");
        knownTeBlocks.put(TeBlock.reactor_chamber, "reactor/blockReactorChamber.png");
        knownTeBlocks.put(TeBlock.reactor_fluid_port, "reactor/blockReactorFluidPort.png");
        knownTeBlocks.put(TeBlock.reactor_redstone_port, "reactor/blockReactorRedstonePort.png");
        knownTeBlocks.put(TeBlock.batbox, "wiring/blockBatBox.png");
        knownTeBlocks.put(TeBlock.cesu, "wiring/blockCESU.png");
        knownTeBlocks.put(TeBlock.chargepad_batbox, "wiring/blockChargepadBatBox.png");
        knownTeBlocks.put(TeBlock.chargepad_cesu, "wiring/blockChargepadCESU.png");
        knownTeBlocks.put(TeBlock.chargepad_mfe, "wiring/blockChargepadMFE.png");
        knownTeBlocks.put(TeBlock.chargepad_mfsu, "wiring/blockChargepadMFSU.png");
        knownTeBlocks.put(TeBlock.mfe, "wiring/blockMFE.png");
        knownTeBlocks.put(TeBlock.mfsu, "wiring/blockMFSU.png");
        knownTeBlocks.put(TeBlock.ev_transformer, "wiring/blockTransformerEV.png");
        knownTeBlocks.put(TeBlock.hv_transformer, "wiring/blockTransformerHV.png");
        knownTeBlocks.put(TeBlock.mv_transformer, "wiring/blockTransformerMV.png");
        knownTeBlocks.put(TeBlock.lv_transformer, "wiring/blockTransformerLV.png");
        knownTeBlocks.put(TeBlock.itnt, "blockITNT.png");
        knownTeBlocks.put(TeBlock.nuke, "blockNuke.png");
        // The TextureAtlasSprite field typed AnimationMetadataSection, used as ANIMATION by load
        // and generateMipmaps.
        ANIMATION = ReflectionUtil.getField(TextureAtlasSprite.class, AnimationMetadataSection.class);
    }

    /**
     * A whole-image texture bound in the render engine under a chosen ResourceLocation. location
     * is the file path under textures/ in the ic2 domain; name only labels the failure log.
     */
    public static class SuddenlyTexture extends AbstractTexture {
        protected final String location;
        protected final String name;

        /**
         * Loads only when nothing is yet registered under texture, so repeated calls keep the
         * first upload.
         */
        public static void check(ResourceLocation texture, String location, String name) {
            if (Minecraft.getMinecraft().renderEngine.getTexture(texture) == null) {
                load(texture, location, name);
            }

        }

        /**
         * Registers a new instance under texture, which makes the render engine call loadTexture,
         * and returns the engine's result.
         */
        public static boolean load(ResourceLocation texture, String location, String name) {
            return Minecraft.getMinecraft().renderEngine.loadTexture(texture, new SuddenlyTexture(location, name));
        }

        protected SuddenlyTexture(String location, String name) {
            this.location = location;
            this.name = name;
        }

        public void loadTexture(IResourceManager resourceManager) throws IOException {
            // Frees any GL texture this object already holds before uploading the image into a
            // freshly allocated one.
            this.deleteGlTexture();

            try {
                InputStream input = SuddenlyTextures.getImage(this.location);
                Throwable e = null;

                try {
                    TextureUtil.uploadTextureImageAllocate(this.getGlTextureId(), ImageIO.read(input), false, false);
                } catch (Throwable e1) {
                    e = e1;
                    throw e1;
                } finally {
                    if (input != null) {
                        if (e != null) {
                            try {
                                input.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                            }
                        } else {
                            input.close();
                        }
                    }

                }
            } catch (IOException e) {
                // Read failures are logged and not rethrown, so the texture is left without an
                // uploaded image.
                IC2.log.warn(LogCategory.Resource, e, "Failed to load " + this.name + " texture");
            }

        }
    }
}
