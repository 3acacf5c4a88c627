// Stand-in for the Google Maps SDK (a renderer and a Google service): only what the app uses.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
