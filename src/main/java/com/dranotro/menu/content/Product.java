/*
 * Describes one menu product: per-language name, description and ingredients, a PLU, a picture, up
 * to three optional prices, weight and volume, lists of allergens, traces, additives and tags, and
 * nutrition facts.
 */
package com.dranotro.menu.content;

import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.List;
import java.util.Map;

public class Product {
    public Map<String, String> Name;
    public Map<String, String> Description;
    public Map<String, String> Ingredients;
    public String PLU;
    public String PictureUrl;
    public Float Price1;
    public Float Price2;
    public Float Price3;
    public Float WeightInGrams;
    public Float VolumeInMilliliters;
    public List<Integer> SubAllergens0;
    public List<Integer> SubAllergens7;
    public List<Integer> Allergens;
    /**
     * Holds additive tag ids as Long. DetailsAdditivesAdapter marks an additive's row when this
     * list contains that tag's Id.
     */
    public List<Long> Additives;
    public List<Integer> SubTraces0;
    public List<Integer> SubTraces7;
    public List<Integer> Traces;
    public List<Long> CustomTags;
    public NutritionFacts NutritionFacts;

    @Override
    public String toString() {
        return TranslateUtils.getTranslation(Name);
    }
}
