/*
 * Carries a message for an optional store id, with a title, text and picture url.
 */
package com.dranotro.menu.content;

public class Content {
    public Long StoreId;
    public String Title;
    public String Message;
    public String PictureUrl;
}
