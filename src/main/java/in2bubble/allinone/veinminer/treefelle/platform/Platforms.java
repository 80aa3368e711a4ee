/*
 * Holds one process-wide Platform in a volatile field, so other threads see install's value; get
 * fails until install has run.
 */
package in2bubble.allinone.veinminer.treefelle.platform;

/** Holder for the installed {@link Platform}. */
public final class Platforms {
    private static volatile Platform current;

    private Platforms() {
    }

    /** Installs the platform implementation. */
    public static void install(Platform platform) {
        current = platform;
    }

    public static Platform get() {
        // Reading the field once means the null check and the return use the same value.
        Platform platform = current;
        if (platform == null) {
            throw new IllegalStateException("The mod loader has not installed a Platform yet");
        }
        return platform;
    }
}
