package com.zenrirex.asmr_sounds_app.model;

public class SoundCategory {
    public String categoryName;

    public String categoryTitle;

    public String pictureURL;
    // This is the int that you use to access the resource in the Drawable Resource bundle.
    public int resIDOfCategoryImage;
}
