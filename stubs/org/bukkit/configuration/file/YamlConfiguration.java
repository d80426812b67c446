// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a YAML file read and written through snakeyaml, with "a.b.c" paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<Object, Object> root;
    public YamlConfiguration() { this(new LinkedHashMap<>()); }
    private YamlConfiguration(Map<Object, Object> root) { this.root = root; }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        // Bad YAML throws here; Bukkit logs it, giving an empty configuration.
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) { return loadConfiguration(reader); } catch (IOException e) { return new YamlConfiguration(); }
    }
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        // Number keys stay numbers, unreachable by path; Bukkit turns keys into strings.
        return new YamlConfiguration(new Yaml().load(reader) instanceof Map<?, ?> map ? (Map<Object, Object>) map : new LinkedHashMap<>());
    }
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions(); options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) { new Yaml(options).dump(root, writer); }
    }

    /** Walks every part of the path but the last, making the missing sections when create is set; null where a part is missing. */
    @SuppressWarnings("unchecked")
    private Map<Object, Object> parent(String path, boolean create) {
        Map<Object, Object> map = root; String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1 && map != null; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map) && create) map.put(parts[i], next = new LinkedHashMap<>());
            map = next instanceof Map ? (Map<Object, Object>) next : null;
        }
        return map;
    }
    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }
    public Object get(String path) { Map<Object, Object> map = parent(path, false); return map == null ? null : map.get(last(path)); }
    /** A null value removes the path. */
    public void set(String path, Object value) {
        if (value == null) { Map<Object, Object> map = parent(path, false); if (map != null) map.remove(last(path)); }
        else parent(path, true).put(last(path), value);
    }
    public boolean contains(String path) { return get(path) != null; }
    public String getString(String path) { Object value = get(path); return value == null ? null : value.toString(); }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Keeps every entry as text; Bukkit keeps only strings and primitive wrappers.
        if (get(path) instanceof List<?> values) for (Object value : values) list.add(String.valueOf(value));
        return list;
    }
    @SuppressWarnings("unchecked")
    public YamlConfiguration getConfigurationSection(String path) { return get(path) instanceof Map<?, ?> map ? new YamlConfiguration((Map<Object, Object>) map) : null; }
    /** The stand-in lists only the keys of this section itself, whatever deep asks. */
    public Set<String> getKeys(boolean deep) { Set<String> keys = new LinkedHashSet<>(); for (Object key : root.keySet()) keys.add(String.valueOf(key)); return keys; }
}
