// Stand-in for Minecraft's HostileEntity (intermediary class_1588): a hostile mob of a named type; not the real code.
package net.minecraft;

import java.util.UUID;

public class class_1588 extends class_1309 {
    private final String type;

    public class_1588(class_3218 world, String type) {
        super(world, UUID.randomUUID());
        this.type = type.contains(":") ? type : "minecraft:" + type;
    }

    public String getTypeId() {
        return type;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(type.substring(type.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return type + " #" + getId();
    }
}
