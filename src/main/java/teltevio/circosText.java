/*
 * Text record placed at one angle; str also serves as the description, and style picks radial or
 * curved layout.
 */
package teltevio;

import java.awt.Color;

class circosText extends circos_data {
    String str;
    Style style;
    float startAngle;

    circosText(int Radius, Color color, String str, Style style, float startAngle){
        super(Radius, color, str);
        this.str = str;
        this.style = style;
        this.startAngle = startAngle;
    }
}
