/*
 * Builds and registers the Brigadier command tree rooted at the literal "apsareas", routing each
 * subcommand to AreaService, SelectionManager, KeyManager, MenuService or one of the local
 * handlers below. Every child node is gated by admin or viewer, which attach Permissions.canManage
 * or Permissions.canView as a requires predicate, and the root itself needs canView. Most mutating
 * branches produce an OpResult, which feedback turns into a message and a command result of 1 or
 * 0. Read-only handlers print through line and return a count. Handlers find the area by argument
 * name: id reads "id", while the key and export branches read "area".
 */
package diax.apsareas.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaPreset;
import diax.apsareas.area.AreaProps;
import diax.apsareas.area.AreaService;
import diax.apsareas.area.AuditLog;
import diax.apsareas.area.DebugService;
import diax.apsareas.area.KeyManager;
import diax.apsareas.area.OpResult;
import diax.apsareas.area.Permissions;
import diax.apsareas.area.PlayerDataStore;
import diax.apsareas.area.Protection;
import diax.apsareas.config.ConfigValidator;
import diax.apsareas.menu.MenuService;
import diax.apsareas.wand.SelectionManager;
import diax.apsareas.wand.SelectionVisualizer;
import diax.apsareas.wand.WandItems;
import diax.apsareas.wand.WandType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The whole /apsareas Brigadier tree.
 * Admin subcommands require manage rights; inspection commands require view rights.
 */
public final class ApsAreasCommand {

    /**
     * Runs ApsAreasMod.areas().ids() each time suggestions are requested, so areas created or
     * deleted after registration show up without rebuilding the tree.
     */
    private static final SuggestionProvider<class_2168> AREA_IDS =
            (ctx, builder) -> class_2172.method_9265(ApsAreasMod.areas().ids(), builder);

    /**
     * Lists the key of every entry in AreaProps.all() for the prop and bulk key arguments.
     * Suggestions do not restrict input, so a word outside this list still parses and reaches the
     * handler.
     */
    private static final SuggestionProvider<class_2168> PROP_KEYS =
            (ctx, builder) -> class_2172.method_9265(
                    AreaProps.all().stream().map(p -> p.key()).toList(), builder);

    /**
     * Offers AreaPreset.names() as hints only; the preset handler still rejects any name that
     * AreaPreset.parse cannot resolve.
     */
    private static final SuggestionProvider<class_2168> PRESETS =
            (ctx, builder) -> class_2172.method_9265(AreaPreset.names(), builder);

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ApsAreasCommand() {}

    /**
     * Builds a literal node that Brigadier filters through Permissions::canManage. A source
     * failing the predicate can neither run the node nor reach anything below it.
     */
    private static LiteralArgumentBuilder<class_2168> admin(String literal) {
        return class_2170.method_9247(literal).requires(Permissions::canManage);
    }

