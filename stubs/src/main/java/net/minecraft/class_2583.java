// Stand-in for Minecraft's Style (intermediary class_2583): an immutable colour, style flags and click event; not the real code.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    private final class_124 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;

    private class_2583(class_124 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                       Boolean obfuscated, class_2558 clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    /** This style with the colour of the given formatting; a formatting that is not a colour leaves it unchanged. */
    public class_2583 method_10977(class_124 formatting) {
        if (formatting == null || !formatting.method_543()) {
            return this;
        }
        return new class_2583(formatting, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    /** This style with the formatting layered on: a colour replaces the colour, a style code sets its flag, reset clears all. */
    public class_2583 method_27706(class_124 formatting) {
        return switch (formatting) {
            case field_1070 -> field_24360;
            case field_1067 -> new class_2583(color, true, italic, underlined, strikethrough, obfuscated, clickEvent);
            case field_1056 -> new class_2583(color, bold, true, underlined, strikethrough, obfuscated, clickEvent);
            case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated, clickEvent);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated, clickEvent);
            case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true, clickEvent);
            default -> method_10977(formatting);
        };
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : color.name()) + ", bold=" + bold + ", italic=" + italic
                + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated
                + ", clickEvent=" + clickEvent + "}";
    }
}
