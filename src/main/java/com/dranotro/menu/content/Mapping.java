/*
 * Links a UI target to a card and category id, with a version and a daily allergens time string.
 */
package com.dranotro.menu.content;

public class Mapping {
    public int Version;
    public String UITarget;
    public String ShowDailyAllergensTime;
    public long CardId;
    public long CategoryId;
}
