/*
 * Reports which TextStickerView became selected.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.View.sticker.TextStickerView;

public interface ViewSelectListener {
    void onViewSelected(TextStickerView textView);
}
