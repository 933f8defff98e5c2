// Stand-in for com.mojang.serialization.Dynamic (DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

/** A value together with the ops that can read it. */
public final class Dynamic<T> {
    final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <R> Dynamic<R> convert(DynamicOps<R> outOps) {
        return ops.equals(outOps) ? (Dynamic<R>) this : new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    public DataResult<String> asString() {
        return ops.getStringValue(value);
    }
}
