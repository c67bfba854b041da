// Stand-in for Simple Facebook's OnLogoutListener.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

    void onLogout();
}
