package org.solnotec.core.listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to the listeners registered for the event's class. A listener receives an
 * event through each method of its {@link EventListener} interfaces that is marked with
 * {@link EventMethod} and whose single parameter accepts the event.
 */
public class EventDispatcher {

	/**
	 * Listeners by the event class they were registered for, in registration order.
	 */
	private Map<Class<? extends Event>, List<EventListener>> listeners = new ConcurrentHashMap<Class<? extends Event>, List<EventListener>>();

	public EventDispatcher() {
	}

	/**
	 * Registers the listener for events of exactly the given class.
	 */
	public void addEventListener(Class<? extends Event> eventClass, EventListener listener) {
		listeners.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<EventListener>()).add(listener);
	}

	/**
	 * Delivers the event at once, on the calling thread, to every listener registered for its
	 * class. An exception thrown by a listener method reaches the caller.
	 */
	public void sendNow(Event event) {
		List<EventListener> registered = listeners.get(event.getClass());
		if (registered == null)
			return;

		for (EventListener listener : registered) {
			for (Method method : getEventMethods(listener.getClass())) {
				if (method.getParameterTypes()[0].isInstance(event))
					invoke(method, listener, event);
			}
		}
	}

	/**
	 * Collects the marked one-parameter methods of the EventListener interfaces the class
	 * implements. The mark is read from the interfaces, so private classes and proxies, whose own
	 * methods carry no mark, are served too.
	 */
	private static Set<Method> getEventMethods(Class<?> listenerClass) {
		Set<Method> methods = new LinkedHashSet<Method>();
		for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
			for (Class<?> iface : c.getInterfaces()) {
				if (!EventListener.class.isAssignableFrom(iface))
					continue;
				// getMethods also returns the methods of the super interfaces
				for (Method method : iface.getMethods()) {
					if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1)
						methods.add(method);
				}
			}
		}
		return methods;
	}

	private static void invoke(Method method, EventListener listener, Event event) {
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
