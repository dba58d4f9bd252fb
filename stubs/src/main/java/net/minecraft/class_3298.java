// Stand-in for Minecraft's Resource (intermediary class_3298): one file of a pack, opened on demand; not the real code.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class class_3298 {
    /** Opens the file's bytes; each call gives a fresh stream. */
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final Opener opener;

    /** Host hook: a resource whose content comes from the opener. */
    public class_3298(Opener opener) {
        this.opener = opener;
    }

    /** A UTF-8 reader over the content. */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(opener.open(), StandardCharsets.UTF_8));
    }
}
