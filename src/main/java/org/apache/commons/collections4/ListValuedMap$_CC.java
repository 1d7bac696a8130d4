/*
 * Both static methods receive the map explicitly and simply forward to that map's own get or
 * remove method.
 */
package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

import java.util.Collection;

// Static companion holding the default method bodies of ListValuedMap.
@SynthesizedClass(kind = "$-CC")
public final class ListValuedMap$_CC<K, V> {
    public static Collection $default$get(ListValuedMap map, Object key) {
        return map.get(key);
    }

    /**
     * Returns whatever the map's remove yields, typed only as a plain Collection.
     */
    public static Collection $default$remove(ListValuedMap map, Object key) {
        return map.remove(key);
    }
}
