package json.value.adapters;

import android.util.JsonReader;

/**
 * The class is a stateless singleton whose only behaviour comes from
 * JsonValueReaders.parseAnyValue.
 */
public final class AnyJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static AnyJsonAdapter INSTANCE = new AnyJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseAnyValue(reader);
    }
}
