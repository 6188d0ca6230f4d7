/*
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
package com.qualerix.mobile.lib.xbase.account.event;

public class EventRefreshFailed {
}
