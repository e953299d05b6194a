// Stand-in for Mojang's Brigadier: what a running command sees.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S source, Map<String, Object> arguments) {
    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        // int.class always throws here; Brigadier also accepts its wrapper.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " argument '" + name + "'");
        }
        return type.cast(value);
    }
}
