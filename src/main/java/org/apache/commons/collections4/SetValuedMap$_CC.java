/*
 * Both static methods take the map as their first argument and delegate directly to its get or
 * remove.
 */
package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

import java.util.Collection;

// Static companion holding the default method bodies of SetValuedMap.
@SynthesizedClass(kind = "$-CC")
public final class SetValuedMap$_CC<K, V> {
    /**
     * Hands back the map's own result for the key, widened to a plain Collection.
     */
    public static Collection $default$get(SetValuedMap map, Object key) {
        return map.get(key);
    }

    public static Collection $default$remove(SetValuedMap map, Object key) {
        return map.remove(key);
    }
}
