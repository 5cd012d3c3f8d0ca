package com.brivitra.domain.shared.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The numeric key of an entity, the base of the domain's id types.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class Identity implements Serializable {

    private Long id;
}
