// Stand-in for hani.momanii.supernova_emoji_library.Helper.EmojiconEditText (SuperNova-Emoji):
// an EditText whose emoji characters are drawn at the size set with setEmojiconSize.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    /** Emoji size in pixels; 0 leaves emoji at the text size. */
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyEmojiconSize(s);
            }
        });
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        applyEmojiconSize(getText());
    }

    private void applyEmojiconSize(Spannable text) {
        if (text == null) {
            return;
        }
        for (EmojiSizeSpan span : text.getSpans(0, text.length(), EmojiSizeSpan.class)) {
            text.removeSpan(span);
        }
        if (emojiconSize <= 0) {
            return;
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new EmojiSizeSpan(emojiconSize), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
    }

    /** Pictographs outside the BMP, plus the BMP misc symbols and dingbats blocks. */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /** Own span class, so only the spans set here are removed again. */
    private static class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int pixels) {
            super(pixels);
        }
    }
}
