// Stand-in for the host's API (Paper): conversion between adventure and vanilla chat components.
package io.papermc.paper.adventure;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.TranslationArgument;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class PaperAdventure {
    private PaperAdventure() {
    }

    public static Component asAdventure(IChatBaseComponent component) {
        if (component == null) return Component.empty();
        if (component instanceof AdventureComponent adventure) return adventure.adventure$component();
        Component result = Component.empty();
        // Only literal and translatable contents carry over here, and any other vanilla contents
        // leave empty text, while Paper's conversion keeps every kind.
        if (component.b() instanceof LiteralContents.a literal) {
            result = Component.text(literal.b());
        } else if (component.b() instanceof TranslatableContents translatable) {
            List<Component> args = new ArrayList<>();
            for (Object arg : translatable.d()) {
                args.add(arg instanceof IChatBaseComponent vanilla ? asAdventure(vanilla) : Component.text(String.valueOf(arg)));
            }
            result = Component.translatable(translatable.b(), translatable.c(), args);
        }
        result = result.style(component.a().style());
        for (IChatBaseComponent sibling : component.c()) result = result.append(asAdventure(sibling));
        return result;
    }

    public static IChatBaseComponent asVanilla(Component component) {
        if (component == null) return null;
        ComponentContents contents;
        if (component instanceof TextComponent text) {
            contents = new LiteralContents.a(text.content());
        } else if (component instanceof TranslatableComponent translatable) {
            List<Object> args = new ArrayList<>();
            for (TranslationArgument arg : translatable.arguments()) args.add(asVanilla(arg.asComponent()));
            contents = new TranslatableContents(translatable.key(), translatable.fallback(), args.toArray());
        } else {
            // Other adventure components, such as keybind or score ones, become their plain text
            // here, while Paper keeps their kind.
            contents = new LiteralContents.a(PlainTextComponentSerializer.plainText().serialize(component.children(List.of())));
        }
        IChatMutableComponent result = IChatMutableComponent.a(contents).b(new ChatModifier(component.style()));
        for (Component child : component.children()) result.b(asVanilla(child));
        return result;
    }
}
