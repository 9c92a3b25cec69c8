/*
 * Holds four component lists, either passed in or all empty. Field names don't match their element
 * types: fetchers holds mapper pairs, keyers holds fetcher-factory pairs and typeConverters holds
 * decoders.
 */
package coil.registry;

import java.util.List;

import coil.decode.Decoder;
import coil.fetch.Fetcher;
import coil.intercept.Interceptor;
import coil.map.Mapper;

import kotlin.Pair;
import kotlin.collections.EmptyList;

public final class ComponentRegistry {
    public final List<Interceptor> interceptors;
    public final List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>> fetchers;
    public final List<Pair<Fetcher.Factory<? extends Object>, Class<? extends Object>>> keyers;
    public final List<Decoder> typeConverters;

    /**
     * Raw lists are stored as given, without copying or type checks, in the order interceptors,
     * fetchers, keyers, typeConverters.
     */
    public ComponentRegistry(List interceptors, List fetchers, List keyers, List typeConverters) {
        super();
        this.interceptors = interceptors;
        this.typeConverters = typeConverters;
        this.keyers = keyers;
        this.fetchers = fetchers;
    }

    public ComponentRegistry() {
        // The chain of unchecked casts gives all four fields this same EmptyList instance.
        EmptyList empty = EmptyList.INSTANCE;
        interceptors = empty;
        fetchers = (List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>>) (List) interceptors;
        keyers = (List<Pair<Fetcher.Factory<? extends Object>, Class<? extends Object>>>) (List) fetchers;
        typeConverters = (List<Decoder>) (List) keyers;
    }
}
