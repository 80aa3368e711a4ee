// Stand-in for the Fabric loader's mixin engine (not the real one): runs the @Inject handlers of the listed mixins
// at HEAD or RETURN of the stand-in methods that call these hooks.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinHooks {

    private record Injector(String target, String method, String point, Method handler) {}

    private static final List<Injector> INJECTORS = new ArrayList<>();

    private MixinHooks() {}

    /**
     * Reads the target of a mixin class (its class-retained @Mixin) and registers its @Inject handlers. Only HEAD,
     * RETURN and TAIL points are supported; TAIL counts as RETURN.
     */
    public static void register(Class<?> mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
            for (int i = 0; i < annotation.values.size(); i += 2) {
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    targets.add(value instanceof Type type ? type.getClassName() : value.toString());
                }
            }
        }
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) continue;
            handler.setAccessible(true);
            for (String target : targets) {
                for (String method : inject.method()) {
                    for (At at : inject.at()) {
                        String point = at.value().equals("TAIL") ? "RETURN" : at.value();
                        INJECTORS.add(new Injector(target, method, point, handler));
                    }
                }
            }
        }
    }

    public static CallbackInfo head(Class<?> owner, Object self, String method, Object... args) {
        CallbackInfo ci = new CallbackInfo(method, true);
        run(owner, self, method, "HEAD", args, ci);
        return ci;
    }

    public static <R> CallbackInfoReturnable<R> headReturnable(Class<?> owner, Object self, String method, Object... args) {
        CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, true);
        run(owner, self, method, "HEAD", args, cir);
        return cir;
    }

    public static void atReturn(Class<?> owner, Object self, String method, Object... args) {
        run(owner, self, method, "RETURN", args, new CallbackInfo(method, false));
    }

    /** Handlers run in registration order; a cancelled callback stops the rest. */
    private static void run(Class<?> owner, Object self, String method, String point, Object[] args, CallbackInfo ci) {
        for (Injector injector : INJECTORS) {
            if (ci.isCancelled()) return;
            if (!injector.target().equals(owner.getName()) || !injector.method().equals(method)
                    || !injector.point().equals(point)) continue;
            Object[] call = new Object[args.length + 1];
            System.arraycopy(args, 0, call, 0, args.length);
            call[args.length] = ci;
            try {
                Method handler = injector.handler();
                Object instance = Modifier.isStatic(handler.getModifiers()) ? null : instance(handler.getDeclaringClass(), self);
                handler.invoke(instance, call);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Mixin handler " + injector.handler() + " failed", ex);
            }
        }
    }

    /** A fresh mixin instance whose @Shadow fields hold the target's values of the same names. */
    private static Object instance(Class<?> mixin, Object self) throws ReflectiveOperationException {
        var constructor = mixin.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Each call gets a new mixin object that holds copies of the target's @Shadow fields, so a
        // handler's writes to them never reach the target, unlike Mixin, where a shadow field is
        // the target's own field.
        Object instance = constructor.newInstance();
        for (Field shadow : mixin.getDeclaredFields()) {
            if (!shadow.isAnnotationPresent(Shadow.class)) continue;
            Field source = find(self.getClass(), shadow.getName());
            source.setAccessible(true);
            shadow.setAccessible(true);
            shadow.set(instance, source.get(self));
        }
        return instance;
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }
}
