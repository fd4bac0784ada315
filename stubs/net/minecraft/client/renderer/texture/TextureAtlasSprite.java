// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.util.ResourceLocation;

public class TextureAtlasSprite {
    private final String iconName;
    /**
     * Per frame, its pixels (ARGB) at each mip level.
     */
    protected List<int[][]> framesTextureData = new ArrayList<>();
    protected int width;
    protected int height;
    private AnimationMetadataSection animationMetadata;

    protected TextureAtlasSprite(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return this.iconName;
    }

    public int getIconWidth() {
        return this.width;
    }

    public int getIconHeight() {
        return this.height;
    }

    public int getFrameCount() {
        return this.framesTextureData.size();
    }

    public int[][] getFrameTextureData(int frame) {
        return this.framesTextureData.get(frame);
    }

    public boolean hasAnimationMetadata() {
        return this.animationMetadata != null;
    }

    public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
        return false;
    }

    /**
     * A custom loader's load; true when it failed and the sprite is to be left out.
     */
    public boolean load(IResourceManager manager, ResourceLocation location, Function<ResourceLocation, TextureAtlasSprite> textureGetter) {
        return true;
    }

    /**
     * No mip levels are made: the frames stay as they are.
     */
    public void generateMipmaps(int level) {
    }
}
