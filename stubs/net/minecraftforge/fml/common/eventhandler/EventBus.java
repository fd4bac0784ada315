// Stand-in for the game's mod loader, which no registry serves: only what the mod and the example call.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public class EventBus {
    private final Set<Method> handlers = new LinkedHashSet<>();

    /**
     * Registers the class's static @SubscribeEvent methods, each taking one event.
     */
    public void register(Class<?> owner) {
        for (Method method : owner.getMethods()) {
            // Parameters are not checked: a handler without one fails only at post, while Forge
            // rejects at register any handler not taking a single event.
            if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)) {
                this.handlers.add(method);
            }
        }
    }

    /**
     * Calls each handler that takes this event; what a handler throws stops the post.
     */
    public void post(Event event) {
        for (Method method : this.handlers) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException)e.getCause();
                    }

                    if (e.getCause() instanceof Error) {
                        throw (Error)e.getCause();
                    }

                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
