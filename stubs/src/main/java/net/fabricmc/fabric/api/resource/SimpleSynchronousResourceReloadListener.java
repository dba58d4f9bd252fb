// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: a reload listener with an id, run with the new resource manager; not the real code.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener {
    class_2960 getFabricId();

    void method_14491(class_3300 manager);
}
