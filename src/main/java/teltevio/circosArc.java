/*
 * Record of a BED region drawn as an arc: its angular range and a radial height in pixels.
 */
package teltevio;

import java.awt.Color;

class circosArc extends circos_data {
    circosRange range;
    int height;

    circosArc(int Radius, Color color, circosRange range, int height, String description){
        super(Radius, color, description);
        this.range = range;
        this.height = height;
    }
}
