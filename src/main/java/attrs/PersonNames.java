/*
 * Returns the name of an android.app.Person straight from the platform getter.
 */
package attrs;

import android.app.Person;

public abstract class PersonNames {
    /**
     * android.app.Person exists only from API 28, so callers must check the SDK level first.
     */
    public static CharSequence getName(Person person) {
        return person.getName();
    }
}
