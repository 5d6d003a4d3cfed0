// Stand-in for the host app's user gender.
package com.garvato.core.user;

public enum Gender {
    Female, Male, Unknown
}
