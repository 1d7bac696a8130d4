package org.apache.commons.collections4;

import com.android.tools.r8.annotations.SynthesizedClass;

import java.util.Collection;

// Static companion holding the default method bodies of BidiMap.
@SynthesizedClass(kind = "$-CC")
public final class BidiMap$_CC<K, V> {
    public static Collection $default$values(BidiMap map) {
        return map.values();
    }
}
