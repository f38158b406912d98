/*
 * Contract for a store of Value entries keyed by Key2 and attached to a PageId, with a dirty flag
 * and a map view of its entries.
 */
package app.store;

import java.util.HashMap;

import app.core.data.PageId;
import app.core.data.cache.Key2;
import app.core.data.cache.Value;

public interface PageCache {


        boolean isDirty();


        Key2 getKey();


        void put(Key2 keyLOcation, Value value);


        Value get(Key2 loc);


        void remove(Key2 loc);


        PageId getId();

        void attach(PageId id);

        HashMap<Key2,Value> entries();


}
