// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.renderer.texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The width of a PNG image, read from its header.
 */
public class PngSizeInfo {
    public final int pngWidth;

    public PngSizeInfo(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        // The signature, then the IHDR chunk: its length 13, its type, then the width.
        if (data.readLong() != 0x89504E470D0A1A0AL || data.readInt() != 13 || data.readInt() != 0x49484452) {
            throw new IOException("Not a PNG");
        }

        this.pngWidth = data.readInt();
    }
}
