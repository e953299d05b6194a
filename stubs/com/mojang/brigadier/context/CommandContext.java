// Stand-in for Mojang's Brigadier: what a running command sees.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * The source that ran the command and the arguments parsed on the way, by name.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    /**
     * Fails with IllegalArgumentException when no argument has that name or it holds another type,
     * both of which are mistakes in the command's own code rather than in the input.
     */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
                    + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
