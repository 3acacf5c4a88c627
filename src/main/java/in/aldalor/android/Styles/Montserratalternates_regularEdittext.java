package in.aldalor.android.Styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Only the alternates font ever shows: every typeface request is routed through the override
 * below.
 */
public class Montserratalternates_regularEdittext extends EditText {

    Context context;
    public Montserratalternates_regularEdittext(Context context) {
        super(context);
        this.context =context;
    }

    public Montserratalternates_regularEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
    }

    public Montserratalternates_regularEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context =context;
    }

    // Any requested typeface is replaced by the cached custom font; the style is ignored
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!super.isInEditMode()) {
            // The name is the asset path from the assets root: the fonts sit in its fonts/ folder.
            Typeface customFont = TypefaceCache.getTypeface(getContext(), "fonts/montserratalternates_regular.otf");
            // The one-argument overload on super avoids re-entering this override. A null from the
            // cache is passed on as is.
            super.setTypeface(customFont);
        }
    }

}
