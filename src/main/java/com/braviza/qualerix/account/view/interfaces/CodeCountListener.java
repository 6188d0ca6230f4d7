/*
 * Receives each countdown tick as a time value through count, and complete when the countdown
 * ends.
 */
package com.braviza.qualerix.account.view.interfaces;

public interface CodeCountListener {
    void count(int time);

    void complete();
}
