// Stand-in for Fabric Loader's ModInitializer: the common entry point a host calls once; not the real code.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
