/*
 * Answers two questions, whether a stack is unbreakable and whether a player may configure
 * settings. Each first asks an optional override class, loaded by name when the class initializes,
 * and then falls back to built-in logic. The unbreakable fallback finds item components by
 * reflection. It tries each candidate method name with an exact lookup, then scans cached public
 * methods whose parameter accepts the component, and finally checks the stack's component map.
 * Reflection failures are caught and treated as not found, so an API that matches nothing gives
 * false instead of an exception.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class VersionCompat {

    /**
     * Loaded once at class initialization; it is null when the override class is missing, cannot
     * be built, or does not implement VersionOverride.
     */
    private static final VersionOverride OVERRIDE = loadOverride();

    private VersionCompat() {}

    public static boolean isUnbreakableTool(ItemStack stack) {
        // A null answer from the override means it has no opinion, and the built-in checks run
        // instead.
        if (OVERRIDE != null) {
            Boolean result = OVERRIDE.isUnbreakableTool(stack);
            if (result != null) return result;
        }

        if (hasComponent(stack, DataComponents.UNBREAKABLE)) {
            return true;
        }

        // Fall back to a legacy "Unbreakable" flag in the custom data tag.
        Object customData = getComponent(stack, DataComponents.CUSTOM_DATA);
        // Example: custom data with Unbreakable set to true makes this method return true even
        // when the UNBREAKABLE component is absent.
        Object tag = copyCustomDataTag(customData);
        return tag != null && readLegacyBoolean(tag, "Unbreakable");
    }

    public static boolean canPlayerConfigure(MinecraftServer server, ServerPlayer player) {
        if (OVERRIDE != null) {
            Boolean result = OVERRIDE.canPlayerConfigure(server, player);
            if (result != null) return result;
        }

        // Without an override, nobody is allowed to configure.
        return false;

    }

    private static VersionOverride loadOverride() {
        try {
            Class<?> clazz = Class.forName(
                VersionCompat.class.getPackageName() + ".VersionCompatOverride"
            );
            Object instance = clazz.getConstructor().newInstance();
            return instance instanceof VersionOverride override ? override : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Caches the result of getMethods for each class, because that call builds a new array every
     * time and this lookup runs on every check.
     */
    private static final Map<Class<?>, Method[]> PUBLIC_METHODS =
        new ConcurrentHashMap<>();

    private static boolean hasComponent(
        ItemStack stack,
        Object component
    ) {
        // The names are tried in order and the first usable result wins; a false or non-boolean
        // result still falls back to the component map.
        Object value = invokeComponentMethod(
            stack,
            component,
            boolean.class,
            "has",
            "method_57826",
            "method_57832",
            "hasNonDefault"
        );

        if (value instanceof Boolean result && result) {
            return true;
        }

        return componentMapHas(stack, component);
    }

    private static Object getComponent(
        ItemStack stack,
        Object component
    ) {
        return invokePreferredComponentMethod(
            stack,
            component,
            Object.class,
            "get",
            "method_57824",
            "method_58694"
        );
    }

    private static Object invokeComponentMethod(
        ItemStack stack,
        Object component,
        Class<?> returnType,
        String... names
    ) {
        return invokePreferredComponentMethod(
            stack,
            component,
            returnType,
            names
        );
    }

    private static Object invokePreferredComponentMethod(
        ItemStack stack,
        Object component,
        Class<?> returnType,
        String... names
    ) {
        // The exact lookup uses the component's runtime class, so it misses a method that is
        // declared with a supertype parameter; the compatible scan finds that method instead.
        Class<?> componentClass = component.getClass();

        for (String name : names) {
            try {
                Method method = stack.getClass().getMethod(
                    name,
                    componentClass
                );
                Object value = method.invoke(stack, component);
                // For a primitive return type any value is accepted, because the boxed result is
                // never an instance of the primitive class itself.
                if (returnType.isPrimitive()
                    || value == null
                    || returnType.isInstance(value)) {
                    return value;
                }
            } catch (ReflectiveOperationException ignored) {
            }

            // Runs whenever the exact lookup threw or returned a value of the wrong type.
            Object value = invokeCompatibleComponentMethod(
                stack,
                component,
                returnType,
                name
            );
            // A null from the exact lookup is returned at once, but a null from the scan counts as
            // a miss, and the next name is tried.
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    private static Object invokeCompatibleComponentMethod(
        Object target,
        Object component,
        Class<?> returnType,
        String name
    ) {
        Class<?> componentClass = component.getClass();
        Method[] methods = PUBLIC_METHODS.computeIfAbsent(
            target.getClass(),
            Class::getMethods
        );

        for (Method method : methods) {
            if (!method.getName().equals(name)
                || method.getParameterCount() != 1
                || !method.getParameterTypes()[0]
                    .isAssignableFrom(componentClass)) {
                continue;
            }

            Class<?> actualReturnType = method.getReturnType();
            if (!returnType.isPrimitive()
                && actualReturnType.isPrimitive()) {
                // Skip methods whose return type does not match.
                continue;
            }
            // A primitive request must match exactly: a request for boolean skips a has method
            // that returns int.
            if (returnType.isPrimitive()
                && actualReturnType != returnType) {
                continue;
            }

            try {
                Object value = method.invoke(target, component);
                if (returnType.isPrimitive() || value == null
                    || returnType.isInstance(value)) {
                    return value;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }

    private static boolean componentMapHas(
        ItemStack stack,
        Object component
    ) {
        try {
            // getComponents is found by exact name only; if it is missing, the whole check answers
            // false.
            Object componentMap = stack.getClass()
                .getMethod("getComponents")
                .invoke(stack);

            Object result = invokeCompatibleComponentMethod(
                componentMap,
                component,
                boolean.class,
                "has"
            );
            if (result instanceof Boolean boolValue && boolValue) {
                return true;
            }

            // As a last resort, the map's keySet is walked and each key is matched by identity or
            // by equals.
            Object keys = componentMap.getClass()
                .getMethod("keySet")
                .invoke(componentMap);
            if (keys instanceof Iterable<?> iterable) {
                for (Object key : iterable) {
                    if (key == component || key.equals(component)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static Object copyCustomDataTag(Object customData) {
        if (customData == null) {
            return null;
        }

        try {
            return customData.getClass()
                .getMethod("copyTag")
                .invoke(customData);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Handles two shapes of getBoolean result: a plain Boolean, or an Optional whose content
     * counts only if it is a Boolean. Any other result reads as false.
     */
    private static boolean readLegacyBoolean(Object tag, String key) {
        try {
            Object result = tag.getClass()
                .getMethod("getBoolean", String.class)
                .invoke(tag, key);

            if (result instanceof Boolean bool) {
                return bool;
            }

            if (result instanceof Optional<?> optional) {
                return optional.filter(Boolean.class::isInstance)
                    .map(Boolean.class::cast)
                    .orElse(false);
            }

            return false;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

}
