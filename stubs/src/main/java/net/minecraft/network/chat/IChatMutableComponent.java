// Stand-in for the host's API (NMS, Spigot names): a chat component built from contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.format.Style;

/**
 * Equality here is identity, unlike Minecraft's mutable component, which compares contents, style
 * and siblings.
 */
public final class IChatMutableComponent implements IChatBaseComponent {
    private final ComponentContents contents;
    private final List<IChatBaseComponent> siblings = new ArrayList<>();
    private ChatModifier style = new ChatModifier(Style.empty());

    private IChatMutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public static IChatMutableComponent a(ComponentContents contents) {
        return new IChatMutableComponent(contents);
    }

    public IChatMutableComponent b(ChatModifier style) {
        this.style = style;
        return this;
    }

    public IChatMutableComponent b(IChatBaseComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public ChatModifier a() {
        return style;
    }

    @Override
    public ComponentContents b() {
        return contents;
    }

    @Override
    public List<IChatBaseComponent> c() {
        return siblings;
    }
}
