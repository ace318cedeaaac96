/*
 * Unchecked exception, constructible only within this package, thrown by CrashCommand.execute.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

public class CrashException extends RuntimeException {

    CrashException(String message) {
        super(message);
    }

}
