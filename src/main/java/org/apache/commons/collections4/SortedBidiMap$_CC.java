package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

// Static companion holding the default method bodies of SortedBidiMap.
@SynthesizedClass(kind = "$-CC")
public final class SortedBidiMap$_CC<K, V> {
    public static BidiMap $default$inverseBidiMap(SortedBidiMap map) {
        return map.inverseBidiMap();
    }

    public static OrderedBidiMap $default$inverseBidiMap_2(SortedBidiMap map) {
        return map.inverseBidiMap();
    }
}
