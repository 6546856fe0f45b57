package com.dranotro.menu.content;

/**
 * Nutrition facts per 100 g/ml and per serving. Every value is boxed, so a missing one is null,
 * which is distinct from zero.
 */
public class NutritionFacts {
    public Integer KCalPer100;
    public Integer KCalPerServing;
    public Integer KJPer100;
    public Integer KJPerServing;
    public Float FatsPer100;
    public Float FatsPerServing;
    public Float SatsPer100;
    public Float SatsPerServing;
    public Float MonounsatsPer100;
    public Float MonounsatsPerServing;
    public Float PolyunsatsPer100;
    public Float PolyunsatsPerServing;
    public Float CarbsPer100;
    public Float CarbsPerServing;
    public Float SugarPer100;
    public Float SugarPerServing;
    public Float AlcoholPer100;
    public Float AlcoholPerServing;
    public Float AmylumPer100;
    public Float AmylumPerServing;
    public Float ProteinsPer100;
    public Float ProteinsPerServing;
    public Float RoughagePer100;
    public Float RoughagePerServing;
    public Float SaltPer100;
    public Float SaltPerServing;
}
