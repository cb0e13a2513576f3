// Stand-in for the host's API (NMS, Spigot names): the serializers of entity data values, by value type.
package net.minecraft.network.syncher;

import java.util.Optional;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.EntityPose;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the serializers the code names, each just a name that writes nothing, whereas the
 * game's serializers encode each value for the client.
 */
public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<Byte> a = new Serializer<>("byte");
    public static final DataWatcherSerializer<Integer> b = new Serializer<>("int");
    public static final DataWatcherSerializer<Float> d = new Serializer<>("float");
    public static final DataWatcherSerializer<IChatBaseComponent> f = new Serializer<>("component");
    public static final DataWatcherSerializer<Optional<IChatBaseComponent>> g = new Serializer<>("optional_component");
    public static final DataWatcherSerializer<ItemStack> h = new Serializer<>("item_stack");
    public static final DataWatcherSerializer<Boolean> k = new Serializer<>("boolean");
    public static final DataWatcherSerializer<Optional<BlockPosition>> p = new Serializer<>("optional_block_pos");
    public static final DataWatcherSerializer<EnumDirection> q = new Serializer<>("direction");
    public static final DataWatcherSerializer<EntityPose> w = new Serializer<>("pose");
    public static final DataWatcherSerializer<Vector3f> D = new Serializer<>("vector3");
    public static final DataWatcherSerializer<Quaternionf> E = new Serializer<>("quaternion");

    private DataWatcherRegistry() {
    }

    private record Serializer<T>(String name) implements DataWatcherSerializer<T> {
    }
}
