// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): the enabled plug-ins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {}
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public void enablePlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); plugin.onEnable(); }
    public void disablePlugin(Plugin plugin) { plugin.onDisable(); handlers.removeIf(h -> h.plugin == plugin); plugins.remove(plugin.getName()); }
    /** Registers each public @EventHandler method that takes one event; the sort keeps the order within a priority. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Private handlers go unseen here, unlike Bukkit.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) handlers.add(new Handler(plugin, listener, method, handler.priority()));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }
    /** Calls the handlers whose event type fits, in priority order, cancelled or not. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            // A failing handler stops the rest here; Bukkit logs it and goes on.
            try { h.method.invoke(h.listener, event); } catch (InvocationTargetException e) { throw new RuntimeException(e.getCause()); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
