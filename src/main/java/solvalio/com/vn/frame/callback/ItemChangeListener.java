/*
 * Reports the StickerImageView whose state changed.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.View.sticker.StickerImageView;

public interface ItemChangeListener {
    void onItemChanged(StickerImageView view);
}
