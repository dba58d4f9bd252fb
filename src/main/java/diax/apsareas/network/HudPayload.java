/*
 * Carries the HUD badge text from server to client. The codec writes the one areaName string and
 * rebuilds the record from it, so an empty name, which clears the badge, travels like any other
 * text.
 */
package diax.apsareas.network;

import diax.apsareas.ApsAreasMod;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server to client: the area name shown in the HUD badge; empty clears it. */
public record HudPayload(String areaName) implements class_8710 {
    public static final class_8710.class_9154<HudPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(ApsAreasMod.MOD_ID, "hud"));
    public static final class_9139<class_2540, HudPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, HudPayload::areaName, HudPayload::new);

    @Override
    public class_8710.class_9154<HudPayload> method_56479() {
        return ID;
    }
}
