/*
 * Labelled line record: a connection_2_points whose description and str both hold the label text.
 */
package teltevio;

import java.awt.Color;

class circosLabel extends connection_2_points {
    String str;

    circosLabel(int Radius, Color color, float src_angle, float des_angle, int des_Radius, String str){
        super(Radius, color, src_angle, des_angle, des_Radius, str);
        this.str = str;
    }
}
