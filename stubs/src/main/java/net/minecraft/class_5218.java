// Stand-in for Minecraft's WorldSavePath (intermediary class_5218): a path relative to the world folder; not the real code.
package net.minecraft;

public final class class_5218 {
    /** The world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    private final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getRelativePath() {
        return relativePath;
    }
}
