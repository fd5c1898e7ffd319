package com.zennolor.parc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * PARC application: starts the embedded server.
 */
@SpringBootApplication
public class ParcApplication {

    /**
     * main.
     * 
     * @param args
     *            command line arguments
     */
    public static void main(final String[] args) {
        SpringApplication.run(ParcApplication.class, args);
    }
}
