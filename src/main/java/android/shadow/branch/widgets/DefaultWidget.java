package android.shadow.branch.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.IWidget;

/**
 * The plain view the app lends the ad layer as its widget.
 */
public class DefaultWidget extends FrameLayout implements IWidget {
    public DefaultWidget(Context context) {
        super(context);
    }
}
