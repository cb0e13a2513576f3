// Stand-in for the outside plug-in's API (WorldEdit, FastAsyncWorldEdit): calls each @Subscribe method whose
// parameter takes the event posted.
package com.sk89q.worldedit.util.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    private final List<Map.Entry<Object, Method>> handlers = new CopyOnWriteArrayList<>();

    public void register(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1) handlers.add(Map.entry(object, method));
        }
    }

    public void post(Object event) {
        for (Map.Entry<Object, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception stops the post and reaches the poster, whereas WorldEdit's
                // event bus logs it and goes on.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
