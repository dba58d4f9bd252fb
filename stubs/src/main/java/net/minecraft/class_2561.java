// Stand-in for Minecraft's Text (intermediary class_2561): a chat component that renders to a plain string; not the real code.
package net.minecraft;

public interface class_2561 {
    /** The plain text: this component's content followed by its siblings'. */
    String getString();

    /** Literal text. */
    static class_5250 method_43470(String text) {
        return new class_5250(class_5250.literal(text));
    }

    /** Text looked up by translation key in the en_us language files (the key itself when missing). */
    static class_5250 method_43471(String key) {
        return new class_5250(class_5250.translatable(key, new Object[0]));
    }

    /** Translatable text whose %s / %1$s placeholders are filled from the arguments. */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(class_5250.translatable(key, args.clone()));
    }

    /** Text with no content. */
    static class_5250 method_43473() {
        return new class_5250(class_5250.literal(""));
    }
}
