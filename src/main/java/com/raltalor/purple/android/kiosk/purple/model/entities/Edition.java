package com.raltalor.purple.android.kiosk.purple.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk: all publications (channels included) and the optional promo content.
 */
public class Edition {

    private List<Publication> publications = new ArrayList<>();

    private PromoContent promoContent;

    public List<Publication> getPublications() {
        return publications;
    }

    public void setPublications(final List<Publication> publications) {
        this.publications = publications;
    }

    /**
     * Null when the kiosk has no promo.
     */
    public PromoContent getPromo() {
        return promoContent;
    }

    public void setPromoContent(final PromoContent promoContent) {
        this.promoContent = promoContent;
    }

    @Override
    public String toString() {
        return "Edition{publications=" + publications.size() + ", promo=" + promoContent + "}";
    }
}
