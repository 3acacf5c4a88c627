/*
 * A TextView set to the font asset fonts/montserratalternates_regular.otf by applyFont. Each of
 * the three constructors calls applyFont only after the superclass has applied the XML attributes,
 * so this font replaces any typeface given there. In the layout editor nothing is loaded.
 */
package in.aldalor.android.Styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Montserratalternates_regularTextview extends TextView {
    public Montserratalternates_regularTextview(Context context) {
        super(context);
        applyFont();
    }

    public Montserratalternates_regularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public Montserratalternates_regularTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            Typeface customFont = Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/montserratalternates_regular.otf");
            setTypeface(customFont);
        }
    }
}
