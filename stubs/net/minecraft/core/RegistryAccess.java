// Stand-in for the game: the registries a level saves and loads against.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() { };
}
