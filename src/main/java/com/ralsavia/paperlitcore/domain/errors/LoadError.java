package com.ralsavia.paperlitcore.domain.errors;

import com.ralsavia.paperlitcore.domain.error.ErrorResult;

/**
 * A failed load of the issue list.
 */
public class LoadError extends Exception implements ErrorResult {

    public LoadError(String message, Throwable cause) {
        super(message, cause);
    }
}
