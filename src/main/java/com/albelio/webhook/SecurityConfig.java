/*
 * Declares an empty class with no members, annotations or behaviour.
 */
package com.albelio.webhook;

public class SecurityConfig {
}
