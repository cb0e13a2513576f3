// Stand-in server: one block position of a stand-in world (the body of a version's CraftBlock, where it has one).
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;

public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    public StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInBlock block && block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world, x, y, z);
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public boolean isEmpty() {
        return getType().isAir();
    }

    @Override
    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public BlockData getBlockData() {
        BlockData data = world.dataAt(x, y, z);
        return data != null ? data : StandInBlockData.of(getType(), world.isOpenAt(x, y, z));
    }

    @Override
    public void setBlockData(BlockData data) {
        // Unlike the host, which keeps the whole data, an Openable keeps only its open flag, and
        // other data is kept only when its string has bracketed states; otherwise reading rebuilds
        // it from the type.
        setType(data.getMaterial());
        world.setOpenAt(x, y, z, data instanceof Openable openable && openable.isOpen());
        if (data.getAsString().contains("[") && !(data instanceof Openable)) world.setDataAt(x, y, z, data);
    }

    /** A sign's state is a Sign; other blocks' only tell where they are. */
    @Override
    public BlockState getState() {
        if (getType().name().endsWith("_SIGN")) return (Sign) this::getLocation;
        return this::getLocation;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
