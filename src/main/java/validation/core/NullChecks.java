/*
 * A static guard that turns a null value into an IllegalStateException with a fixed message.
 */
package validation.core;

public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Throws IllegalStateException when value is null.
     */
    public static void assertNotNull(Object value) {
        if (value == null) {
            throw new IllegalStateException("Unexpected null value");
        }
    }
}
