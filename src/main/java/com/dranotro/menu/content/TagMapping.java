/*
 * Maps a custom tag id to a UI custom tag string.
 */
package com.dranotro.menu.content;

public class TagMapping {
    public long CustomTagId;
    public String UICustomTag;
}
