package android.shadow.branch.widgets;

import android.graphics.drawable.Drawable;

/**
 * The inline-icon span under the name some dialogs use; it is the same centred span.
 */
public class DrawableSpan extends CenterImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }
}
