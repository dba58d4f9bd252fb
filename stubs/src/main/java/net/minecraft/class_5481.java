// Stand-in for Minecraft's OrderedText (intermediary class_5481): only what ApsAreas calls; not the real code.
package net.minecraft;

/** One wrapped line of text, made by class_327.method_1728 and drawn by class_332. */
public final class class_5481 {
    final String text;

    class_5481(String text) {
        this.text = text;
    }
}
