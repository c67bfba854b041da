// Stand-in for Simple Facebook's OnAlbumsListener.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Album;

import java.util.List;

public abstract class OnAlbumsListener {

    public void onComplete(List<Album> response) {
    }
}
