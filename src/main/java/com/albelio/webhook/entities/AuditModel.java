/*
 * Declares an empty, serializable JPA mapped superclass; it contributes no columns to extending
 * entities.
 */
package com.albelio.webhook.entities;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AuditModel implements Serializable {
}
