/*
 * Looks up an open application by its typed id; that is the only operation it has.
 */
package com.brivitra.domain.openApplication.model;

public interface OpenApplicationRepository {

    OpenApplication fromId(OpenApplicationId openApplicationId);
}
