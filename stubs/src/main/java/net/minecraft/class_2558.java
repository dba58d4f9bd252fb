// Stand-in for Minecraft's ClickEvent (intermediary class_2558): an action and its value attached to text; not the real code.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }

    public enum class_2559 {
        /** Runs the value as a command when clicked. */
        field_11750
    }
}
