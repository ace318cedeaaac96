package com.ralsavia.paperlitcore.domain.error;

/**
 * A failure shown to the user.
 */
public interface ErrorResult {
    String getMessage();
}
