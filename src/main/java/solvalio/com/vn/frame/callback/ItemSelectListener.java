/*
 * Reports which StickerImageView became selected.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.View.sticker.StickerImageView;

public interface ItemSelectListener {
    void onItemSelected(StickerImageView view);
}
