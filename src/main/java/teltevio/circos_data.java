/*
 * Common base of every track record: radius in pixels, colour, and the description text that the
 * tooltip tests expect on hover.
 */
package teltevio;

import java.awt.Color;

class circos_data {
    int Radius;
    Color color;
    String description;

    circos_data(int Radius, Color color, String description){
        this.Radius = Radius;
        this.color = color;
        this.description = description;
    }

    public String toString(){
        return "Radius=" + Radius + " color=" + color + " description=" + description;
    }
}
