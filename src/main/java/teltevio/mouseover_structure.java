/*
 * A hover region, an angular sector between two radii, with its text; the angles are normalized
 * when it is built.
 */
package teltevio;

class mouseover_structure {
    float startAngle;
    float arcAngle;
    int radius1;
    int radius2;
    String text;

    mouseover_structure(float startAngle, float arcAngle, int radius1, int radius2, String text) {
        // A start of -30 becomes 330; only one turn is added.
        if (startAngle < 0) {
            this.startAngle = 360 + startAngle;
        } else {
            this.startAngle = startAngle;
        }
        // Arcs narrower than 1 are widened to 1.
        this.arcAngle = Math.max(1, arcAngle);
        this.radius1 = radius1;
        this.radius2 = radius2;
        this.text = text;
    }
}
