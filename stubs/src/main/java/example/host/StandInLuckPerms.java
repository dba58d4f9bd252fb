// Stand-in for a LuckPerms server: an in-memory implementation of only the API calls ApsAreas makes, recording each user's permission nodes; not the real code.
package example.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.PermissionNode;

/**
 * The LuckPerms interfaces are large, so each object is a dynamic proxy answering only the methods
 * the mod reaches (plus the interfaces' own default methods); any other call throws
 * UnsupportedOperationException naming the method.
 */
public final class StandInLuckPerms {
    /** Per user: permission node -> value, in the order the nodes were added. */
    private static final Map<UUID, Map<String, Boolean>> NODES = new ConcurrentHashMap<>();

    private StandInLuckPerms() {
    }

    /** Host hook: registers the stand-in with LuckPermsProvider so LuckPermsProvider.get() returns it. */
    public static void install() {
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, proxy(LuckPerms.class, (self, method, args) -> switch (method.getName()) {
                case "getUserManager" -> proxy(UserManager.class, StandInLuckPerms::userManager);
                case "getNodeBuilderRegistry" -> proxy(NodeBuilderRegistry.class, (s, m, a) -> switch (m.getName()) {
                    case "forPermission" -> permissionBuilder(null, true);
                    default -> unsupported(s, m, a);
                });
                default -> unsupported(self, method, args);
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot register the LuckPerms stand-in", e);
        }
    }

    /** Host hook: the nodes a user has now (permission -> value), empty when none. */
    public static Map<String, Boolean> nodes(UUID user) {
        Map<String, Boolean> nodes = NODES.get(user);
        return nodes == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(nodes));
    }

    // ---------------------------------------------------------------- proxies

    @SuppressWarnings("unchecked")
    private static Object userManager(Object self, Method method, Object[] args) throws Throwable {
        // Unlike LuckPerms, which loads the user and saves the changes asynchronously, this runs
        // the action at once on the calling thread, saves nothing and returns a future that is
        // already complete.
        if (method.getName().equals("modifyUser") && args.length == 2) {
            UUID uuid = (UUID) args[0];
            User user = proxy(User.class, (s, m, a) -> switch (m.getName()) {
                case "getUniqueId" -> uuid;
                case "data" -> proxy(NodeMap.class, (s2, m2, a2) -> nodeMap(uuid, s2, m2, a2));
                default -> unsupported(s, m, a);
            });
            ((Consumer<? super User>) args[1]).accept(user);
            return CompletableFuture.completedFuture(null);
        }
        return unsupported(self, method, args);
    }

    private static Object nodeMap(UUID uuid, Object self, Method method, Object[] args) throws Throwable {
        if (args == null || args.length != 1 || !(args[0] instanceof Node node)) {
            return unsupported(self, method, args);
        }
        // Unlike LuckPerms, which tells nodes apart by their contexts and expiry, this keeps nodes
        // in memory only and keys them by permission name alone, so contexts and expiry play no
        // part.
        Map<String, Boolean> nodes = NODES.computeIfAbsent(uuid, u -> Collections.synchronizedMap(new LinkedHashMap<>()));
        switch (method.getName()) {
            case "add" -> {
                Boolean previous = nodes.get(node.getKey());
                if (previous != null && previous == node.getValue()) {
                    return DataMutateResult.FAIL_ALREADY_HAS;
                }
                nodes.put(node.getKey(), node.getValue());
                System.out.println("[luckperms] " + uuid + " + " + node.getKey() + "=" + node.getValue());
                return DataMutateResult.SUCCESS;
            }
            case "remove" -> {
                Boolean previous = nodes.get(node.getKey());
                if (previous == null || previous != node.getValue()) {
                    return DataMutateResult.FAIL_LACKS;
                }
                nodes.remove(node.getKey());
                System.out.println("[luckperms] " + uuid + " - " + node.getKey() + "=" + node.getValue());
                return DataMutateResult.SUCCESS;
            }
            default -> {
                return unsupported(self, method, args);
            }
        }
    }

    private static PermissionNode.Builder permissionBuilder(String permission, boolean value) {
        return proxy(PermissionNode.Builder.class, (self, method, args) -> switch (method.getName()) {
            case "permission" -> permissionBuilder((String) args[0], value);
            case "value" -> permissionBuilder(permission, (Boolean) args[0]);
            case "build" -> permissionNode(permission, value);
            default -> unsupported(self, method, args);
        });
    }

    private static PermissionNode permissionNode(String permission, boolean value) {
        if (permission == null || permission.isEmpty()) {
            throw new IllegalStateException("permission node has no name");
        }
        return proxy(PermissionNode.class, (self, method, args) -> switch (method.getName()) {
            case "getKey", "getPermission" -> permission;
            case "getValue" -> value;
            default -> unsupported(self, method, args);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        InvocationHandler wrapped = (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> self == args[0];
                    case "hashCode" -> System.identityHashCode(self);
                    default -> "StandIn" + type.getSimpleName();
                };
            }
            return handler.invoke(self, method, args);
        };
        return type.cast(Proxy.newProxyInstance(StandInLuckPerms.class.getClassLoader(), new Class<?>[] {type}, wrapped));
    }

    /** Runs an interface default method as written, otherwise reports the call as unsupported. */
    private static Object unsupported(Object self, Method method, Object[] args) throws Throwable {
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(self, method, args);
        }
        throw new UnsupportedOperationException("LuckPerms stand-in does not implement "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }
}
