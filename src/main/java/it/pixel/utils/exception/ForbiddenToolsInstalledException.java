package it.pixel.utils.exception;

/**
 * Recorded by the licence check when it finds a patching tool installed on the device.
 */
public class ForbiddenToolsInstalledException extends RuntimeException {

    public ForbiddenToolsInstalledException(String message) {
        super(message);
    }
}
