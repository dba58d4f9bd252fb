/*
 * Names the two wands, each with the id written into a wand item's tag and read back by parse.
 */
package diax.apsareas.wand;

/** Which of the two wands a stack plays. */
public enum WandType {
    AREA("area"),
    SUBSECTION("subsection");

    private final String id;

    WandType(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Parse a persisted id back to a type, or null when it is not a wand type. */
    public static WandType parse(String raw) {
        // Matching ignores case, and a null or unknown id returns null.
        for (WandType type : values()) {
            if (type.id.equalsIgnoreCase(raw)) {
                return type;
            }
        }
        return null;
    }
}
