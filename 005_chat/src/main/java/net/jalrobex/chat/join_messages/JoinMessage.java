/*
 * Holds one configured join/quit format: the group it belongs to, its priority, whether join and
 * quit lines show locally and for players on other servers, the message lines, and a join and a
 * quit ability. The constructor reads the abilities straight from the join messages handler's
 * config under formats.<group>, so Core.getJoinMessagesHandler() must already exist with its
 * config loaded before any instance is built; JoinMessagesHandler.init builds one per key in that
 * section.
 */
package net.jalrobex.chat.join_messages;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;

import org.bukkit.configuration.ConfigurationSection;

@SuppressWarnings("FieldCanBeLocal")
public class JoinMessage implements Serializable {

    /**
     * Lower values win: JoinMessagesHandler picks the lowest-priority format whose permission the
     * player holds.
     */
    private final int priority;
    private final String group;

    private final boolean showJoin;
    private final boolean showQuit;

    private final boolean showJoinCrossServer;
    private final boolean showQuitCrossServer;

    private final List<String> joinMessages;
    private final List<String> quitMessages;

    private final AdvancedAbility joinAbility;
    private final AdvancedAbility quitAbility;

    public JoinMessage(int priority, String group, boolean showJoin, boolean showQuit, boolean showJoinCrossServer,
                       boolean showQuitCrossServer, List<String> joinMessages, List<String> quitMessages) {
        this.priority = priority;
        this.group = group;
        this.showJoin = showJoin;
        this.showQuit = showQuit;
        this.showJoinCrossServer = showJoinCrossServer;
        this.showQuitCrossServer = showQuitCrossServer;
        this.joinMessages = joinMessages;
        String path = Core.getJoinMessagesHandler().getFileName();
        ConfigurationSection section = Core.getJoinMessagesHandler().getConfig().getConfigurationSection("formats." + group);

        this.quitMessages = quitMessages;

        // The join and quit subsections of the same group section are read as abilities tagged
        // with the JOIN and QUIT triggers, with the handler's file name as the path.
        this.joinAbility = AdvancedAbility.readFromConfig(path, Collections.singletonList("JOIN"), section.getConfigurationSection("join"));
        this.quitAbility = AdvancedAbility.readFromConfig(path, Collections.singletonList("QUIT"), section.getConfigurationSection("quit"));
    }

    public int getPriority() {
        return priority;
    }

    public String getGroup() {
        return group;
    }

    public boolean isShowJoin() {
        return showJoin;
    }

    public boolean isShowQuit() {
        return showQuit;
    }

    public boolean isShowJoinCrossServer() {
        return showJoinCrossServer;
    }

    public boolean isShowQuitCrossServer() {
        return showQuitCrossServer;
    }

    public List<String> getJoinMessages() {
        return joinMessages;
    }

    public List<String> getQuitMessages() {
        return quitMessages;
    }

    public AdvancedAbility getJoinAbility() {
        return joinAbility;
    }

    public AdvancedAbility getQuitAbility() {
        return quitAbility;
    }
}
