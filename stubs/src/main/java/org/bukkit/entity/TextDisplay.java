// Stand-in for the host's API: an entity that shows text in the world.
package org.bukkit.entity;

import org.bukkit.Color;

public interface TextDisplay extends Display {
    String getText();

    void setText(String text);

    void setAlignment(TextAlignment alignment);

    void setShadowed(boolean shadowed);

    void setBackgroundColor(Color color);

    enum TextAlignment {
        CENTER, LEFT, RIGHT
    }
}
