package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.model.Item;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Icon of a menu tile. The icon is either a downloaded image or one of the bundled drawables
 * that Menu.getMenuLayout puts in its map under "ic_" names.
 */
public class MenuItemImageView extends ImageView {

    public MenuItemImageView(Context context) {
        super(context);
    }

    public MenuItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An http icon is downloaded and the progress bar hidden once it is in. Any other icon is
     * looked up in the map: first by the item's icon name (for example "ic_bus"), then by its
     * action, with "ic_other" as the last resort; it is tinted with the item's title color.
     */
    public void setItemImageDrawable(Context context, Item item, HashMap<String, Drawable> icons, final ProgressBar progress) {
        String icon = item.getIcon();

        if (icon.startsWith("http")) {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            Picasso.with(context).load(icon).into(this, new Callback() {
                @Override
                public void onSuccess() {
                    hide(progress);
                }

                @Override
                public void onError() {
                    hide(progress);
                }
            });
            return;
        }

        hide(progress);

        Drawable drawable = icons.get(icon);
        if (drawable == null) {
            drawable = icons.get(getIconKey(item.getAction()));
        }
        if (drawable == null) {
            drawable = icons.get("ic_other");
        }
        if (drawable == null) {
            return;
        }

        // The map's drawables are shared by every tile, so each tile tints its own copy
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable(context.getResources()).mutate()
                : drawable.mutate();
        setImageDrawable(Styles.getInstance().getDrawableSetColor(copy, item.getTitleColor()));
    }

    // Map key of the bundled icon for a menu action
    private static String getIconKey(String action) {
        switch (action) {
            case "121":
                return "ic_one_to_one";
            case "post_survey":
                return "ic_postsurvey";
            case "floor_plan":
                return "ic_floor_map";
            case "web":
            case "embed_web":
                return "ic_web";
            default:
                return "ic_" + action;
        }
    }

    private static void hide(ProgressBar progress) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
