// Stand-in for Minecraft's ChunkPos (intermediary class_1923): only the packed-long helper ApsAreas calls; not the real code.
package net.minecraft;

public class class_1923 {
    private class_1923() {
    }

    /** Packs chunk x into the low 32 bits and chunk z into the high 32 bits. */
    public static long method_8331(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }
}
