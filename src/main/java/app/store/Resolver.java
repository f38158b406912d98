/*
 * Contract for looking up the Value that belongs to a given Key2.
 */
package app.store;

import app.core.data.cache.Key2;
import app.core.data.cache.Value;

public interface Resolver
             {

    Value resolve(Key2 key);
}
