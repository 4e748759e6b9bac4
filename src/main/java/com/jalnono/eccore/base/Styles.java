package com.jalnono.eccore.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.EventStyle;

import java.util.ArrayList;
import java.util.HashMap;

// Holds the colors of every event and builds colored drawables from them
public class  Styles {

    /**
     * Static maps keyed by event id, holding color strings as stored. They are shared by every
     * caller of the singleton.
     */
    public static HashMap<String, String> primary_color = new HashMap<String, String>();
    public static HashMap<String, String> secondary_color = new HashMap<String, String>();
    public static HashMap<String, String> background_color = new HashMap<String, String>();
    public static HashMap<String, String> bar_tint_color = new HashMap<String, String>();
    public static HashMap<String, String> bar_color = new HashMap<String, String>();

    private static Styles ourInstance = new Styles();

    public static Styles getInstance() {
        return ourInstance;
    }

    // Populates the configurations for every event
    public void setcolorsIfNeeded(ArrayList<EventConfig> configList) {
        // Puts every entry unconditionally, so later lists overwrite the same event ids. Ids
        // missing from the list keep their old colors, and an empty list changes nothing.
        for (EventConfig config : configList) {
            //Aquí obtenemos los valores de cada estilo
            EventStyle style = config.getStyle();
            //Guardar en una lista cada uno de los parametros de los eventos
            primary_color.put(config.getEventId(), style.getMainColor());
            secondary_color.put(config.getEventId(), style.getSecondaryColor());
            background_color.put(config.getEventId(), style.getBackgroundColor());
            bar_tint_color.put(config.getEventId(), style.getBarTintColor());
            bar_color.put(config.getEventId(), style.getBarColor());
        }
    }

    // Populates the configurations for every event
    public void setcolors(ArrayList<EventConfig> configList) {
        for (EventConfig config : configList) {
            //Aquí obtenemos los valores de cada estilo
            EventStyle style = config.getStyle();
            //Guardar en una lista cada uno de los parametros de los eventos
            primary_color.put(config.getEventId(), style.getMainColor());
            secondary_color.put(config.getEventId(), style.getSecondaryColor());
            background_color.put(config.getEventId(), style.getBackgroundColor());
            bar_tint_color.put(config.getEventId(), style.getBarTintColor());
            bar_color.put(config.getEventId(), style.getBarColor());
        }
    }

    // Returns the main color to paint a Drawable
    public int getPrimaryColor(String event_id) {
        String color = "#0a8fd5";
        if (primary_color != null && !event_id.equals("") && primary_color.size() > 0) {
            Integer parsed;
            try {
                parsed = Color.parseColor(primary_color.get(event_id));
            } catch (Exception e) {
                e.printStackTrace();
                return Color.parseColor(color);
            }
            if (!parsed.equals(null)) {
                color = primary_color.get(event_id);
            }
        }
        return Color.parseColor(color);
    }


    /**
     * Reads the database instead of the map and falls back to #0a8fd5 when the config, style or
     * color is absent.
     */
    public int getPrimaryColor(String event_id, Context context) {
        EventConfig eventConfig = ORMConfig.getInstance(context).getConfigFromEvent(event_id);
        String color = "#0a8fd5";
        if (eventConfig != null && eventConfig.getStyle() != null && eventConfig.getStyle().getMainColor() != null)
            color = eventConfig.getStyle().getMainColor();

        return Color.parseColor(color);

    }


    /**
     * Returns the stored string without parsing; an unknown id gives the default color.
     */
    public String getPrimaryColorAsString(String event_id) {
        String color = "#0a8fd5";
        if (primary_color != null && !event_id.equals("") && primary_color.get(event_id) != null) {
            color = primary_color.get(event_id);
        }
        return color;
    }

    // Returns the secondary color to paint a Drawable
    public int getSecondaryColor(String event_id) {
        String color = "#ffffff";
        if (secondary_color != null && !event_id.equals("") && !event_id.equals("-1") && secondary_color.size() > 0 && secondary_color.get(event_id) != null) {
            color = secondary_color.get(event_id).trim();

        }
        return Color.parseColor(color);
    }


// Returns the background color for background views

    public int getBackgroundColor(String event_id) {
        String color = "#ffffff";
        return Color.parseColor(color);
    }

    // Returns the bar tint color
    public int getBarTintColor(String event_id) {
        String color = "#ffffff";
        if (event_id != null && bar_tint_color != null && !event_id.equals("") && bar_tint_color.size() > 0 && bar_tint_color.get(event_id) != null) {
            color = bar_tint_color.get(event_id).trim();
        }
        return Color.parseColor(color);
    }

    // Returns the bar color for a drawable
    public int getBarColor(String event_id) {
        String color = "#ffffff";
        if (bar_color != null && !event_id.equals("") && bar_color.size() > 0 && bar_color.get(event_id) != null && !bar_color.get(event_id).equals("")) {
            color = bar_color.get(event_id).trim();
        }
        return Color.parseColor(color);
    }

    // Returns the bar color from the stored event configuration
    public int getBarColor(String event_id, Context context) {
        EventConfig eventConfig = ORMConfig.getInstance(context).getConfigFromEvent(event_id);
        String color = "#0a8fd5";
        if (eventConfig != null && eventConfig.getStyle() != null && eventConfig.getStyle().getBarColor() != null)
            color = eventConfig.getStyle().getBarColor();

        return Color.parseColor(color);
    }

    // Returns the shape for the commons views
    public GradientDrawable getShapeColorEvent(String event_id) {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int primary = getPrimaryColor(event_id);
        shape.setStroke(1, primary);

        return shape;
    }

    // Returns the Drawable with the Color Filter
    public Drawable getDrawableColorEvent(Drawable drawable, String event_id) {

        drawable.setColorFilter(new PorterDuffColorFilter(getPrimaryColor(event_id), PorterDuff.Mode.SRC_IN));

        return drawable;

    }


    // Returns the text color
    public int getTextColor(String event_id) {
        String text_color = "#ffffff";
        return Color.parseColor(text_color);
    }

    // Returns the Drawable with the bar color filter
    public Drawable getDrawableBarColorEvent(Drawable drawable, String event_id) {


        if (event_id.equals("-1")) {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarColor(event_id), PorterDuff.Mode.SRC_IN));

        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarColor(event_id), PorterDuff.Mode.SRC_IN));
        }

        return drawable;

    }

    // Returns the Drawable from resources with the bar color filter
    public Drawable getDrawableBarColorEvent(Drawable drawable, String event_id, Context context) {



        if (event_id.equals("-1") || event_id.equals("")) {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarColor(event_id, context), PorterDuff.Mode.SRC_IN));

        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarColor(event_id, context), PorterDuff.Mode.SRC_IN));
        }

        return drawable;

    }

    // Returns the Drawable from resources with the bar tint color
    public Drawable getDrawableBarTintColorEvent(Drawable drawable, String event_id, Context context) {



        if (event_id.equals("-1") || event_id.equals("")) {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarTintColor(event_id), PorterDuff.Mode.SRC_IN));

        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(getBarTintColor(event_id), PorterDuff.Mode.SRC_IN));
        }

        return drawable;

    }

    // Returns the Drawable with the secundary color filter
    public Drawable getDrawableColorSecondary(Drawable drawable, String event_id) {

        drawable.setColorFilter(new PorterDuffColorFilter(getSecondaryColor(event_id), PorterDuff.Mode.SRC_IN));

        return drawable;

    }


    // Returns the Drawable that sets a custom color from hex
    public Drawable getDrawableSetColor(Drawable drawable, String color) {

        if (color != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        }

        return drawable;

    }


}
