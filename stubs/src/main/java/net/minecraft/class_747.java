// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory (intermediary class_747): a handler factory with a title; not the real code.
package net.minecraft;

public class class_747 {
    private final class_1270 factory;
    private final class_2561 name;

    public class_747(class_1270 factory, class_2561 name) {
        this.factory = factory;
        this.name = name;
    }

    public class_2561 getDisplayName() {
        return name;
    }

    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return factory.createMenu(syncId, playerInventory, player);
    }
}
