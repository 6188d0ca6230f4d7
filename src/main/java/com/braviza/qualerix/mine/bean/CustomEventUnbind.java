/*
 * Empty marker event with no fields; MineFragment posts one on EventBus after certain results from
 * the device-settings screen.
 */
package com.braviza.qualerix.mine.bean;

public class CustomEventUnbind {

}
