// Stand-in for Simple Facebook's OnProfileListener.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

    public void onComplete(Profile response) {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
