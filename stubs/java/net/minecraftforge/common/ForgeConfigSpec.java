// Stand-in (stubs/) for Forge's ForgeConfigSpec: typed values with defaults and ranges, read from a TOML file by
// night-config; a key that is absent, of the wrong type or out of its range takes its default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Keeps each value's check and current value in memory and only reads the TOML file, whereas Forge
 * resets a missing or invalid entry and saves the file back with defaults and comments; this never
 * writes the file.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Reads the file when it exists; every value not given validly there falls back to its default. */
    public void load(Path file) {
        Config config = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(r);
            } catch (Exception e) {
                throw new IllegalStateException("Bad config file " + file, e);
            }
        }
        for (ConfigValue<?> v : values) v.load(config == null ? null : config.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments are dropped here, while Forge's builder keeps them for the saved file.
         */
        public Builder comment(String... comment) { return this; }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, raw -> defaultValue instanceof List<?> && raw instanceof List<?>
                    || defaultValue.getClass().isInstance(raw) ? raw : null));
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue)); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, Object> check;
        private volatile T value;

        ConfigValue(String path, T defaultValue, Function<Object, Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void load(Object raw) {
            Object v = raw == null ? null : check.apply(raw);
            value = v == null ? defaultValue : (T) v;
        }

        @Override
        public T get() { return value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue, raw -> raw instanceof Boolean ? raw : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.longValue() >= min && n.longValue() <= max
                    ? (Object) n.intValue() : null);
        }
    }
}
