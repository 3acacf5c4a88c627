/*
 * An EditText whose font is always the asset fonts/montserrat_bold.otf, fetched through
 * TypefaceCache so every instance shares one Typeface object. The constructors only pass their
 * arguments up and keep the context; the font takes effect whenever the two-argument setTypeface
 * is called.
 */
package in.aldalor.android.Styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class Montserrat_boldEdittext extends EditText {



    Context context;

    public Montserrat_boldEdittext(Context context) {
        super(context);
        this.context = context;
    }

    public Montserrat_boldEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Montserrat_boldEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // Any requested typeface is replaced by the cached custom font; the style is ignored
    @Override
    public void setTypeface(Typeface tf, int style) {
        // In the layout editor the call does nothing at all, so not even the requested typeface is
        // applied there.
        if (!super.isInEditMode()) {
            Typeface customFont = TypefaceCache.getTypeface(getContext(), "fonts/montserrat_bold.otf");
            super.setTypeface(customFont);
        }
    }
}
