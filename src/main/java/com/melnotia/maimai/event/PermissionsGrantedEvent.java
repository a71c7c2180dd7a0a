/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.melnotia.maimai.event;

public class PermissionsGrantedEvent {
}
