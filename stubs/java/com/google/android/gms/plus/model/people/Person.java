/* Stand-in for a Google+ person's profile. */
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getBirthday();

    int getGender();
}
