/*
 * Starts Spring Boot, scanning components under both com.brivitra and com.brivinia and registering
 * MyBatis mapper interfaces found in the four listed package patterns.
 */
package com.brivitra;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.brivitra", "com.brivinia"})
@MapperScan({"com.brivitra.**.dal.mapper", "com.brivitra.partner.platform.dao", "com.brivitra.domain.**.model",
        "com.brivitra.domain.product.productAudit"})
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
