package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

// Static companion holding the default method bodies of OrderedMap.
@SynthesizedClass(kind = "$-CC")
public final class OrderedMap$_CC<K, V> {
    public static MapIterator $default$mapIterator(OrderedMap map) {
        return map.mapIterator();
    }
}
