// Stand-in for Play services' Api (a key for GoogleApiClient.Builder.addApi).
package com.google.android.gms.common.api;

public final class Api<O> {
}
