/*
 * Checks two small helpers and a cipher round trip. ifNonZero runs its lambda for negative and
 * positive values but skips zero. appendAll both returns the joined text and leaves it in the
 * builder it was given.
 */
package app.util;

import static org.junit.Assert.*;

import app.CipherUtil;
import app.util.ext.NonZeroKt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UtilTest {

    @Test
    public void ifNonZeroCallsBodyOnlyForNonZero() {
        List<Integer> seen = new ArrayList<>();
        NonZeroKt.ifNonZero(0, v -> seen.add(v));
        NonZeroKt.ifNonZero(-3, v -> seen.add(v));
        NonZeroKt.ifNonZero(7, v -> seen.add(v));
        assertEquals(List.of(-3, 7), seen);
    }

    @Test
    public void stringHelpersAndCipher() {
        StringBuilder b = StringUtil.createBuilder("a");
        assertEquals("abcd", StringUtil.appendAll(b, "b", "c", "d"));
        assertEquals("abcd", b.toString());
        assertEquals("k", CipherUtil.decode(CipherUtil.encode("k")));
        // isEncoded is expected to report false even for the output of encode.
        assertFalse(CipherUtil.isEncoded(CipherUtil.encode("k")));
    }
}
