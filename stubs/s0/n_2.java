// Stand-in for an obfuscated null-check helper (Preconditions.checkNotNull) as the app calls it.
package s0;

public class n_2 {
    /** Throws NullPointerException for null, else returns the reference. */
    public static <T> T f(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
