// Stand-in for the Facebook SDK Sharer (only its Result type is used).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
