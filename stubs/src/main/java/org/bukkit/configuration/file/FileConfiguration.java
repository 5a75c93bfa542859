// Stand-in for the Bukkit server API (see README.md): only what the plugins call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A flat config.yml whose getters fall back to the plugin's own config.yml for a missing key. */
public class FileConfiguration {

    private final File file;
    private final Map<String, Object> values, defaults;
    private boolean copyDefaults;

    public FileConfiguration(File file, URL defaults) {
        try {
            this.file = file;
            this.values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
            this.defaults = defaults == null ? Map.of() : read(defaults.openStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        try (in) {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }

    /** Stands for the options object as well: options().copyDefaults(true). */
    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    private Object get(String path) {
        // Keys are matched whole, so a dotted path such as a.b does not descend into nested
        // sections as it does in Bukkit.
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        return get(path) instanceof Number n ? n.longValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element is turned into text, nulls and nested maps included, where Bukkit keeps
        // only strings and primitive wrappers.
        if (get(path) instanceof List<?> values)
            for (Object value : values)
                list.add(String.valueOf(value));
        return list;
    }

    public void save() {
        Map<String, Object> out = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
        out.putAll(values);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(out, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
