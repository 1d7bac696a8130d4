/*
 * Declares an empty ViewModel subclass with no state or methods of its own.
 */
package com.evlevo.galmetRoad.ui.map;

import androidx.lifecycle.ViewModel;

public class MapViewModel extends ViewModel {
}
