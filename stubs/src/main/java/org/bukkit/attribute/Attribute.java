// Stand-in for the host's API: an entity attribute an item can modify (none is used here).
package org.bukkit.attribute;

public enum Attribute {
}
