package json.value.adapters;

import android.util.JsonReader;

public final class FourthJsonAdapter implements JsonValueReaders.JsonValueParser {

    /**
     * The class is final and has no state, so one shared instance serves all reads.
     */
    public final static FourthJsonAdapter INSTANCE = new FourthJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseFourthValue(reader);
    }
}
