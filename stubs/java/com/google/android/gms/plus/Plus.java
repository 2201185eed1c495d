/* Stand-in for Google+ (Plus), which is gone: its API and scope tokens, and no current person. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Object API = new Object();
    public static final Object SCOPE_PLUS_LOGIN = new Object();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
