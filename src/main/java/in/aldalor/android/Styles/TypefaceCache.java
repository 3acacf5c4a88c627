/*
 * Caches one Typeface per asset path for the whole process: the first request for a path loads it
 * from the app's assets, and later requests get the stored object.
 */
package in.aldalor.android.Styles;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String fontName) {
        synchronized (typefaces) {
            if (!typefaces.containsKey( fontName )) {
                try {
                    AssetManager am = context.getAssets();
                    Typeface typeface = Typeface.createFromAsset(am, fontName );
                    typefaces.put(fontName, typeface);
                } catch (Exception e) {
                    // A failed load stores nothing, so this caller gets null and the next request
                    // tries the asset again.
                    return null;
                }
            }
            return typefaces.get(fontName);
        }
    }
}
