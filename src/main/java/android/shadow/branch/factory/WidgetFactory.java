/*
 * Gives the widget layer a new DefaultWidget built on the caller's context for each call; nothing
 * is cached or shared.
 */
package android.shadow.branch.factory;

import android.content.Context;
import android.shadow.branch.widgets.DefaultWidget;

import com.fenvenex.shadow.base.IWidget;
import com.fenvenex.shadow.base.IWidgetFactory;

public class WidgetFactory implements IWidgetFactory {

    @Override
    public IWidget createWidget(Context context) {
        return new DefaultWidget(context);
    }

}
