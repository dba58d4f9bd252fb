// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a connected player, plus host hooks a driver uses to act as that player; not the real code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 field_13987;
    private boolean spectator;
    private int screenSyncId;
    /** Particles sent this tick, by particle id; printed and cleared by flushParticles. */
    private final Map<String, Integer> particles = new LinkedHashMap<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13987 = new class_3244(server, this);
    }

    // ---------------------------------------------------------------- what the mod calls

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** A command source for this player at the player's operator level. */
    public class_2168 method_5671() {
        return class_2168.ofPlayer(this);
    }

    public int getPermissionLevel() {
        return server.getOpLevel(getGameProfile());
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    /** Chat line, or the action bar line when actionBar is true. */
    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        hostSend(actionBar ? "actionbar" : "", message.getString());
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        setWorld(world);
        setPosition(x, y, z);
        setRotation(yaw, pitch);
        hostSend("teleport", String.format(Locale.ROOT, "%s %.2f %.2f %.2f",
                world.method_27983().method_29177(), x, y, z));
    }

    /** Closes any open screen, then opens the factory's screen with the next sync id (1 to 100). */
    public OptionalInt method_17355(class_747 factory) {
        if (field_7512 != null) {
            method_7346();
        }
        screenSyncId = screenSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        handler.viewer = this;
        field_7512 = handler;
        hostSend("screen #" + screenSyncId, "open \"" + factory.getDisplayName().getString() + "\" ("
                + handler.getType() + ", " + handler.field_7761.size() + " slots)");
        return OptionalInt.of(screenSyncId);
    }

    /** Closes the open screen; a stack left on the cursor goes back to the inventory. */
    public void method_7346() {
        class_1703 handler = field_7512;
        if (handler == null) {
            return;
        }
        field_7512 = null;
        handler.viewer = null;
        hostSend("screen #" + handler.field_7763, "closed");
        if (!handler.getCursorStack().method_7960()) {
            method_31548().method_7398(handler.getCursorStack());
        }
    }

    @Override
    void onInventoryChanged(String change) {
        hostSend("inventory", change);
    }

    @Override
    protected void onEffectChanged(String sign, String text) {
        hostSend("effect", sign + text);
    }

    @Override
    protected void onDamaged(class_1282 source, float amount) {
        class_1297 attacker = source.method_5529();
        hostSend("health", getHealth() + " (hurt for " + amount
                + (attacker == null ? "" : " by " + attacker.method_5477().getString()) + ")");
    }

    /** Records particles sent to this player; printed once per tick by flushParticles. */
    void addParticles(String id, int count) {
        particles.merge(id, Math.max(1, count), Integer::sum);
    }

    /** Prints one line per particle type sent during the tick. */
    public void flushParticles() {
        for (Map.Entry<String, Integer> e : particles.entrySet()) {
            hostSend("particles", e.getKey() + " x" + e.getValue());
        }
        particles.clear();
    }

    /** Prints one line of what the server sends this player: "[to NAME channel] text". */
    public void hostSend(String channel, String text) {
        System.out.println("[to " + getGameProfile().getName() + (channel.isEmpty() ? "" : " " + channel) + "] " + text);
    }

    // ---------------------------------------------------------------- host actions for a driver

    /** Walks to a spot in the current world (the tracker sees it on its next check). */
    public void hostMove(double x, double y, double z) {
        setPosition(x, y, z);
    }

    /** Moves to a spot in the world with the given dimension id, e.g. "minecraft:the_nether". */
    public void hostMove(String dimension, double x, double y, double z) {
        class_3218 world = server.hostWorld(dimension);
        if (world == null) {
            throw new IllegalArgumentException("No world " + dimension);
        }
        setWorld(world);
        setPosition(x, y, z);
    }

    /** Puts a fresh stack of the registered item into the selected hotbar slot. */
    public class_1799 hostHold(String itemId) {
        class_2960 id = class_2960.method_12829(itemId.contains(":") ? itemId : "minecraft:" + itemId);
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            throw new IllegalArgumentException("Unknown item " + itemId);
        }
        return hostHold(new class_1799(class_7923.field_41178.method_10223(id)));
    }

    /** Puts the given stack into the selected hotbar slot. */
    public class_1799 hostHold(class_1799 stack) {
        method_31548().field_7547.set(method_31548().field_7545, stack);
        return stack;
    }

    /** Selects hotbar slot 0 to 8. */
    public void hostSelectSlot(int slot) {
        method_31548().field_7545 = slot;
    }

    public void hostSneak(boolean sneaking) {
        setSneaking(sneaking);
    }

    public void hostSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /** Left click on a block face with the main hand: fires AttackBlockCallback and returns its result. */
    public class_1269 hostLeftClickBlock(class_2338 pos, class_2350 side) {
        return AttackBlockCallback.EVENT.invoker().interact(this, method_37908(), class_1268.field_5808, pos, side);
    }

    /**
     * Right click on a block face with the main hand. UseBlockCallback goes first; if it passes, a
     * container block opens its screen (unless sneaking), else a held block item places its block
     * on the clicked face; if the result still passes, the held item is used as by hostUseItem.
     */
    public class_1269 hostRightClickBlock(class_2338 pos, class_2350 side) {
        class_3218 world = method_51469();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(this, world, class_1268.field_5808, new class_3965(pos, side));
        if (result != class_1269.field_5811) {
            return result;
        }
        if (!method_5715() && world.method_8321(pos) instanceof class_1263 container) {
            int rows = Math.max(1, Math.min(6, container.method_5439() / 9));
            class_2561 title = class_2561.method_43470(world.method_8320(pos).getBlock().id());
            method_17355(new class_747((syncId, inventory, player) ->
                    new class_1707(rowsType(rows), syncId, inventory, container, rows), title));
            return class_1269.field_5812;
        }
        class_1799 stack = method_6047();
        if (stack.method_7909() instanceof class_1747 blockItem) {
            class_2338 target = pos.method_10093(side);
            if (world.method_8320(target).method_26220(world, target).method_1110()) {
                world.hostSetBlock(target, blockItem.getBlock().getDefaultState());
                stack.method_7934(1);
                return class_1269.field_5812;
            }
            return class_1269.field_5814;
        }
        return hostUseItem().getResult();
    }

    private static class_3917<class_1707> rowsType(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            default -> class_3917.field_17327;
        };
    }

    /** Holds the block item and right-clicks the given face, placing the block next to it. */
    public class_1269 hostPlaceBlock(String itemId, class_2338 against, class_2350 side) {
        hostHold(itemId);
        return hostRightClickBlock(against, side);
    }

    /** Right click in the air with the main hand: fires UseItemCallback and returns its result. */
    public class_1271<class_1799> hostUseItem() {
        return UseItemCallback.EVENT.invoker().interact(this, method_37908(), class_1268.field_5808);
    }

    /**
     * Breaks a block: PlayerBlockBreakEvents.BEFORE may cancel it; otherwise the block becomes air.
     * Returns whether the block was broken.
     */
    public boolean hostBreakBlock(class_2338 pos) {
        class_3218 world = method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.getBlock().isAir()) {
            return false;
        }
        class_2586 blockEntity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, this, pos, state, blockEntity)) {
            return false;
        }
        world.hostSetBlock(pos, class_2248.byId("minecraft:air").getDefaultState());
        return true;
    }

    /** Hits a living entity for the given damage (ServerLivingEntityEvents.ALLOW_DAMAGE may refuse). */
    public boolean hostAttack(class_1309 target, float amount) {
        return target.damage(new class_1282("player", this), amount);
    }

    /**
     * Sends a chat message: ServerMessageEvents.ALLOW_CHAT_MESSAGE may keep it back; otherwise
     * every online player receives "<NAME> message". Returns whether it was broadcast.
     */
    public boolean hostChat(String message) {
        class_7471 signed = new class_7471(class_2561.method_43470(message));
        class_2556.class_7602 params = new class_2556.class_7602(method_5477());
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(signed, this, params)) {
            return false;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            player.hostSend("", "<" + getGameProfile().getName() + "> " + message);
        }
        return true;
    }

    /** Clicks a slot of the open screen; false when no screen is open. */
    public boolean hostClickSlot(int slot, int button, class_1713 actionType) {
        if (field_7512 == null) {
            return false;
        }
        field_7512.method_7593(slot, button, actionType, this);
        return true;
    }

    /** The client closes its open screen. */
    public void hostCloseScreen() {
        method_7346();
    }

    /** Runs a command line as this player; errors are sent to the player. Returns the command result. */
    public int hostCommand(String line) {
        return server.method_3734().execute(method_5671(), line);
    }

    @Override
    public String toString() {
        return "ServerPlayer{" + getGameProfile().getName() + "}";
    }
}
