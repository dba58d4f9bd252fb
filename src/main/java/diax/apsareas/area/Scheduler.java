/*
 * Runs delayed Runnables on later server ticks. The queue is static, so it is shared across every
 * server instance until clear is called. schedule records a due tick, and tick, called once per
 * server tick, runs every task that is due, ordered by due tick and then by scheduling order.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;

import java.util.Comparator;
import java.util.PriorityQueue;

import net.minecraft.server.MinecraftServer;

/** Tiny server-tick scheduler for delayed actions. */
public final class Scheduler {
    private record Task(int dueTick, long order, Runnable action) {
    }

    private static final PriorityQueue<Task> QUEUE = new PriorityQueue<>(
            Comparator.comparingInt(Task::dueTick).thenComparingLong(Task::order));
    private static long counter;

    private Scheduler() {
    }

    public static void schedule(MinecraftServer server, int delayTicks, Runnable action) {
        // The delay is at least one tick. For example, at tick 500 a delay of 0 gives 501 and a
        // delay of 20 gives 520. counter breaks ties in call order.
        QUEUE.add(new Task(server.method_3780() + Math.max(1, delayTicks), counter++, action));
    }

    public static void tick(MinecraftServer server) {
        int now = server.method_3780();
        // The whole due backlog runs in one pass. Tasks scheduled during this pass are due at
        // least one tick later, so they wait for a later call. A failing task is logged and the
        // rest still run.
        while (!QUEUE.isEmpty() && QUEUE.peek().dueTick() <= now) {
            Task task = QUEUE.poll();
            try {
                task.action().run();
            } catch (Exception e) {
                ApsAreasMod.LOGGER.error("Scheduled task failed", e);
            }
        }
    }

    public static void clear() {
        QUEUE.clear();
    }

    public static int pending() {
        return QUEUE.size();
    }
}
