// Stand-in for the host's API: an entity that shows an item.
package org.bukkit.entity;

import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Transformation;

public interface ItemDisplay extends Display, PersistentDataHolder {
    boolean isValid();

    int getEntityId();

    float getYaw();

    Transformation getTransformation();

    org.bukkit.inventory.ItemStack getItemStack();

    void setItemStack(org.bukkit.inventory.ItemStack item);

    /**
     * No transform getter or setter here, unlike Bukkit.
     */
    enum ItemDisplayTransform {
        NONE, THIRDPERSON_LEFTHAND, THIRDPERSON_RIGHTHAND, FIRSTPERSON_LEFTHAND, FIRSTPERSON_RIGHTHAND, HEAD, GUI, GROUND, FIXED
    }
}
