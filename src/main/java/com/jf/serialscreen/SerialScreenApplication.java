/*
 * Starts the Spring Boot application; servlet component scanning also registers classes annotated
 * as servlets, filters or listeners, such as @WebFilter classes.
 */
package com.jf.serialscreen;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

@SpringBootApplication
@ServletComponentScan
public class SerialScreenApplication {

    public static void main(String[] args) {
        SpringApplication.run(SerialScreenApplication.class, args);
    }

}
