/*
 * Pairs a warn count with the console commands run when a player reaches it. WarnCommand.load
 * builds these.
 */
package net.jalrobex.chat.commands.impl;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
class WarnPunishment {
    private final int warns;
    private final List<String> commands;
}
