// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, inventory, held items and open screen; not the real code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /** The open screen, or null when none is open. */
    public class_1703 field_7512;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.getMainHandStack();
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.getMainHandStack() : inventory.field_7544.get(0);
    }

    public abstract boolean method_7325();

    public abstract void method_7353(class_2561 message, boolean actionBar);

    /** Called by the inventory when stacks were added or dropped. */
    void onInventoryChanged(String change) {
    }
}
