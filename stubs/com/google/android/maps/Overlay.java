// Stand-in for the device's map library, which no registry serves: something laid over the map.
package com.google.android.maps;

public abstract class Overlay {
}
