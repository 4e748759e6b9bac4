// Stand-in for hani.momanii.supernova_emoji_library.Actions.EmojIconActions (SuperNova-Emoji):
// after ShowEmojIcon(), the emoji button opens and closes a popup grid of emoji at the bottom of
// the root view; a tapped emoji is inserted into the edit text at the cursor.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    /**
     * This is one fixed set of single code points in one grid, unlike the library's popup, which
     * offers emoji in category tabs with a backspace key.
     */
    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F609, 0x1F60E, 0x1F914,
            0x1F622, 0x1F62D, 0x1F621, 0x1F631, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x1F44B, 0x2764, 0x1F525, 0x1F389, 0x1F382, 0x2B50, 0x2705
    };

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Makes the emoji button toggle the popup. */
    public void ShowEmojIcon() {
        // The button's icon stays as it is, whereas the library switches it to a keyboard icon
        // while its popup is open.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showPopup();
                }
            }
        });
    }

    private void showPopup() {
        if (popup == null) {
            popup = new PopupWindow(createGrid(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not focusable, so the keyboard stays up; a background lets outside touches close it
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popup.setOutsideTouchable(true);
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private GridView createGrid() {
        String[] emoji = new String[EMOJI.length];
        for (int i = 0; i < EMOJI.length; i++) {
            emoji[i] = new String(Character.toChars(EMOJI[i]));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert((String) parent.getItemAtPosition(position));
            }
        });
        return grid;
    }

    /** Replaces the selection (or inserts at the cursor, or appends) with the emoji. */
    private void insert(String emoji) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
