/*
 * Repository interface that declares no methods.
 */
package com.brivitra.domain.configTicketing.model;

public interface ConfigTicketingRepository {
}
