// Stand-in for com.mojang.datafixers.util.Either (DataFixerUpper): only what the mod calls.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

/** One value of one of two types. */
public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    /**
     * The library's Either also has a right() accessor; this stub gives only left().
     */
    public Optional<L> left() {
        return isLeft ? Optional.of(left) : Optional.empty();
    }

    public <C> C map(Function<? super L, ? extends C> leftMap, Function<? super R, ? extends C> rightMap) {
        return isLeft ? leftMap.apply(left) : rightMap.apply(right);
    }
}
