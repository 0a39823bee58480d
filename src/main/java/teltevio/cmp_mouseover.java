/*
 * Orders mouseover_structure entries by ascending startAngle; equal angles compare as 0, so a
 * stable sort keeps their input order.
 */
package teltevio;

import java.util.Comparator;

class cmp_mouseover implements Comparator<mouseover_structure> {
    public int compare(mouseover_structure mos1, mouseover_structure mos2) {
        if (mos1.startAngle > mos2.startAngle) {
            return 1;
        } else if (mos1.startAngle < mos2.startAngle) {
            return -1;
        } else {
            return 0;
        }
    }
}
