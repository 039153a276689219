package json.value.adapters;

import android.util.JsonReader;

/**
 * The class is a stateless singleton whose only behaviour comes from
 * JsonValueReaders.parseSeventhValue.
 */
public final class SeventhJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static SeventhJsonAdapter INSTANCE = new SeventhJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseSeventhValue(reader);
    }
}
