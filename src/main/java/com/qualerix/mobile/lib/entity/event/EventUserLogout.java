/*
 * Field-free class; receivers can tell it apart only by its type.
 */
package com.qualerix.mobile.lib.entity.event;

public class EventUserLogout {
}
