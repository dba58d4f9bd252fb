// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (intermediary class_2743): an entity's velocity at send time; not the real code.
package net.minecraft;

import java.util.Locale;

public class class_2743 implements class_2596<Object> {
    private final int entityId;
    private final class_243 velocity;

    public class_2743(class_1297 entity) {
        this.entityId = entity.getId();
        this.velocity = entity.getVelocity();
    }

    @Override
    public String hostChannel() {
        return "velocity";
    }

    @Override
    public String hostText() {
        return String.format(Locale.ROOT, "entity %d: %.2f %.2f %.2f",
                entityId, velocity.field_1352, velocity.field_1351, velocity.field_1350);
    }
}
