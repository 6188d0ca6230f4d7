package com.qualerix.mobile.binder.lib.bluetooth.exception;

/**
 * A failure of the BLE link or of a device reply: a code and a message.
 */
public class BleException extends Exception {
    private final String code;

    public BleException(String code) {
        this(code, code);
    }

    public BleException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BleException{code='" + code + "', msg='" + getMessage() + "'}";
    }
}
