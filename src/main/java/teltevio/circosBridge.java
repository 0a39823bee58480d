/*
 * Record that links two genome regions, each an angular range, with a colour and a hover
 * description.
 */
package teltevio;

import java.awt.Color;

class circosBridge extends circos_data {
    circosRange range1; // the end with the smaller angles
    circosRange range2;

    circosBridge(int Radius, Color color, circosRange range1, circosRange range2, String description){
        super(Radius, color, description);
        this.range1 = range1;
        this.range2 = range2;
    }
}
