package com.jalnono.eccore.customviews;

/**
 * One button of the detail screens' button bar: its label, its icon and the view id that tells
 * the screens which action was tapped (R.id.detail_fav, R.id.detail_note, ...).
 */
public class DetailItem {

    private String title;
    private int buttonResource;
    private int idDetail;

    public DetailItem(String title, int buttonResource, int idDetail) {
        this.title = title;
        this.buttonResource = buttonResource;
        this.idDetail = idDetail;
    }

    public String getTitle() {
        return title;
    }

    // Drawable resource of the icon; read again on every bind, since favourites switch it
    public int getButtonResource() {
        return buttonResource;
    }

    public void setButtonResource(int buttonResource) {
        this.buttonResource = buttonResource;
    }

    public int getIdDetail() {
        return idDetail;
    }
}
