// Stand-in for hani.momanii.supernova_emoji_library.Helper.EmojiconTextView (SuperNova-Emoji):
// a TextView; the emoji are Unicode characters drawn by the system font.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
