// Stand-in for Brigadier's CommandDispatcher: parses a command line against the tree, runs it, and completes partial input; not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Deepest node reached, the arguments read on the way, where reading stopped and why. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
            List<CommandSyntaxException> errors) {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the built literal under the root, merging with an existing node of the same name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses input (no leading slash) with requires checked on every node along the path and runs
     * the command of the last node reached, returning its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) throw parse.errors().get(0);
            throw new CommandSyntaxException(parse.node() == root ? "Unknown command" : "Incorrect argument for command",
                    input, parse.cursor());
        }
        if (parse.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, parse.cursor());
        }
        return parse.node().getCommand().run(new CommandContext<>(source, input, parse.arguments()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        Parse<S> best = null;
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> result;
            if (r.canRead(2)) {
                r.skip();
                result = parse(child, r, source, args);
            } else {
                result = new Parse<>(child, args, r.getCursor(), List.of());
            }
            if (best == null || better(result, best, reader.getString().length())) best = result;
        }
        return best != null ? best : new Parse<>(node, arguments, reader.getCursor(), errors);
    }

    /** Prefers a parse that used the whole input, then one without errors. */
    private static boolean better(Parse<?> a, Parse<?> b, int length) {
        boolean aDone = a.cursor() >= length;
        boolean bDone = b.cursor() >= length;
        if (aDone != bDone) return aDone;
        return a.errors().isEmpty() && !b.errors().isEmpty();
    }

    /** When the next word is exactly one of the literal children, only that literal is tried. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(reader)) return List.of(child);
        }
        return new ArrayList<>(node.getChildren());
    }

    /**
     * Host hook: completions for the last (possibly partial or empty) token of input, from every
     * node the source may use there. Suggestions.getStart() is where the token begins.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<Suggestions> found = new ArrayList<>();
        suggest(root, new StringReader(input), source, new LinkedHashMap<>(), found);
        int start = found.stream().filter(s -> !s.isEmpty()).mapToInt(Suggestions::getStart).max().orElse(input.length());
        Set<String> texts = new LinkedHashSet<>();
        for (Suggestions s : found) {
            if (s.getStart() == start) texts.addAll(s.getList());
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return CompletableFuture.completedFuture(new Suggestions(start, sorted));
    }

    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            List<Suggestions> found) {
        String input = reader.getString();
        int start = reader.getCursor();
        boolean lastToken = input.indexOf(' ', start) < 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            boolean parsed;
            try {
                child.parse(r, args);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && r.canRead() && r.peek() == ' ') {
                r.skip();
                suggest(child, r, source, args, found);
            } else if (lastToken || (parsed && !r.canRead())) {
                try {
                    found.add(child.listSuggestions(new CommandContext<>(source, input, args),
                            new SuggestionsBuilder(input, start)).join());
                } catch (CommandSyntaxException | RuntimeException e) {
                    // A failing provider contributes nothing.
                }
            }
        }
    }
}
