// Stand-in for the host's API: a value a plug-in attached to an entity.
package org.bukkit.metadata;

public interface MetadataValue {
    boolean asBoolean();
}
