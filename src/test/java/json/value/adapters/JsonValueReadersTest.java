/*
 * Robolectric tests of the JSON value adapters. Each singleton adapter reads its own kind of
 * token, and the any-adapter turns nested JSON into maps, lists and boxed values. A read that
 * fails with an IOException comes out as IllegalStateException.
 */
package json.value.adapters;

import static org.junit.Assert.*;

import android.util.JsonReader;
import android.util.JsonToken;

import com.bravodor.wallpaper.TestApp;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class JsonValueReadersTest {

    /**
     * In strict mode android.util.JsonReader accepts only an object or an array at top level, so
     * each value is wrapped in an array. The reader is left just inside it, ready for the adapter,
     * and what follows can be checked after the read.
     */
    static JsonReader json(String s) {
        JsonReader r = new JsonReader(new StringReader("[" + s + "]"));
        try {
            r.beginArray();
        } catch (IOException e) {
            // Rethrown unchecked so that tests which declare no IOException, such as
            // anyReadsNestedValues, can still call json.
            throw new AssertionError(e);
        }
        return r;
    }

    @Test
    public void eachAdapterReadsItsKind() throws Exception {
        assertEquals(true, BooleanJsonAdapter.getInstance().read(json("true")));
        assertEquals(2.5, DoubleJsonAdapter.getInstance().read(json("2.5")));
        assertEquals(42, IntJsonAdapter.getInstance().read(json("42")));
        assertEquals(12345678901L, LongJsonAdapter.getInstance().read(json("12345678901")));
        JsonReader nul = json("null");
        assertNull(NullJsonAdapter.getInstance().read(nul));
        // The next token is the array's end, so the adapter consumed the null rather than only
        // peeking at it.
        assertEquals(JsonToken.END_ARRAY, nul.peek());
        assertEquals("x", StringJsonAdapter.getInstance().read(json("\"x\"")));
    }

    @Test
    public void anyReadsNestedValues() {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("b", Collections.emptyMap());
        // The any-adapter gives Long for whole numbers and Double for fractions, so 1 and 3 come
        // back as 1L and 3L, and 2.5 stays 2.5.
        inner.put("c", 3L);
        Map<String, Object> expected = Collections.singletonMap("a",
                Arrays.asList(1L, 2.5, "s", false, null, inner, Collections.emptyList()));
        assertEquals(expected, AnyJsonAdapter.getInstance()
                .read(json("{\"a\":[1,2.5,\"s\",false,null,{\"b\":{},\"c\":3},[]]}")));
    }

    /** A reader that fails (here: input ends) surfaces as IllegalStateException carrying the IOException. */
    @Test
    public void readErrorsAreWrapped() {
        for (JsonValueReaders.JsonValueParser p : Arrays.asList(StringJsonAdapter.INSTANCE, AnyJsonAdapter.INSTANCE)) {
            // Empty input has no first token, so the reader's first step fails with an
            // EOFException, which is an IOException.
            JsonReader r = new JsonReader(new StringReader(""));
            try {
                p.read(r);
                fail();
            } catch (IllegalStateException e) {
                assertTrue(e.getCause() instanceof IOException);
            }
        }
    }
}
