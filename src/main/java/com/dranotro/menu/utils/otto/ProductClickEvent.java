/*
 * Immutable payload pairing a product with a mapping and a date, whose fields are read directly by
 * whoever handles the event.
 */
package com.dranotro.menu.utils.otto;

import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.Product;

import org.threeten.bp.LocalDate;

public class ProductClickEvent {
    public final Mapping Mapping;
    public final LocalDate Date;
    public final Product Product;

    public ProductClickEvent(Mapping mapping, LocalDate date, Product product) {
        Mapping = mapping;
        Date = date;
        Product = product;
    }

    /**
     * Joins the three fields in braces, product first, using each field's own string form.
     */
    public String toString(){
        return "{" + Product + "," + Date + "," + Mapping + "}";
    }
}
