package com.fenvenex.shadow.base;

import android.content.Context;

/**
 * Creates the host's {@link IWidget}s.
 */
public interface IWidgetFactory {
    IWidget createWidget(Context context);
}
