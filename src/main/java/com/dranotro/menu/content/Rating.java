/*
 * Holds a free-text comment together with an integer rating.
 */
package com.dranotro.menu.content;

public class Rating {
    public String Comment;
    public int Rating;
}
