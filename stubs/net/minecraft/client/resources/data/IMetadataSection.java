// Stand-in for the game client, which no registry serves: only what the mod and the example call.
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
