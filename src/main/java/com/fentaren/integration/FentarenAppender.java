/*
 * Log4j2 plugin appender that forwards each event's formatted message text to FentaRen.log; the
 * level, logger name and throwable are not passed on.
 */
package com.fentaren.integration;

import com.fentaren.FentaRen;

import java.io.Serializable;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

@Plugin(name = "FentarenAppender", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
public class FentarenAppender extends AbstractAppender {

    protected FentarenAppender(String name, Layout<? extends Serializable> layout) {
        // No filter is given and ignoreExceptions is false, so an exception thrown inside append
        // reaches the logging caller.
        super(name, null, layout, false);
    }

    @Override
    public void append(LogEvent event) {
        FentaRen.log(event.getMessage().getFormattedMessage());
    }

    /**
     * The factory reads no configuration attributes, so the name is fixed and no layout is set.
     */
    @PluginFactory
    public static Appender createAppender() {
        return new FentarenAppender("FentarenAppender", null);
    }
}
