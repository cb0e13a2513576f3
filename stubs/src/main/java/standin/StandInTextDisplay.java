// Stand-in server: a text display entity (e.g. a chat bubble over a player).
package standin;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.Transformation;

public class StandInTextDisplay extends StandInEntity implements TextDisplay {
    private String text = "";

    public StandInTextDisplay(StandInServer server, Location location) {
        super(server, EntityType.TEXT_DISPLAY, location);
    }

    @Override
    public void remove() {
        if (!removed) server.print("[remove text_display] " + text.replace("\n", " | "));
        super.remove();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setAlignment(TextAlignment alignment) {
    }

    @Override
    public void setShadowed(boolean shadowed) {
    }

    @Override
    public void setBackgroundColor(Color color) {
    }

    @Override
    public void setBillboard(Billboard billboard) {
    }

    @Override
    public void setTeleportDuration(int ticks) {
    }

    @Override
    public void setInterpolationDuration(int ticks) {
    }

    @Override
    public void setTransformation(Transformation transformation) {
    }
}
