/*
 * Narrows a Parcelable to android.app.Person with an instanceof check, so a wrong type or a null
 * argument yields null instead of a ClassCastException.
 */
package attrs;

import android.app.Person;
import android.os.Parcelable;

public abstract class PersonCast {
    /**
     * android.app.Person exists only from API 28, so callers must check the SDK level first.
     * Anything that is not a Person gives null.
     */
    public static Person from(Parcelable parcelable) {
        return parcelable instanceof Person ? (Person) parcelable : null;
    }
}
