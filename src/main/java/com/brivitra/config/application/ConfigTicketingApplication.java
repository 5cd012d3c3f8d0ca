/*
 * Declares an empty Spring component with no fields or methods.
 */
package com.brivitra.config.application;

import org.springframework.stereotype.Component;

@Component
public class ConfigTicketingApplication {

}
