/*
 * Runs a callback with the value only when the value is non-zero, ignoring what the callback
 * returns and failing fast on a null callback.
 */
package app.util.ext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

// Extension methods

public final class NonZeroKt {
    public static final void ifNonZero(
            int value,
            @NotNull Function1<? super Integer, ? extends Object> body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        if (value != 0) {
            body.invoke(value);
        }
    }
}
