package com.fenvenex.xm;

import com.fenvenex.shadow.base.IWidgetFactory;

/**
 * The host's settings for the maker's own ad sources: the factory of the widgets they show.
 */
public class XmConfig {
    private final IWidgetFactory widgetFactory;

    private XmConfig(IWidgetFactory widgetFactory) {
        this.widgetFactory = widgetFactory;
    }

    public IWidgetFactory getWidgetFactory() {
        return widgetFactory;
    }

    public static class XmConfigBuilder {
        private IWidgetFactory widgetFactory;

        public XmConfigBuilder withWidgetFactory(IWidgetFactory widgetFactory) {
            this.widgetFactory = widgetFactory;
            return this;
        }

        public XmConfig build() {
            return new XmConfig(widgetFactory);
        }
    }
}