    /**
     * Same as admin but gated by Permissions::canView, for read-only entry points.
     */
    private static LiteralArgumentBuilder<class_2168> viewer(String literal) {
        return class_2170.method_9247(literal).requires(Permissions::canView);
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The root needs view rights, so a source that passes canManage but fails canView cannot
        // reach any admin child, because Brigadier checks requires on every node along the path.
        LiteralArgumentBuilder<class_2168> root =
                class_2170.method_9247("apsareas").requires(Permissions::canView);

        // ---- viewer entry points ----
        root.then(viewer("menu").executes(ctx -> {
            // Opens the menu for the player returned by method_9207 and reports 1 without going
            // through feedback.
            MenuService.open(ctx.getSource().method_9207());
            return 1;
        }));
        root.then(viewer("list").executes(ApsAreasCommand::list));
        // The single areaArg node is named "id", which is what lets info read it through id(ctx).
        root.then(viewer("info").then(areaArg().executes(ctx -> info(ctx, id(ctx)))));
        // The bare form passes null rather than an area id to history, which hands it unchanged to
        // AuditLog.recent.
        root.then(viewer("history")
                .executes(ctx -> history(ctx, null))
                .then(areaArg().executes(ctx -> history(ctx, id(ctx)))));
        root.then(viewer("status").executes(ApsAreasCommand::status));
        root.then(viewer("props").executes(ApsAreasCommand::props));

        // Wands for selecting areas and subsections.
        root.then(admin("wand").executes(ctx -> {
            // Gives the executing player the wand for WandType.AREA; the subwand branch below
            // differs only in passing WandType.SUBSECTION.
            WandItems.give(ctx.getSource().method_9207(), WandType.AREA);
            return 1;
        }));
        root.then(admin("subwand").executes(ctx -> {
            WandItems.give(ctx.getSource().method_9207(), WandType.SUBSECTION);
            return 1;
        }));
        // Delegates to reload(), which also refreshes every online player's command tree.
        root.then(admin("reload").executes(ApsAreasCommand::reload));
        root.then(admin("validate").executes(ctx -> {
            // The command result is the number of problems found. With no problems it reports
            // success and returns 1. With three problems it prints three lines in
            // class_124.field_1054 without the broadcast flag and returns 3.
            List<String> problems = ConfigValidator.validate(ctx.getSource().method_9211());
            if (problems.isEmpty()) return feedback(ctx, OpResult.success("Configuration is valid."));
            for (String problem : problems) {
                ctx.getSource().method_9226(() -> class_2561.method_43470(problem).method_27692(class_124.field_1054), false);
            }
            return problems.size();
        }));
        root.then(admin("debug").executes(ctx -> {
            // Toggles debug mode for the value returned by method_5667 and uses the returned state
            // to choose the word "enabled" or "disabled".
            boolean on = DebugService.toggle(ctx.getSource().method_9207().method_5667());
            return feedback(ctx, OpResult.success("Debug mode " + (on ? "enabled" : "disabled") + "."));
        }));
        root.then(admin("bypass").executes(ctx -> {
            // Protection.toggleBypass receives the player itself and returns the new state, which
            // picks the wording of the reply.
            boolean on = Protection.toggleBypass(ctx.getSource().method_9207());
            return feedback(ctx, OpResult.success("Protection bypass " + (on ? "enabled" : "disabled") + "."));
        }));
        // AreaService.undo takes no arguments, so the command names no area or player.
        root.then(admin("undo").executes(ctx -> feedback(ctx, AreaService.undo())));

        // ---- selection ----
        LiteralArgumentBuilder<class_2168> selection = admin("selection");
        selection.then(class_2170.method_9247("clear").executes(ctx -> {
            // Clears all selections for the player's method_5667 value; success is reported
            // unconditionally.
            SelectionManager.clearAll(ctx.getSource().method_9207().method_5667());
            return feedback(ctx, OpResult.success("Selections cleared."));
        }));
        // Direction is any single word, and the list below is only a hint, so checking it is up to
        // SelectionManager.expand. Amount is limited by Brigadier to -256..256: an input of 300
        // fails parsing and never reaches expand.
        selection.then(class_2170.method_9247("expand")
                .then(class_2170.method_9244("direction", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(List.of("up", "down", "north", "south", "east", "west", "all", "vert"), b))
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(-256, 256))
                                .executes(ctx -> feedback(ctx, SelectionManager.expand(
                                        ctx.getSource().method_9207(),
                                        StringArgumentType.getString(ctx, "direction"),
                                        IntegerArgumentType.getInteger(ctx, "amount")))))));
        // Attached after its children are built; Brigadier copies the subtree when the builder is
        // attached.
        root.then(selection);

        // ---- lifecycle ----
        root.then(admin("create")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes(ctx -> create(ctx, ""))
                        .then(class_2170.method_9244("commands", StringArgumentType.greedyString())
                                .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "commands"))))));
        // Deletes the area named by the "id" argument and reports AreaService's OpResult
        // unchanged.
        root.then(admin("delete").then(areaArg()
                .executes(ctx -> feedback(ctx, AreaService.delete(id(ctx))))));
        root.then(admin("rename").then(areaArg()
                .then(class_2170.method_9244("newId", StringArgumentType.word())
                        .executes(ctx -> feedback(ctx, AreaService.rename(id(ctx), StringArgumentType.getString(ctx, "newId")))))));
        // The short form clones in place by passing offsets 0, 0, 0. With offsets, all three of
        // dx, dy and dz must be given, because only the dz node executes.
        root.then(admin("clone").then(areaArg()
                .then(class_2170.method_9244("newId", StringArgumentType.word())
                        .executes(ctx -> feedback(ctx, AreaService.cloneArea(id(ctx), StringArgumentType.getString(ctx, "newId"), 0, 0, 0)))
                        .then(class_2170.method_9244("dx", IntegerArgumentType.integer())
                                    .then(class_2170.method_9244("dy", IntegerArgumentType.integer())
                                    .then(class_2170.method_9244("dz", IntegerArgumentType.integer())
                                    .executes(ctx -> feedback(ctx, AreaService.cloneArea(
                                            id(ctx), StringArgumentType.getString(ctx, "newId"),
                                            IntegerArgumentType.getInteger(ctx, "dx"),
                                            IntegerArgumentType.getInteger(ctx, "dy"),
                                            IntegerArgumentType.getInteger(ctx, "dz"))))))))));
        // Unlike clone, move has no default offsets: only the full "move <id> <dx> <dy> <dz>" form
        // executes.
        root.then(admin("move").then(areaArg()
                .then(class_2170.method_9244("dx", IntegerArgumentType.integer())
                .then(class_2170.method_9244("dy", IntegerArgumentType.integer())
                .then(class_2170.method_9244("dz", IntegerArgumentType.integer())
                .executes(ctx -> feedback(ctx, AreaService.move(
                        id(ctx),
                        IntegerArgumentType.getInteger(ctx, "dx"),
                        IntegerArgumentType.getInteger(ctx, "dy"),
                        IntegerArgumentType.getInteger(ctx, "dz")))))))));
        // Passes the executing player together with the area id to AreaService.redefine.
        root.then(admin("redefine").then(areaArg()
                .executes(ctx -> feedback(ctx, AreaService.redefine(ctx.getSource().method_9207(), id(ctx))))));
        root.then(admin("preset").then(areaArg()
                .then(class_2170.method_9244("preset", StringArgumentType.word())
                        .suggests(PRESETS)
                        .executes(ctx -> {
                            // An unknown preset name yields null from parse and is rejected here,
                            // so applyPreset only ever receives a resolved preset.
                            AreaPreset preset = AreaPreset.parse(StringArgumentType.getString(ctx, "preset"));
                            if (preset == null) return feedback(ctx, OpResult.fail("Unknown preset."));
                            return feedback(ctx, AreaService.applyPreset(id(ctx), preset));
                        }))));
        // Teleports the executing player; method_9207 supplies the player, and the id comes from
        // the "id" argument.
        root.then(admin("tp").then(areaArg()
                .executes(ctx -> feedback(ctx, AreaService.teleport(ctx.getSource().method_9207(), id(ctx))))));

        // ---- flags ----
        LiteralArgumentBuilder<class_2168> set = admin("set");
        // Each iteration attaches a new "id" node under set. Brigadier merges children that share
        // a name, so the result is one id argument whose children are one literal per Flag, for
        // example "set spawn <flag id> true". Each lambda captures its own flag.
        for (AreaService.Flag flag : AreaService.Flag.values()) {
            set.then(areaArg().then(class_2170.method_9247(flag.id())
                    .then(class_2170.method_9244("value", BoolArgumentType.bool())
                            .executes(ctx -> feedback(ctx, AreaService.setFlag(
                                    id(ctx), flag, BoolArgumentType.getBool(ctx, "value")))))));
        }
        root.then(set);
        // Ticks must be 0 or more; a negative value fails parsing before setCooldown runs.
        root.then(admin("cooldown").then(areaArg()
                .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(0))
                        .executes(ctx -> feedback(ctx, AreaService.setCooldown(
                                id(ctx), IntegerArgumentType.getInteger(ctx, "ticks")))))));

        // ---- properties ----
        root.then(admin("prop").then(areaArg()
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                        .executes(ctx -> feedback(ctx, AreaService.setProp(
                                                id(ctx), StringArgumentType.getString(ctx, "key"),
                                                StringArgumentType.getString(ctx, "value")))))))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                        .executes(ctx -> feedback(ctx, AreaService.listAdd(
                                                id(ctx), StringArgumentType.getString(ctx, "key"),
                                                StringArgumentType.getString(ctx, "value")))))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                        .executes(ctx -> feedback(ctx, AreaService.listRemove(
                                                id(ctx), StringArgumentType.getString(ctx, "key"),
                                                StringArgumentType.getString(ctx, "value")))))))
                .then(class_2170.method_9247("clear")
                        .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                .executes(ctx -> feedback(ctx, AreaService.setProp(
                                        id(ctx), StringArgumentType.getString(ctx, "key"), "")))))
                .then(class_2170.method_9247("get")
                        .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                .executes(ApsAreasCommand::propGet)))));

        // ---- commands & messages ----
        LiteralArgumentBuilder<class_2168> commands = admin("commands");
        // Built alongside commands in the same loop, so both get one branch per Trigger.
        LiteralArgumentBuilder<class_2168> message = admin("message");
        // As with set, each trigger adds a same-named "id" child that Brigadier merges. The
        // command tree ends up as "commands <id> <trigger> add|set|clear". "set" splits its greedy
        // text with AreaService.splitCommands, and "clear" replaces the list with an empty one.
        for (AreaService.Trigger trigger : AreaService.Trigger.values()) {
            commands.then(areaArg().then(class_2170.method_9247(trigger.id())
                    .then(class_2170.method_9247("add")
                            .then(class_2170.method_9244("command", StringArgumentType.greedyString())
                                    .executes(ctx -> feedback(ctx, AreaService.addCommand(
                                            id(ctx), trigger, StringArgumentType.getString(ctx, "command"))))))
                    .then(class_2170.method_9247("set")
                            .then(class_2170.method_9244("commands", StringArgumentType.greedyString())
                                    .executes(ctx -> feedback(ctx, AreaService.setCommands(
                                            id(ctx), trigger,
                                            AreaService.splitCommands(StringArgumentType.getString(ctx, "commands")))))))
                    .then(class_2170.method_9247("clear")
                            .executes(ctx -> feedback(ctx, AreaService.setCommands(id(ctx), trigger, List.of()))))));
            // When the first word after the trigger is exactly "clear", Brigadier prefers the
            // literal over the text argument. In that case the message is set to "" instead of
            // being set to that text.
            message.then(areaArg().then(class_2170.method_9247(trigger.id())
                    .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                            .executes(ctx -> feedback(ctx, AreaService.setMessage(
                                    id(ctx), trigger, StringArgumentType.getString(ctx, "text")))))
                    .then(class_2170.method_9247("clear")
                            .executes(ctx -> feedback(ctx, AreaService.setMessage(id(ctx), trigger, ""))))));
        }
        // Attached after the loop so every trigger branch is already in place.
        root.then(commands);
        root.then(message);

        // ---- subsections ----
        root.then(admin("subsection").then(areaArg()
                .then(class_2170.method_9247("add").executes(ctx -> feedback(ctx,
                        AreaService.addSubsection(ctx.getSource().method_9207(), id(ctx)))))
                .then(class_2170.method_9247("clear")
                        .executes(ctx -> feedback(ctx, AreaService.clearSubsections(id(ctx)))))));

        // ---- keys ----
        LiteralArgumentBuilder<class_2168> keys = admin("keys");
        // The bare form passes 0 seconds. Because the seconds argument has a minimum of 1, the
        // value 0 can only come from that bare form. Revoke below always passes 0 as well.
        keys.then(class_2170.method_9247("give")
                .then(class_2170.method_9244("targets", class_2191.method_9329())
                        .then(areaArgNamed("area")
                                .executes(ctx -> grantKey(ctx, true, 0L))
                                .then(class_2170.method_9244("seconds", LongArgumentType.longArg(1L))
                                        .executes(ctx -> grantKey(ctx, true,
                                                LongArgumentType.getLong(ctx, "seconds")))))));
        // Revokes use the same grantKey path with grant set to false.
        keys.then(class_2170.method_9247("revoke")
                .then(class_2170.method_9244("targets", class_2191.method_9329())
                        .then(areaArgNamed("area")
                                .executes(ctx -> grantKey(ctx, false, 0L)))));
        // Lists keys for every profile that the targets argument resolves to.
        keys.then(class_2170.method_9247("list")
                .then(class_2170.method_9244("targets", class_2191.method_9329())
                        .executes(ApsAreasCommand::listKeys)));
        root.then(keys);

        // ---- import / export / bulk ----
        root.then(admin("export")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .executes(ctx -> feedback(ctx, AreaService.exportAreas(StringArgumentType.getString(ctx, "name"), null)))
                        .then(areaArgNamed("area")
                                .executes(ctx -> feedback(ctx, AreaService.exportAreas(
                                        StringArgumentType.getString(ctx, "name"),
                                        StringArgumentType.getString(ctx, "area")))))));
        // Imports from the file name given as a single word; everything after that is left to
        // AreaService.importAreas.
        root.then(admin("import")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .executes(ctx -> feedback(ctx, AreaService.importAreas(StringArgumentType.getString(ctx, "name"))))));
        // "selector" uses StringArgumentType.string(), so a quoted value with spaces counts as one
        // argument. For example, bulk group "north side" key value gives selector "north side",
        // and the rest of the line becomes the value.
        root.then(admin("bulk")
                .then(class_2170.method_9244("by", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(List.of("group", "dimension"), b))
                        .then(class_2170.method_9244("selector", StringArgumentType.string())
                                .then(class_2170.method_9244("key", StringArgumentType.word()).suggests(PROP_KEYS)
                                        .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    String by = StringArgumentType.getString(ctx, "by");
                                                    // "by" is a free word despite its suggestions, so
                                                    // anything other than group or dimension is refused
                                                    // here, before AreaService.bulk runs.
                                                    if (!by.equals("group") && !by.equals("dimension")) {
                                                        return feedback(ctx, OpResult.fail("Use 'group' or 'dimension'."));
                                                    }
                                                    return feedback(ctx, AreaService.bulk(
                                                            by, StringArgumentType.getString(ctx, "selector"),
                                                            StringArgumentType.getString(ctx, "key"),
                                                            StringArgumentType.getString(ctx, "value")));
                                                }))))));

        // Registers the fully built tree in one step, so nothing added to root after this call
        // would be included.
        dispatcher.register(root);
    }

    /**
     * Names the argument "id" so id(ctx) can read it. Renaming it would make every branch that
     * calls id(ctx) fail when it runs.
     */
    private static RequiredArgumentBuilder<class_2168, String> areaArg() {
        return areaArgNamed("id");
    }

    /**
     * Every area argument gets the live AREA_IDS suggestions. Callers that use a name other than
     * "id" must read the value by that same name.
     */
    private static RequiredArgumentBuilder<class_2168, String> areaArgNamed(String name) {
        return class_2170.method_9244(name, StringArgumentType.word()).suggests(AREA_IDS);
    }

    /**
     * Brigadier throws IllegalArgumentException when no argument called "id" was parsed. Only call
     * this from branches built on areaArg.
     */
    private static String id(CommandContext<class_2168> ctx) {
        return StringArgumentType.getString(ctx, "id");
    }

    /**
     * A success goes through method_9226 with the text in class_124.field_1060 and the flag set to
     * true, and returns 1. A failure goes through method_9213 and returns 0. That 0 or 1 becomes
     * the command's Brigadier result.
     */
    private static int feedback(CommandContext<class_2168> ctx, OpResult result) {
        if (result.ok()) {
            ctx.getSource().method_9226(
                    () -> class_2561.method_43470(result.message()).method_27692(class_124.field_1060), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470(result.message()));
        return 0;
    }

    /**
     * Sends informational text with the flag false, unlike the success path in feedback, which
     * passes true.
     */
    private static void line(CommandContext<class_2168> ctx, String text, class_124 color) {
        ctx.getSource().method_9226(
                () -> class_2561.method_43470(text).method_27692(color), false);
    }

    // ------------------------------------------------------------------ handlers

    private static int create(CommandContext<class_2168> ctx, String commands) throws CommandSyntaxException {
        // The "id" argument is read directly, because create declares its own argument named "id"
        // rather than using areaArg. An empty commands string is passed on to splitCommands
        // unchanged.
        class_3222 player = ctx.getSource().method_9207();
        return feedback(ctx, AreaService.create(player,
                StringArgumentType.getString(ctx, "id"),
                AreaService.splitCommands(commands)));
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // The configuration and areas must be reloaded first, so the tree resend and the reported
        // count use the new state.
        ApsAreasMod.reload();
        // Resend the command tree to every online player.
        for (class_3222 player : ctx.getSource().method_9211().method_3760().method_14571()) {
            // Resends the command tree to each player so that requires-filtered nodes match the
            // current permission rules.
            ctx.getSource().method_9211().method_3760().method_14576(player);
        }
        // Clears the cached selection outlines after the reload.
        SelectionVisualizer.clearCache();
        // The count comes from areas().size() read after the reload, not before.
        return feedback(ctx, OpResult.success("Reloaded config and " + ApsAreasMod.areas().size() + " areas."));
    }

    private static int list(CommandContext<class_2168> ctx) {
        // With no areas defined, prints a notice and returns 0 instead of a count.
        if (ApsAreasMod.areas().isEmpty()) {
            line(ctx, "No areas defined.", class_124.field_1080);
            return 0;
        }
        // TreeMap sorts dimensions alphabetically by name. Within each dimension, areas keep the
        // order in which all() returns them.
        Map<String, List<Area>> byDim = new TreeMap<>();
        for (Area area : ApsAreasMod.areas().all()) {
            byDim.computeIfAbsent(area.getDimension(), d -> new ArrayList<>()).add(area);
        }
        MinecraftServer server = ctx.getSource().method_9211();
        for (Map.Entry<String, List<Area>> entry : byDim.entrySet()) {
            // A dimension is marked loaded when method_3847 finds a world for the first area's
            // getDimensionKey. Each group is non-empty, so that first area always exists.
            boolean loaded = false;
            Iterator<Area> iterator = entry.getValue().iterator();
            if (iterator.hasNext()) {
                loaded = server.method_3847(iterator.next().getDimensionKey()) != null;
            }
            // Loaded dimensions use class_124.field_1065 and unloaded ones get " (not loaded)" in
            // class_124.field_1061.
            line(ctx, entry.getKey() + (loaded ? "" : " (not loaded)"), loaded ? class_124.field_1065 : class_124.field_1061);
            for (Area area : entry.getValue()) {
                line(ctx, "  - " + area.getId() + " " + area.getBox().describe()
                        + (area.isEnabled() ? "" : " (disabled)"), class_124.field_1054);
            }
        }
        // Returns the total number of areas, not the number of dimension groups.
        return ApsAreasMod.areas().size();
    }

    /**
     * A missing id fails through feedback before any stats lookup happens.
     */
    private static int info(CommandContext<class_2168> ctx, String id) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) return feedback(ctx, OpResult.fail("Area '" + id + "' does not exist."));
        // peekStats may return null, for example for an area with no recorded stats. The visit
        // lines then show 0 visits and 0 unique visitors rather than failing.
        PlayerDataStore.AreaStats stats = ApsAreasMod.playerData().peekStats(area.getId());
        List<String> lines = new ArrayList<>();
        lines.add("Area " + area.getId() + " in " + area.getDimension()
                + (area.isPackProvided() ? " (data pack)" : ""));
        lines.add("Bounds: " + area.getBox().describe() + " (" + area.getBox().volume() + " blocks)");
        lines.add("Creator: " + area.getCreator() + ", group: " + area.getGroup());
        lines.add("Enabled: " + area.isEnabled() + ", locked: " + area.isLocked()
                + ", tpa: " + area.isTpaAllowed() + ", block entry: " + area.isBlockEntry());
        lines.add("Cooldown: " + area.getCooldownTicks() + " ticks, subsections: "
                + area.getSubsections().size());
        lines.add("Inside now: " + ApsAreasMod.tracker().countInside(area.getId())
                + ", visits: " + (stats == null ? 0 : stats.visits)
                + ", unique visitors: " + (stats == null ? 0 : stats.visitors.size()));
        // View-only sources get six lines. Sources that also pass canManage get two more, with
        // enter and exit commands joined by " ;; ".
        if (Permissions.canManage(ctx.getSource())) {
            lines.add("Enter commands: " + String.join(" ;; ", area.getEnterCommands()));
            lines.add("Exit commands: " + String.join(" ;; ", area.getExitCommands()));
        }
        for (String text : lines) line(ctx, text, class_124.field_1075);
        return 1;
    }

    private static int history(CommandContext<class_2168> ctx, String areaId) {
        // Asks AuditLog for at most 10 recent entries. areaId is null when the bare history form
        // was used.
        List<String> entries = AuditLog.recent(areaId, 10);
        if (entries.isEmpty()) {
            line(ctx, "No history recorded.", class_124.field_1080);
            return 0;
        }
        for (String entry : entries) line(ctx, entry, class_124.field_1080);
        // The result is the number of entries printed, from 1 to 10, and 0 when there are none.
        return entries.size();
    }

    private static int status(CommandContext<class_2168> ctx) {
        line(ctx, "Areas: " + ApsAreasMod.areas().size(), class_124.field_1075);
        // Prints one line per string returned by the tracker's metrics, after the total area
        // count.
        for (String metric : ApsAreasMod.tracker().metrics()) line(ctx, metric, class_124.field_1075);
        return 1;
    }

    private static int props(CommandContext<class_2168> ctx) {
        for (AreaProps.Prop prop : AreaProps.all()) {
            // Adds the choices only for properties that have them; the type name is shown in
            // lowercase.
            String suffix = prop.choices().isEmpty() ? "" : " " + prop.choices();
            line(ctx, prop.key() + " (" + prop.type().name().toLowerCase() + ")" + suffix, class_124.field_1054);
        }
        // Returns how many properties are defined.
        return AreaProps.all().size();
    }

    private static int propGet(CommandContext<class_2168> ctx) {
        Area area = ApsAreasMod.areas().get(id(ctx));
        // The area is checked before the key, so an unknown area is reported even when the key is
        // also unknown.
        if (area == null) return feedback(ctx, OpResult.fail("Area '" + id(ctx) + "' does not exist."));
        AreaProps.Prop prop = AreaProps.find(StringArgumentType.getString(ctx, "key"));
        if (prop == null) return feedback(ctx, OpResult.fail("Unknown property."));
        // Prints the property's current value as returned by prop.get for this area.
        line(ctx, prop.key() + " = " + prop.get(area), class_124.field_1075);
        return 1;
    }

    private static int grantKey(CommandContext<class_2168> ctx, boolean grant, long seconds)
            throws CommandSyntaxException {
        // Reads "area" rather than "id", because the key branches build their area argument with
        // areaArgNamed("area").
        String areaId = StringArgumentType.getString(ctx, "area");
        Area area = ApsAreasMod.areas().get(areaId);
        // The area is checked before targets are resolved, so an unknown area fails without
        // touching any keys.
        if (area == null) return feedback(ctx, OpResult.fail("Area '" + areaId + "' does not exist."));
        Collection<GameProfile> targets = class_2191.method_9330(ctx, "targets");
        for (GameProfile profile : targets) {
            // Passes each profile's id and name to KeyManager with the same area, grant flag and
            // seconds.
            KeyManager.setKey(profile.getId(), profile.getName(), area.getId(), grant, seconds);
        }
        // Writes one audit entry for the whole batch. With two targets and grant set, it records
        // "granted to 2 players".
        AuditLog.record("key", area.getId(),
                (grant ? "granted to " : "revoked from ") + targets.size() + " players");
        // The reported count is targets.size(), regardless of any per-player outcome inside
        // KeyManager.setKey.
        return feedback(ctx, OpResult.success("Key on '" + area.getId() + "' "
                + (grant ? "granted to " : "revoked from ") + targets.size() + " players."));
    }

    private static int listKeys(CommandContext<class_2168> ctx)
            throws CommandSyntaxException {
        // The result is the sum of key counts across targets: two players holding 3 and 0 keys
        // give 3.
        int total = 0;
        for (GameProfile profile : class_2191.method_9330(ctx, "targets")) {
            Map<String, Long> keys = KeyManager.list(profile.getId());
            // Shows the map's keys joined by commas, or "none" for a player with an empty map; the
            // Long values are not printed.
            line(ctx, profile.getName() + ": " + (keys.isEmpty() ? "none" : String.join(", ", keys.keySet())),
                    class_124.field_1075);
            total += keys.size();
        }
        return total;
    }
}
