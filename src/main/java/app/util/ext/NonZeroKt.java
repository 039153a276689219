package app.util.ext;

import e.l2.s.l;
import e.l2.t.i0;

import h.b.a.d_2;

// Extension methods

public final class NonZeroKt {
    public static final void ifNonZero(
            int $this$ifNonZero,
            @d_2 l<? super Integer, ? extends Object> body) {
        i0.q(body, "body");
        if ($this$ifNonZero != 0) {
            body.invoke($this$ifNonZero);
        }
    }
}
