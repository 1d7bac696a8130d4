package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

// Static companion holding the default method bodies of OrderedBidiMap.
@SynthesizedClass(kind = "$-CC")
public final class OrderedBidiMap$_CC<K, V> {
    public static BidiMap $default$inverseBidiMap(OrderedBidiMap map) {
        return map.inverseBidiMap();
    }
}
