// Stand-in for the host's API (NMS, Spigot names): a value, given directly or through its registry key.
package net.minecraft.core;

import java.util.Optional;

import com.mojang.datafixers.util.Either;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Either<ResourceKey<T>, T> d();

    Optional<ResourceKey<T>> e();

    static <T> Holder<T> a(T value) {
        return new Direct<>(value);
    }

    static <T> Holder<T> a(ResourceKey<T> key, T value) {
        return new Reference<>(key, value);
    }

    T value();

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Either<ResourceKey<T>, T> d() {
            return Either.right(value);
        }

        @Override
        public Optional<ResourceKey<T>> e() {
            return Optional.empty();
        }
    }

    /**
     * The value is given up front here and may be null, while Minecraft's reference holder throws
     * when read before it is bound.
     */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Either<ResourceKey<T>, T> d() {
            return Either.left(key);
        }

        @Override
        public Optional<ResourceKey<T>> e() {
            return Optional.of(key);
        }
    }
}
