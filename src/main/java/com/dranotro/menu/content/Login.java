/*
 * Bundles a login result: store id, optional coordinates, picture url, card stubs and custom tags.
 */
package com.dranotro.menu.content;

public class Login {
    public long StoreId;
    public Float StoreLat;
    public Float StoreLng;
    public String PictureURL;
    public CardStub[] Cards;
    public CustomTag[] CustomTags;
}
