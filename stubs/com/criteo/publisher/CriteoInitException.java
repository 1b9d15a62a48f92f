// Stand-in for Criteo's CriteoInitException (criteo-publisher-sdk, not served here).
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
