package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.xm.XmConfig;

/**
 * Sets up the maker's own ad sources. No such source is part of this app, so only the widget
 * factory they would draw with is handed to the runtime.
 */
public class XmSourceRegistrar {

    public static void registerSources(SourceRegistry registry, XmConfig config) {
        AdSdk.getInstance().setWidgetFactory(config.getWidgetFactory());
    }
}
