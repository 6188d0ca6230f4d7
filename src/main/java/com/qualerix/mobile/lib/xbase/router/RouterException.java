package com.qualerix.mobile.lib.xbase.router;

/**
 * This exception will err when you use Router with error parameter.
 */
public class RouterException extends RuntimeException {
    /**
     * Unchecked, so builder chains need no throws clause; putUriParameter raises it.
     */
    public RouterException(String message) {
        super(message);
    }
}
