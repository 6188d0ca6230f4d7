package com.zaltatro.common.crypto;

/**
 * Hands out named key material. The keys are not kept in the code: each is read from the system
 * property of the same name, which the host sets.
 */
public class KeyProvider {

    public String get(String name) {
        String key = System.getProperty(name);
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("No key named " + name + " is set.");
        }
        return key;
    }
}
