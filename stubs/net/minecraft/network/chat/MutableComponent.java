// Stand-in for the game: a literal or translatable text with a colour.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public final class MutableComponent implements Component {
    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private @Nullable ChatFormatting color;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the last format is kept, as the colour; the game merges each format into the style, so
     * bold or italic also stick.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        color = format;
        return this;
    }

    public @Nullable ChatFormatting getColor() {
        return color;
    }

    public @Nullable String getKey() {
        return key;
    }

    /** A translation fills its %s places with the arguments, themselves read as text. */
    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        return String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
