/*
 * Angular span in degrees, as Teltevio.range fills it, with a readable toString.
 */
package teltevio;

class circosRange {
    float startAngle;
    float arcAngle;

    circosRange(float startAngle, float arcAngle){
        this.startAngle = startAngle;
        this.arcAngle = arcAngle;
    }

    public String toString(){
        return "startAngle=" + startAngle + " arcAngle=" + arcAngle;
    }
}
