/*
 * Ring record: a radius, colour and height, with an empty description.
 */
package teltevio;

import java.awt.Color;

class circosRing extends circos_data {
    int height;

    circosRing(int Radius, Color color, int height){
        super(Radius, color, "");
        this.height = height;
    }
}
