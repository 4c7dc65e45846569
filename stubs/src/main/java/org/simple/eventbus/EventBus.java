// Replacement for org.simple.eventbus.EventBus: hands each posted event to the @Subscriber methods
// (private ones too) of the registered objects whose tag matches and whose single parameter accepts the
// event. As in the library's default main-thread mode, each call is queued on the main looper and runs
// after the posting code has finished; an exception thrown by a subscriber method is logged, not rethrown.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private static final String TAG = "EventBus";

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(double.class, Double.class);
    }

    /**
     * Held weakly: some callers register views and never unregister them.
     */
    private final List<WeakReference<Object>> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Registering an object that is already registered does nothing, so each post reaches it once.
     */
    public synchronized void register(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null) {
                it.remove();
            } else if (registered == subscriber) {
                return;
            }
        }
        subscribers.add(new WeakReference<>(subscriber));
    }

    /** Stops the posts to this object; its calls already queued still run. */
    public synchronized void unregister(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null || registered == subscriber) {
                it.remove();
            }
        }
    }

    public void post(Object event, String tag) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<Object> ref : subscribers) {
                Object target = ref.get();
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        for (Object target : targets) {
            // The app's own classes only: framework superclasses hold no subscribers.
            for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber subscriber = method.getAnnotation(Subscriber.class);
                    Class<?>[] params = method.getParameterTypes();
                    if (subscriber == null || !subscriber.tag().equals(tag) || params.length != 1) {
                        continue;
                    }
                    Class<?> type = BOXES.containsKey(params[0]) ? BOXES.get(params[0]) : params[0];
                    if (type.isInstance(event)) {
                        new Handler(Looper.getMainLooper()).post(() -> invoke(method, target, event));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(target, event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "subscriber " + method + " failed", e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }
}
