// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources.data;

public class AnimationFrame {
    final int index;
    /**
     * -1 for the section's frame time.
     */
    final int time;

    public AnimationFrame(int index, int time) {
        this.index = index;
        this.time = time;
    }
}
