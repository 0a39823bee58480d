/*
 * A wiggle element: an angular span held as a circosRange plus two heights bounding a bar, with a
 * fill color, an optional outline color and a filled flag that defaults to true.
 */
package teltevio;

import java.awt.Color;

class circosWiggle extends circos_data {
    circosRange range;
    double height1;
    double height2;
    Color boundaryColor;
    boolean filled = true;
    
    circosWiggle(int Radius, Color color, Color boundaryColor, float startAngle, float arcAngle, double height){
        super(Radius, color, "N/A");
        this.boundaryColor = boundaryColor;
        this.range = new circosRange(startAngle, arcAngle);
        // A single signed height is split around zero: 3.5 gives height1 0 and height2 3.5, -2
        // gives height1 -2 and height2 0, and 0 gives both 0, so height1 never exceeds height2
        // here.
        if(height > 0){
            this.height1 = 0;
            this.height2 = height;
        }else{
            this.height1 = height;
            this.height2 = 0;
        }
    }
    
    circosWiggle(int Radius, Color color, Color boundaryColor, float startAngle, float arcAngle, double height, String description){
        super(Radius, color, description);
        this.boundaryColor = boundaryColor;
        this.range = new circosRange(startAngle, arcAngle);
        if(height > 0){
            this.height1 = 0;
            this.height2 = height;
        }else{
            this.height1 = height;
            this.height2 = 0;
        }
    }

    /**
     * Heights are stored as given with no ordering enforced, and boundaryColor stays null in this
     * constructor and the next one.
     */
    circosWiggle(int Radius, Color color, float startAngle, float arcAngle, double height1, double height2, String description){
        super(Radius, color, description);
        this.range = new circosRange(startAngle, arcAngle);
        this.height1 = height1;
        this.height2 = height2;
    }
    
    circosWiggle(int Radius, Color color, float startAngle, float arcAngle, double height1, double height2, String description, boolean filled){
        super(Radius, color, description);
        this.range = new circosRange(startAngle, arcAngle);
        this.height1 = height1;
        this.height2 = height2;
        this.filled = filled;
    }
    
    public String toString(){
        return super.toString()+" "+range.toString()+" height1="+height1+" height2="+height2;
    }
}
