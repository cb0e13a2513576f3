/*
 * Supplies tab completions for custom commands. The typed arguments after the label are joined and
 * matched as a prefix against the sub-command keys. For each matching key, the word at the
 * position being typed is offered.
 */
package net.jalrobex.chat.custom_command;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class CustomCommandsTabCompleter implements Listener {

    private final CustomCommandsStorage storage;

    {
        storage = Core.getCustomCommandsStorage();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTabComplete(final TabCompleteEvent event) {
        // Limit -1 keeps trailing empty strings, so "/warp " gives ["/warp", ""], and the empty
        // last part shows that a new word has been started.
        final String[] buffer = event.getBuffer().split("\\s+", -1);
        final String label = buffer[0].replace("/", "");
        if (!storage.isCustomCommand(label)) return;

        final CustomCommand command = storage.getCommand(label);
        final String bufferJoined = String.join(" ", Arrays.copyOfRange(buffer, 1, buffer.length));
        event.setCompletions(command.getSubCommands().keySet().stream()
                .filter(key -> key.startsWith(bufferJoined))
                .map(key -> {
                    final String[] parts = key.split("\\s+");
                    // Example: buffer "/kit give a" gives bufferJoined "give a", which has two
                    // words, so the key "give all" offers parts[1], "all"; the min keeps the index
                    // inside keys that are shorter than the typed text.
                    return parts[Math.min(bufferJoined.split(" ", -1).length - 1, parts.length - 1)];
                })
                .collect(Collectors.toList()));
    }
}
