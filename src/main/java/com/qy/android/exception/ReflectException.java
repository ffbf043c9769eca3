/*
 * A checked exception for a failed reflective look-up, carrying a message that names the step and
 * the underlying cause.
 */
package com.qy.android.exception;

/**
 * Thrown when a reflective look-up of the framework's internals fails.
 */
public class ReflectException extends Exception {
    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
