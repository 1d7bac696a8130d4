/*
 * Declares an empty model class with no fields or methods.
 */
package com.evlevo.galmetRoad.data.api.model;

public class ItemDetail {
}
