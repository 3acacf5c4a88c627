// Stand-in for Google Play services (not served for the support library): only what the app uses.
package com.google.android.gms.common;

public class ConnectionResult {
}
