package it.pixel.utils.exception;

/**
 * Recorded by the licence check when the installed package fails it. Unchecked, since
 * InternalLicenseCheck catches it as a RuntimeException.
 */
public class InvalidLicenseException extends RuntimeException {

    public InvalidLicenseException(String message) {
        super(message);
    }
}
