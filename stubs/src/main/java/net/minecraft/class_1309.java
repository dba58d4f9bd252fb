// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, damage and status effects; not the real code.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health = 20.0f;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public float getHealth() {
        return health;
    }

    /**
     * Asks ServerLivingEntityEvents.ALLOW_DAMAGE first; when allowed, lowers health (not below 0).
     * Returns whether damage was dealt.
     */
    public boolean damage(class_1282 source, float amount) {
        if (isRemoved() || health <= 0) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        health = Math.max(0, health - amount);
        onDamaged(source, amount);
        return true;
    }

    /** Called after damage was dealt. */
    protected void onDamaged(class_1282 source, float amount) {
    }

    /**
     * Adds the effect, or replaces a present one of the same type when the new one is stronger or,
     * at equal strength, lasts longer. Returns whether anything changed.
     */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.type());
        if (old != null && (effect.amplifier() < old.amplifier()
                || effect.amplifier() == old.amplifier() && effect.duration() <= old.duration())) {
            return false;
        }
        effects.put(effect.type(), effect);
        if (old == null || old.amplifier() != effect.amplifier()) {
            onEffectChanged("+", effect.toString());
        }
        return true;
    }

    public boolean method_6016(class_6880<class_1291> type) {
        class_1293 old = effects.remove(type);
        if (old != null) {
            onEffectChanged("-", type.toString());
        }
        return old != null;
    }

    public class_1293 getStatusEffect(class_6880<class_1291> type) {
        return effects.get(type);
    }

    public Map<class_6880<class_1291>, class_1293> getActiveStatusEffects() {
        return effects;
    }

    /** Host helper: counts effect durations down one tick and drops the expired ones. */
    void tickEffects() {
        Iterator<class_1293> it = effects.values().iterator();
        while (it.hasNext()) {
            class_1293 effect = it.next();
            if (!effect.tickDown()) {
                it.remove();
                onEffectChanged("-", effect.type() + " (expired)");
            }
        }
    }

    /** Called when an effect is added, changes level or ends. */
    protected void onEffectChanged(String sign, String text) {
    }
}
