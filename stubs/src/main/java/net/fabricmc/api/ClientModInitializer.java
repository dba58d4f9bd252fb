// Stand-in for Fabric Loader's ClientModInitializer: the client entry point a host calls once; not the real code.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
