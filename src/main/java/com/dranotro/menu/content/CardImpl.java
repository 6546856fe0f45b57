/*
 * Holds a card's version, its last-modified stamp as text, and its array of full categories.
 */
package com.dranotro.menu.content;

public class CardImpl {
    public int Version;
    public String LastModified;
    public CategoryImpl[] Categories;
}
