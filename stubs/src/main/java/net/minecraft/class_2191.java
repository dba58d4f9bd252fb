// Stand-in for Minecraft's GameProfileArgumentType (intermediary class_2191): a player name or @a/@p/@r/@s selector resolved to profiles; not the real code.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class class_2191 implements ArgumentType<class_2191.class_2192> {

    public static class_2191 method_9329() {
        return new class_2191();
    }

    /** The profiles the parsed argument names, resolved against the source's server. */
    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, class_2192.class).getNames(context.getSource());
    }

    @Override
    public class_2192 parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw reader.error("Missing selector type");
            }
            char kind = reader.read();
            if (reader.canRead() && reader.peek() == '[') {
                // Selector options in brackets, such as @a[distance=..5], are rejected here, while
                // Minecraft's selector reader accepts them.
                throw reader.error("Selector options are not supported");
            }
            return switch (kind) {
                case 'a' -> source -> profiles(source.method_9211().method_3760().method_14571());
                case 's' -> source -> profiles(List.of(source.method_9207()));
                // @p takes the source's own player, or the first online player for the console,
                // rather than the player nearest the source's position as in Minecraft.
                case 'p' -> source -> {
                    class_3222 self = source.method_44023();
                    List<class_3222> online = source.method_9211().method_3760().method_14571();
                    return profiles(self != null ? List.of(self) : online.isEmpty() ? List.of() : List.of(online.get(0)));
                };
                case 'r' -> source -> {
                    List<class_3222> online = source.method_9211().method_3760().method_14571();
                    return profiles(online.isEmpty() ? List.of()
                            : List.of(online.get(ThreadLocalRandom.current().nextInt(online.size()))));
                };
                case 'e' -> throw reader.error("Only players may be affected by this command, but the provided selector includes entities");
                default -> throw reader.error("Unknown selector type '@" + kind + "'");
            };
        }
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            reader.setCursor(start);
            throw reader.error("Expected a player name");
        }
        return source -> {
            GameProfile profile = source.method_9211().findProfile(name);
            if (profile == null) {
                throw new CommandSyntaxException("Unknown player");
            }
            return List.of(profile);
        };
    }

    private static Collection<GameProfile> profiles(List<class_3222> players) throws CommandSyntaxException {
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        List<GameProfile> profiles = new ArrayList<>();
        for (class_3222 player : players) {
            profiles.add(player.getGameProfile());
        }
        return profiles;
    }

    /** A parsed argument, resolved when the command runs. */
    @FunctionalInterface
    public interface class_2192 {
        Collection<GameProfile> getNames(class_2168 source) throws CommandSyntaxException;
    }
}
