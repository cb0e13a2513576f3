// Stand-in for the host's API (Mojang DataFixerUpper, a library the server ships): one of two values.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

public abstract class Either<L, R> {
    private Either() {
    }

    public abstract Optional<L> left();

    public abstract Optional<R> right();

    public abstract <C> Either<L, C> mapRight(Function<? super R, ? extends C> function);

    public static <L, R> Either<L, R> left(L value) {
        // No equals, hashCode or toString here, unlike DataFixerUpper's Left and Right, so Eithers
        // of equal values are not equal.
        return new Either<>() {
            public Optional<L> left() {
                return Optional.of(value);
            }

            public Optional<R> right() {
                return Optional.empty();
            }

            public <C> Either<L, C> mapRight(Function<? super R, ? extends C> function) {
                return left(value);
            }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            public Optional<L> left() {
                return Optional.empty();
            }

            public Optional<R> right() {
                return Optional.of(value);
            }

            public <C> Either<L, C> mapRight(Function<? super R, ? extends C> function) {
                return right(function.apply(value));
            }
        };
    }
}
