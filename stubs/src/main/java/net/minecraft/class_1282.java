// Stand-in for Minecraft's DamageSource (intermediary class_1282): the kind of damage and who caused it; not the real code.
package net.minecraft;

public class class_1282 {
    private final String type;
    private final class_1297 attacker;

    public class_1282(String type, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public String getType() {
        return type;
    }
}
