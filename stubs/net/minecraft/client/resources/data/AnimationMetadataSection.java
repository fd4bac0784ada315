// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds a texture's animation settings: its frame list, frame size, default frame time and whether
 * frames interpolate.
 */
public class AnimationMetadataSection implements IMetadataSection {
    private final List<AnimationFrame> frames;
    private final int width;
    private final int height;
    private final int frameTime;
    private final boolean interpolate;

    public AnimationMetadataSection(List<AnimationFrame> frames, int width, int height, int frameTime, boolean interpolate) {
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.frameTime = frameTime;
        this.interpolate = interpolate;
    }

    public int getFrameCount() {
        return this.frames.size();
    }

    public Set<Integer> getFrameIndexSet() {
        Set<Integer> indexes = new HashSet<>();

        for (AnimationFrame frame : this.frames) {
            indexes.add(frame.index);
        }

        return indexes;
    }

    public int getFrameTime() {
        return this.frameTime;
    }

    public boolean isInterpolate() {
        return this.interpolate;
    }
}
