/*
 * Reports the TextStickerView whose content or state changed.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.View.sticker.TextStickerView;

public interface ViewChangeListener {
    void onViewChanged(TextStickerView textView);
}
