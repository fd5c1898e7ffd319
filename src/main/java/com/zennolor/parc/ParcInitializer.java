package com.zennolor.parc;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.support.SpringBootServletInitializer;

/**
 * Initializer class for servlet container.
 */
public class ParcInitializer
extends
SpringBootServletInitializer
{

    /**
     * configure.
     * 
     * @param application
     *            SpringApplicationBuilder
     * @return application SpringApplicationBuilder
     */
    @Override
    protected SpringApplicationBuilder configure(
            final SpringApplicationBuilder application
            ) {
        // Registers ParcApplication as the configuration source when the app is deployed as a WAR,
        // so an external servlet container boots the same context as a standalone run.
        return application.sources(ParcApplication.class);
    }
}
