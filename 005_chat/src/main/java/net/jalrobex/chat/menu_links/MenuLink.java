package net.jalrobex.chat.menu_links;

import lombok.Getter;
import lombok.NoArgsConstructor;
import net.jalrobex.chat.impl.utils.annotations.ConfigKey;

/**
 * One link of the pause menu, from config.yml server-links.links.&lt;id&gt;. A type (a server links
 * type name) replaces the name.
 */
@Getter
@NoArgsConstructor
public class MenuLink {

    @ConfigKey("name")
    private String name;

    @ConfigKey("link")
    private String link;

    @ConfigKey("type")
    private String type;

    @ConfigKey("permission")
    private String permission;
}
