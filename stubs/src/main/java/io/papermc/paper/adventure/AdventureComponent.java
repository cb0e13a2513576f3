// Stand-in for the host's API (Paper): a chat component that holds an adventure component.
package io.papermc.paper.adventure;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.IChatBaseComponent;

public final class AdventureComponent implements IChatBaseComponent {
    private final Component adventure;
    private IChatBaseComponent vanilla;

    public AdventureComponent(Component adventure) {
        this.adventure = adventure;
    }

    public Component adventure$component() {
        return adventure;
    }

    private IChatBaseComponent vanilla() {
        if (vanilla == null) vanilla = PaperAdventure.asVanilla(adventure);
        return vanilla;
    }

    @Override
    public ChatModifier a() {
        return vanilla().a();
    }

    @Override
    public ComponentContents b() {
        return vanilla().b();
    }

    @Override
    public List<IChatBaseComponent> c() {
        return vanilla().c();
    }
}
