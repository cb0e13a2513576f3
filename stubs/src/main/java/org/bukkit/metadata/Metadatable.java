// Stand-in for the host's API: something plug-ins can attach values to.
package org.bukkit.metadata;

import java.util.List;

public interface Metadatable {
    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);
}
