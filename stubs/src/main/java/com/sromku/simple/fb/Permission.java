// Stand-in for Simple Facebook's Permission.
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS,
    EMAIL,
    PUBLIC_PROFILE,
    USER_ABOUT_ME
}
