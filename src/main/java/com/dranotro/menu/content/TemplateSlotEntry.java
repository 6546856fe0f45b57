/*
 * Names a template and its duration; prints as Template(Duration).
 */
package com.dranotro.menu.content;

public class TemplateSlotEntry {
    public String Template;
    public int Duration;

    @Override
    public String toString() {
        return Template + "(" + Duration + ")";
    }
}
