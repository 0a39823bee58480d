package teltevio;

import java.awt.Color;

/**
 * Cytogenetic bands take no custom color or description; the values passed to super are fixed.
 */
class circosCytogenetic extends circos_data {
    String chr;
    int start;
    int stop;
    String name;
    String gieStain;
    
    circosCytogenetic(int Radius, String chr, int start, int stop, String name, String gieStain){
        //Super constructor's color and description are a place holder
        //It not useful to customize color and description here in this cytogenic circos_data
        super(Radius, Color.black, ""); 
        this.chr = chr;
        this.start = start;
        this.stop = stop;
        this.name = name;
        this.gieStain = gieStain;
    }
}
