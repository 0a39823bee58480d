/*
 * Draws a circular genome plot onto a Swing panel or into an EPS file, and finds hover tooltips
 * for the shapes it drew. Each pass goes through draw_image. It recomputes the center from radius
 * and the corner offsets and clears the shared mouse_over list. It then draws the chromosome band
 * ring from Teltevio.chromosomeSize and sends every item of every track in Teltevio.input_data to
 * a draw routine chosen by the item's runtime class name. Angles are degrees counter-clockwise
 * from the positive x axis, with screen y flipped. Layout values stay unzoomed until a routine
 * multiplies them by the ratio it was given: the screen zoom or the export ratio. Wiggle and
 * bridge drawing add hit regions to mouse_over, and draw_image sorts them at the end so that
 * contains can binary-search them for the pointer.
 */
package teltevio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.PathIterator;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.apache.batik.ext.awt.geom.ExtendedGeneralPath;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;

/**
 * Panel whose geometry fields are in unzoomed layout units; every drawing routine scales by a
 * ratio argument, and contains scales by Teltevio.zoomRatio.
 */
public class canvas extends JPanel {

    /**
     * Inner radius of the chromosome band ring; the band reaches out to radius + band_height, and
     * drawGeneFusion also uses it as the bridge radius.
     */
    int radius;
    /**
     * Offset of the plot's bounding square from the panel origin; draw_image adds radius to it to
     * get the center.
     */
    int corner_x;
    int corner_y;
    /**
     * Recomputed at the start of every draw_image, so contains and draw_circle read the center
     * left by the most recent drawing pass.
     */
    int center_x;
    int center_y;
    static int count = 0;
    /**
     * Radial thickness of the chromosome band and of each cytogenetic band; chromosome labels sit
     * at radius + 1.5 * band_height, half a band beyond the outer edge.
     */
    int band_height = 20;
    /**
     * Sets how deep bridge curves dip toward the center: the curves use c = dist * bend_degree /
     * 3, so 2.0 puts the curve's midpoint at one third of the chord's distance from the center.
     */
    double bend_degree = 2.0;
    /**
     * Hit regions filled during drawing; draw_image clears the list first and sorts it last, and
     * contains searches it.
     */
    ArrayList<mouseover_structure> mouse_over = new ArrayList<mouseover_structure>();

    /**
     * Only stores the geometry; center_x and center_y stay unset until the first draw_image.
     */
    public canvas(int radius, int corner_x, int corner_y) {
        this.radius = radius;
        this.corner_x = corner_x;
        this.corner_y = corner_y;
    }

    //save the image as a scalable vector (EPS) image
    public void save_high_vector_image(String filename, double ratio) throws IOException {
        // Closing the buffered wrapper in the finally block also closes the file stream it wraps.
        OutputStream out = new FileOutputStream(filename);
        out = new BufferedOutputStream(out);

        EPSDocumentGraphics2D g2d = new EPSDocumentGraphics2D(false);
        // Gives the EPS graphics a fresh graphic context before the document is set up and drawn
        // on.
        g2d.setGraphicContext(new GraphicContext());
        try {
            // The page is the panel size times ratio, cut to whole units: an 800 by 600 panel at
            // ratio 2 gives 1600 by 1200.
            g2d.setupDocument(out, (int) (ratio * getWidth()), (int) (ratio * getHeight()));
            draw_image(g2d, ratio);
            // finish completes the EPS output; it sits inside the try so that close in finally
            // runs even when drawing throws.
            g2d.finish();
        } finally {
            out.close();
        }
        // the tooltip regions were rebuilt at this ratio; a repaint rebuilds them at the screen zoom
        repaint();
    }

    // paint the canvas
    @Override
    public void paintComponent(Graphics g) {
        // Clears the background before the plot is drawn over it.
        super.paintComponent(g);
        // Every text routine takes its base size from the current font and scales it by ratio, so
        // this 12-point font is the size at zoom 1; the EPS path sets no font and uses its
        // graphics' default.
        g.setFont(new Font("MyriadPro", Font.BOLD, 12));
        draw_image(g, Teltevio.zoomRatio);
    }

    /**
     * Builds the whole plot: chromosome ring first, then each track in key order of
     * Teltevio.input_data, so later tracks paint over earlier ones.
     */
    private void draw_image(Graphics graph, double ratio) {
        Graphics2D g2D = (Graphics2D) graph;
        // Only text anti-aliasing is turned on; shapes keep the graphics' default rendering.
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Example: radius 300 and corner (50, 50) give center (350, 350), still unzoomed.
        center_x = radius + corner_x;
        center_y = radius + corner_y;
        // Without this, regions from an earlier pass, possibly at the EPS ratio, would stay in the
        // list and answer tooltips at the wrong size.
        mouse_over.clear();
        //draw chromosome scale lines
        drawChrScale(g2D, ratio);

        //draw each input track
        for (String filename : Teltevio.input_data.keySet()) {
            ArrayList<circos_data> cd_array = Teltevio.input_data.get(filename).dat;
            String track_type = Teltevio.input_data.get(filename).circos_type;
            // Skipping empty or null tracks also guarantees that get(0) below has an item to read.
            if (cd_array == null || cd_array.isEmpty()) {
                continue;
            }
            // A track whose first item is cytogenetic is drawn whole by drawCytogenetic, which
            // casts every item; no branch of the per-item loop below matches that class, so those
            // items are not drawn twice.
            if (cd_array.get(0).getClass().getName().equals("teltevio.circosCytogenetic")) {
                //draw cytogenetic bands
                drawCytogenetic(g2D, ratio, center_x, center_y, cd_array);
            }
            // The dispatch compares exact class names, so a subclass of any listed type matches no
            // branch and is silently not drawn.
            for (circos_data cd : cd_array) {
                if (cd.getClass().getName().equals("teltevio.circosWiggle")) {
                    //draw circos wiggle
                    drawWiggle(g2D, ratio, center_x, center_y, (circosWiggle) cd);
                } else if (cd.getClass().getName().equals("teltevio.circosBridge")) {
                    //draw circos bridge
                    drawBridge(g2D, ratio, center_x, center_y, (circosBridge) cd);
                } else if (cd.getClass().getName().equals("teltevio.circosArc")) {
                    //draw arc
                    drawArc(g2D, ratio, center_x, center_y, (circosArc) cd);
                } else if (cd.getClass().getName().equals("teltevio.circosText")) {
                    //draw text
                    drawText(g2D, ratio, center_x, center_y, (circosText) cd);
                } else if (cd.getClass().getName().equals("teltevio.circosRing")) {
                    //draw ring
                    drawRing(g2D, ratio, center_x, center_y, (circosRing) cd);
                } else if (cd.getClass().getName().equals("teltevio.connection_2_points")) {
                    //draw connection between two points
                    drawConnection_2_points(g2D, ratio, center_x, center_y, (connection_2_points) cd);
                } else if (cd.getClass().getName().equals("teltevio.circosLabel")) {
                    //draw label
                    drawLabel(g2D, ratio, center_x, center_y, (circosLabel) cd);
                }
            }
            // For these three track types a black ring of height 1 is drawn at the first item's
            // radius after all items, so it lies on top of them as a baseline.
            if (track_type.equals("Circos_wiggle") || track_type.equals("Circos_bridge") || track_type.equals("UCSC_bigWig/bedgraph")) {
                int Radius = cd_array.get(0).Radius;
                //draw circle in black
                drawRing(g2D, ratio, center_x, center_y, new circosRing(Radius, Color.black, 1));
            }
        }
        //sorted based on startAngle
        Collections.sort(mouse_over, new cmp_mouseover());
    }

    /**
     * Lays the bands around the circle by cumulative angle. Each band runs from the end of the
     * previous band to its own stop position, measured from the start of its chromosome, and a
     * chromosome starts where the last band of the previous chromosome ended.
     */
    private void drawCytogenetic(Graphics2D g, double ratio, int x_org, int y_org, ArrayList<circos_data> cyto) {

        //colors of the gieStain band types
        TreeMap<String, Color> band_G_color = new TreeMap<String, Color>();
        // Maps each gieStain value to a fill color; a stain missing from this map gives a null
        // color from get.
        band_G_color.put("acen", new Color(128, 0, 0));
        band_G_color.put("gneg", Color.white);
        band_G_color.put("gpos100", Color.black);
        band_G_color.put("gpos25", new Color(220, 220, 220));//Gainsboro
        band_G_color.put("gpos50", new Color(169, 169, 169));//DarkGray
        band_G_color.put("gpos75", new Color(105, 105, 105));//dimgray
        band_G_color.put("gvar", Color.white);
        band_G_color.put("stalk", new Color(220, 20, 60));//crimson

        // Angle in degrees where the current chromosome begins; it moves forward only when the
        // chromosome name changes.
        double accumulate_theta = 0;
        // The first band is drawn before the loop because it sets pre_chr and always starts at
        // angle 0.
        circosCytogenetic cy = (circosCytogenetic) cyto.get(0);
        String pre_chr = cy.chr;
        double len = cy.stop / Teltevio.whole_genome_nt;
        double theta1 = 0;
        // Both angles are then mirrored as 360 - theta, so the genome runs clockwise from the 3
        // o'clock position, matching drawChrScale.
        double theta2 = len * 360 + accumulate_theta;
        drawWiggle(g, ratio, x_org, y_org, cy.Radius, (float) (360 - theta2), (float) (360 - theta1), band_height, Color.black, band_G_color.get(cy.gieStain), true);
        for (int i = 1; i < cyto.size(); i++) {
            cy = (circosCytogenetic) (cyto.get(i));
            theta1 = theta2;
            // A change of name marks a new chromosome, and its bands are offset by the end angle
            // of the last band drawn.
            if (!cy.chr.equals(pre_chr)) {
                pre_chr = cy.chr;
                accumulate_theta = theta2;
            }
            // Example: stop 150,000,000 in a 3,000,000,000 nt genome with offset 90 gives 360.0 *
            // 0.05 + 90 = 108 degrees.
            theta2 = 360.0 * cy.stop / Teltevio.whole_genome_nt + accumulate_theta;
            //reverse the theta alignment in the interface only, not in the original data structure, 
            //it shoud be shown realistic to human chromosomes
            drawWiggle(g, ratio, x_org, y_org, cy.Radius, (float) (360 - theta2), (float) (360 - theta1), band_height, Color.black, band_G_color.get(cy.gieStain), true);
        }
    }

    /**
     * Draws a leader line in three segments and puts the label text at its far end: radially out
     * from Radius at src_angle, slanted across to des_angle, then radially on to des_Radius.
     */
    private void drawLabel(Graphics2D g, double ratio, int x_org, int y_org, circosLabel label) {

        // The color and stroke are saved here and restored at the end, so the caller's graphics
        // state comes back unchanged.
        Color tmp = g.getColor();
        g.setColor(label.color);
        Stroke tmp_stroke = g.getStroke();
        // The stroke width is ratio cut to a whole number: 1.5 gives 1, and any ratio below 1
        // gives 0, which BasicStroke draws as the thinnest line.
        g.setStroke(new BasicStroke((int) (ratio)));

        // The unscaled center is kept because the text routine applies ratio itself; the scaled
        // one is used only for the lines.
        int x_org_original = x_org;
        int y_org_original = y_org;
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);


        // Example for the three bends: Radius 300 and des_Radius 340 put the corners at radii 305
        // and 335, that is 1/8 and 7/8 of the way.
        double r = label.Radius;
        r *= ratio;
        double x1 = x_org + r * Math.cos(label.src_angle * Math.PI / 180);
        double y1 = y_org - r * Math.sin(label.src_angle * Math.PI / 180);

        //interpolation of x2, y2
        r = label.Radius + (int) ((label.des_Radius - label.Radius) / 8.0);
        // Each radius is scaled only after its interpolation, so the split points are computed in
        // layout units.
        r *= ratio;
        double x2 = x_org + r * Math.cos(label.src_angle * Math.PI / 180);
        double y2 = y_org - r * Math.sin(label.src_angle * Math.PI / 180);


        //interpolation of x3, y3
        r = label.Radius + (label.des_Radius - label.Radius) * 7 / 8;
        // The second and third corners use des_angle, so only the middle segment crosses angles.
        r *= ratio;
        double x3 = x_org + r * Math.cos(label.des_angle * Math.PI / 180);
        double y3 = y_org - r * Math.sin(label.des_angle * Math.PI / 180);

        //interpolation of x4, y4
        r = label.des_Radius;
        r *= ratio;
        double x4 = x_org + r * Math.cos(label.des_angle * Math.PI / 180);
        double y4 = y_org - r * Math.sin(label.des_angle * Math.PI / 180);

        // The points are cut to int pixels just before drawing; the geometry is kept in doubles
        // until then.
        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        g.drawLine((int) x2, (int) y2, (int) x3, (int) y3);
        g.drawLine((int) x3, (int) y3, (int) x4, (int) y4);

        //the label is drawn at the end point, outward when the end point lies outside the start point
        circos_drawString_radial_new_new(g, ratio, label.str, label.des_Radius, x_org_original, y_org_original, label.des_angle, (label.des_Radius > label.Radius));

        // Restored in the reverse order of saving; the text call above sets and resets only the
        // font.
        g.setStroke(tmp_stroke);
        g.setColor(tmp);

    }

    /**
     * Same three-segment leader as drawLabel, but split at 1/3 and 2/3 of the radial distance and
     * with no text.
     */
    private void drawConnection_2_points(Graphics2D g, double ratio, int x_org, int y_org, connection_2_points connect_2_p) {
        Color tmp = g.getColor();
        g.setColor(connect_2_p.color);
        Stroke tmp_stroke = g.getStroke();
        // Same width rule as drawLabel: the ratio cut to an int, with 0 meaning the thinnest line.
        g.setStroke(new BasicStroke((int) (ratio)));

        // Center and radii are all scaled here, since nothing below applies ratio again.
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);


        // Example: Radius 300 and des_Radius 360 give corner radii 320 and 340.
        double r = connect_2_p.Radius;
        r *= ratio;
        double x1 = x_org + r * Math.cos(connect_2_p.src_angle * Math.PI / 180);
        double y1 = y_org - r * Math.sin(connect_2_p.src_angle * Math.PI / 180);

        //interpolation of x2, y2
        r = connect_2_p.Radius + (int) ((connect_2_p.des_Radius - connect_2_p.Radius) / 3.0);
        r *= ratio;
        double x2 = x_org + r * Math.cos(connect_2_p.src_angle * Math.PI / 180);
        double y2 = y_org - r * Math.sin(connect_2_p.src_angle * Math.PI / 180);


        //interpolation of x3, y3
        r = connect_2_p.Radius + (connect_2_p.des_Radius - connect_2_p.Radius) * 2 / 3;
        r *= ratio;
        double x3 = x_org + r * Math.cos(connect_2_p.des_angle * Math.PI / 180);
        double y3 = y_org - r * Math.sin(connect_2_p.des_angle * Math.PI / 180);

        //interpolation of x4, y4
        r = connect_2_p.des_Radius;
        r *= ratio;
        double x4 = x_org + r * Math.cos(connect_2_p.des_angle * Math.PI / 180);
        double y4 = y_org - r * Math.sin(connect_2_p.des_angle * Math.PI / 180);

        // Three straight segments make the polyline; the corners are not smoothed.
        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        g.drawLine((int) x2, (int) y2, (int) x3, (int) y3);
        g.drawLine((int) x3, (int) y3, (int) x4, (int) y4);

        // Puts back the stroke and color saved on entry.
        g.setStroke(tmp_stroke);
        g.setColor(tmp);
    }

    /**
     * Draws a full annulus as one stroked circle rather than as a filled shape.
     */
    private void drawRing(Graphics2D g, double ratio, int x_org, int y_org, circosRing ring) {
        Color tmp = g.getColor();
        g.setColor(ring.color);

        Stroke tmp_stroke = g.getStroke();
        // A BasicStroke is centered on its path, so a stroke of width height drawn at the middle
        // radius covers exactly Radius to Radius + height.
        g.setStroke(new BasicStroke((int) (ring.height * ratio)));

        // Example: Radius 300, height 10 and ratio 1 give middle radius 305 and a 10-wide stroke
        // over radii 300 to 310.
        int middle_radius = (int) (ratio * (ring.Radius + ring.height / 2));
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);
        // drawOval takes the bounding box's top-left corner and diameter, hence the subtraction
        // and the doubling.
        g.drawOval(x_org - middle_radius, y_org - middle_radius, 2 * middle_radius, 2 * middle_radius);

        g.setStroke(tmp_stroke);
        g.setColor(tmp);
    }

    /**
     * Builds the annulus as a filled polygon with no ratio applied: inner circle
     * counter-clockwise, then outer circle back.
     */
    private void drawRing_slow(Graphics2D g, int x_org, int y_org, circosRing ring) {
        Color tmp = g.getColor();
        g.setColor(ring.color);
        // Each loop adds the point from the previous step before computing the next one, so the
        // polygon trails the angle by one step.
        Polygon s = new Polygon();

        int small_radius = ring.Radius;
        int x = (int) (x_org + small_radius * Math.cos((double) 0 / 180 * Math.PI));
        int y = (int) (y_org - small_radius * Math.sin((double) 0 / 180 * Math.PI));
        // A step of 0.001 degrees gives about 360,000 points for each circle.
        for (double i = 0; i <= 360; i += 0.001) {
            int x2 = (int) (x_org + small_radius * Math.cos(i / 180 * Math.PI));
            int y2 = (int) (y_org - small_radius * Math.sin(i / 180 * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        // The outer edge lies one ring height beyond the inner radius.
        int radius1 = ring.Radius + ring.height;
        // Walking the outer circle in the reverse direction keeps the polygon's edges from
        // crossing each other.
        for (double i = 360; i >= 0; i -= 0.001) {
            double t = i / 360;
            int x2 = (int) (x_org + radius1 * Math.cos(2 * t * Math.PI));
            int y2 = (int) (y_org - radius1 * Math.sin(2 * t * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        // Adds the last computed outer point, which the loop had not yet added.
        s.addPoint(x, y);
        // Filled and then outlined in the same color.
        g.fillPolygon(s);
        g.drawPolygon(s);
        g.setColor(tmp);
    }

    /**
     * Picks the text layout by style; a style matching neither branch draws nothing, and the
     * center passed on is unscaled because the text routines scale it.
     */
    private void drawText(Graphics2D g, double ratio, int x_org, int y_org, circosText text) {
        Color tmp = g.getColor();
        g.setColor(text.color);
        // EMMISION text runs outward along the radius at startAngle.
        if (text.style == Style.EMMISION) {
            circos_drawString_radial_new_new(g, ratio, text.str, text.Radius, x_org, y_org, text.startAngle, true);
        } else if (text.style == Style.CURVE) {
            // CURVE text runs along the tangent; when os.name contains "mac" it is drawn one
            // letter at a time in a monospaced font.
            if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) {
                circos_drawString_flat_new_for_macOS_bug(g, ratio, text.str, text.Radius, x_org, y_org, text.startAngle);
            } else {
                circos_drawString_flat(g, ratio, text.str, text.Radius, x_org, y_org, text.startAngle);
            }
        }

        g.setColor(tmp);
    }

    /**
     * Draws an arc band as one thick stroke centered on Radius.
     */
    private void drawArc(Graphics2D g, double ratio, int x_org, int y_org, circosArc arc) {
        Color tmp = g.getColor();
        Stroke tmp_stroke = g.getStroke();
        // Stroke width is height times ratio, cut to an int; half of it falls inside Radius and
        // half outside.
        g.setStroke(new BasicStroke((int) (arc.height * ratio)));
        g.setColor(arc.color);
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);
        // Radius is scaled here, so the bounding box below is already in pixels.
        double R = arc.Radius * ratio;
        // Arc2D angles are counter-clockwise on screen, so the negative extent sweeps clockwise
        // from startAngle down to startAngle - arcAngle, the same span the wiggles use. Type 0 is
        // OPEN.
        g.draw(new Arc2D.Double(x_org - R, y_org - R, 2 * R, 2 * R, arc.range.startAngle, -arc.range.arcAngle, 0));
        g.setStroke(tmp_stroke);
        g.setColor(tmp);
    }

    //histogram
    private void drawWiggle(Graphics2D g, double ratio, int x_org, int y_org, circosWiggle wiggle) {
        // The range ends at startAngle and reaches arcAngle back clockwise, so the band spans
        // startAngle - arcAngle to startAngle.
        float theta1 = wiggle.range.startAngle - wiggle.range.arcAngle;
        float theta2 = wiggle.range.startAngle;
        // The band's inner edge is Radius + height1 and its thickness height2 - height1, both cut
        // to int in layout units before the helper scales them.
        drawWiggle(g, ratio, x_org, y_org, (int) (wiggle.Radius + wiggle.height1), theta1, theta2, (int) (wiggle.height2 - wiggle.height1), wiggle.boundaryColor, wiggle.color, wiggle.filled);

        // The hit-region bounds are computed in scaled pixels, because contains measures the
        // pointer against the zoomed center.
        int height1 = (int) (wiggle.height1 * ratio);
        int height2 = (int) (wiggle.height2 * ratio);
        // A band more than 5 px thick is hit over its own span; a thinner one gets a fixed band
        // instead so the pointer can still reach it.
        if (Math.abs(height1 - height2) > 5) {
            mouse_over.add(new mouseover_structure(wiggle.range.startAngle - wiggle.range.arcAngle, wiggle.range.arcAngle,
                    (int) (wiggle.Radius * ratio) + height1, (int) (wiggle.Radius * ratio) + height2, wiggle.description));
        } else {
            // Example: Radius 200, heights 10 and 12, ratio 1 give a mid radius of 211 and a
            // region from 209 to 214.
            height1 = (int) (ratio * wiggle.Radius) + (height1 + height2) / 2;
            mouse_over.add(new mouseover_structure(wiggle.range.startAngle - wiggle.range.arcAngle, wiggle.range.arcAngle,
                    height1 - 2, height1 + 3, wiggle.description));
        }
    }

    /**
     * Outlines and optionally fills an annular sector from theta1 to theta2 between radius and
     * radius + wigHeight. Center, radius and height come in unscaled, and this method scales them.
     */
    private void drawWiggle(Graphics2D g, double ratio, int x_org, int y_org, int radius, float theta1, float theta2, int wigHeight, Color boundary_color, Color fill_color, boolean filled) {
        // The center is scaled here; radii are scaled inside each point's formula below.
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);
        // The four corners: outer at theta2, outer at theta1, inner at theta1, inner at theta2.
        int number_of_points = 4;
        float x[] = new float[number_of_points];
        float y[] = new float[number_of_points];
        // Example: center (350, 350), ratio 1, radius 300, wigHeight 20 and theta2 360 put the
        // first corner at (670, 350).
        x[0] = x_org + (radius + wigHeight) * (float) Math.cos(Math.toRadians(theta2)) * (float) ratio;
        y[0] = y_org - (radius + wigHeight) * (float) Math.sin(Math.toRadians(theta2)) * (float) ratio;
        x[1] = x_org + (radius + wigHeight) * (float) Math.cos(Math.toRadians(theta1)) * (float) ratio;
        y[1] = y_org - (radius + wigHeight) * (float) Math.sin(Math.toRadians(theta1)) * (float) ratio;
        // Screen y grows downward, so sin is subtracted to keep angles counter-clockwise.
        x[2] = x_org + radius * (float) Math.cos(Math.toRadians(theta1)) * (float) ratio;
        y[2] = y_org - radius * (float) Math.sin(Math.toRadians(theta1)) * (float) ratio;
        x[3] = x_org + radius * (float) Math.cos(Math.toRadians(theta2)) * (float) ratio;
        y[3] = y_org - radius * (float) Math.sin(Math.toRadians(theta2)) * (float) ratio;


        // The SVG-style arc needs the large-arc flag whenever the sweep is over half a circle, or
        // it would take the shorter arc between the same two points.
        boolean theta180;
        if (theta2 - theta1 > 180.0) {
            theta180 = true;
        } else {
            theta180 = false;
        }

        // On screen a true sweep flag goes clockwise, from theta2 down to theta1; the inner arc
        // returns with the flag reversed.
        boolean sweep = true;
        // Even-odd winding, with an initial capacity of 3 path segments.
        ExtendedGeneralPath path = new ExtendedGeneralPath(PathIterator.WIND_EVEN_ODD, 3);
        path.moveTo(x[0], y[0]);
        float out_radius = (float) ((radius + wigHeight) * ratio);
        // The third argument is the x-axis rotation, which makes no difference here because both
        // radii are equal.
        path.arcTo(out_radius, out_radius, theta2 - theta1, theta180, sweep, x[1], y[1]);

        // The straight radial edge at theta1 joins the outer arc to the inner arc.
        path.lineTo(x[2], y[2]);
        float in_radius = (float) ((radius) * ratio);
        path.arcTo(in_radius, in_radius, theta2 - theta1, theta180, !sweep, x[3], y[3]);
        path.closePath();
        Color tmp = g.getColor();
        // An unfilled sector gets only its outline; either way the caller's color is restored.
        if (filled) {
            g.setColor(fill_color);
            g.fill(path);
        }
        // The outline is drawn after the fill so it stays visible on top of it.
        g.setColor(boundary_color);
        g.draw(path);
        g.setColor(tmp);
    }

    /**
     * Connects two ranges on the circle with a ribbon, or with a thin curve when both are narrow,
     * and adds a hit region at each end.
     */
    private void drawBridge(Graphics2D g, double ratio, int x_org, int y_org, circosBridge bridge) {
        // Center and radius are scaled here; the helpers below take pixels and do not scale again.
        x_org = (int) (x_org * ratio);
        y_org = (int) (y_org * ratio);
        int radius = (int) (bridge.Radius * ratio);
        // Example: range1 start 40 arc 10 (30..40) and range2 start 100 arc 20 (80..100) give
        // startAngle1 30 and startAngle2 40.
        double startAngle1 = bridge.range1.startAngle - bridge.range1.arcAngle;
        double startAngle2 = startAngle1 + bridge.range1.arcAngle;
        // In that example the gap runs from the end of range1 to the start of range2: 80 - 40 =
        // 40.
        double arcAngle2 = (bridge.range2.startAngle - bridge.range2.arcAngle - startAngle2);
        // In that example the outer span is 40 + 10 + 20 = 70, covering 30 to 100.
        double arcAngle1 = arcAngle2 + bridge.range1.arcAngle + bridge.range2.arcAngle;
        String geneName = bridge.description;
        Color color = bridge.color;

        //add into mouse_over
        int len1 = (int) bridge.range1.arcAngle;
        // The arc is cut to an int, so a range under 5 degrees is widened to 5 degrees for its hit
        // region.
        if (len1 < 5) {
            len1 = 5;//to make sure it is big enough for mouseover
        }
        // The hit region is a band from 5 px inside to 3 px outside the scaled bridge radius,
        // starting at the low end of range1.
        mouse_over.add(new mouseover_structure((int) startAngle1, len1, (int) (ratio * bridge.Radius) - 5, (int) (ratio * bridge.Radius) + 3, bridge.description));
        // Same widening for the second end of the bridge.
        int len2 = (int) bridge.range2.arcAngle;
        if (len2 < 5) {
            len2 = 5;//make sure it is big enough for mouse over
        }
        // startAngle2 + arcAngle2 is the low end of range2, 80 in the example above.
        mouse_over.add(new mouseover_structure((int) (startAngle2 + arcAngle2), len2, (int) (ratio * bridge.Radius) - 5, (int) (ratio * bridge.Radius) + 3, bridge.description));

        // When both ends are under 5 degrees, a 2 px curve spanning the whole outer span replaces
        // the filled ribbon.
        if (bridge.range1.arcAngle < 5 && bridge.range2.arcAngle < 5) {
            // The color set here is not restored afterwards.
            g.setColor(color);
            Stroke tmp = g.getStroke();
            g.setStroke(new BasicStroke(2));
            drawCircosCurve(g, x_org, y_org, radius, startAngle1, arcAngle1);
            g.setStroke(tmp);
        } else {
            // The ribbon helper gets pixel values; ratio reaches it only for the outline width.
            drawBridge(g, ratio, x_org, y_org, radius, startAngle1, arcAngle1, startAngle2, arcAngle2, geneName, color);
        }
    }

    /**
     * Draws at the unzoomed center with the current color; no ratio is applied.
     */
    private void draw_circle(Graphics g, int radius) {
        g.drawOval(center_x - radius, center_y - radius, 2 * radius, 2 * radius);
    }

    /**
     * Used as a hover probe: while answering the hit test, it sets the tooltip text to the hit
     * region under the pointer.
     */
    @Override
    public boolean contains(int x, int y) {

        // The pointer arrives in screen pixels, so the center is scaled by the same zoom used in
        // painting.
        int org_x = (int) (center_x * Teltevio.zoomRatio);
        int org_y = (int) (center_y * Teltevio.zoomRatio);

        // r is the pointer's distance from the center in pixels, compared below with the scaled
        // region radii.
        double r = Math.sqrt((org_y - y) * (org_y - y) + (x - org_x) * (x - org_x));
        // atan only covers -90..90 degrees. The quadrant checks below map the result onto 0..360,
        // counter-clockwise from +x with screen y flipped. A point straight above the center
        // divides by zero and atan gives 90.
        double angle = Math.atan((double) (org_y - y) / (x - org_x)) * 180 / Math.PI;
        // The two left-side checks both add 180. Example: a pointer up and to the left at atan -45
        // gives 135.
        if ((x - org_x) < 0 && (org_y - y) > 0) {
            angle = angle + 180;
        }
        if ((x - org_x) < 0 && (org_y - y) <= 0) {
            angle = angle + 180;
        }
        // Lower right quadrant: atan gives -90..0, and adding 360 maps it onto 270..360.
        if ((x - org_x) >= 0 && (org_y - y) < 0) {
            angle = angle + 360;
        }


        // The probe holds the pointer angle in its first two fields, so the search lands within
        // the ordering draw_image sorted by.
        int pos = Collections.binarySearch(mouse_over, new mouseover_structure((int) angle, (int) angle, 0, 0, ""), new cmp_mouseover());
        //angle should be no greater than mouse_over.startAngle + arcAngle
        //radius 1 < r < radius2

        if (pos < 0) {
            // A miss returns -(insertion point) - 1, so this gives the last item ordered before
            // the pointer. Example: starts 10, 30, 50 and angle 40 give -3 and then pos 1. Below
            // every start pos is -1, and the walk below does not run.
            pos = -pos - 2;
        }
        // The walk goes backwards because an earlier item with a long extent can still cover the
        // angle. The first item that matches both angle and radius sets the tooltip, and the walk
        // stops there. Over no item, the tooltip is cleared.
        for (int i = pos; i >= 0 && i < mouse_over.size(); i--) {
            // Only the upper end of the angle is tested here; the items are ordered before the
            // pointer by their start.
            if (angle <= mouse_over.get(i).startAngle + mouse_over.get(i).arcAngle) {
                double r1 = mouse_over.get(i).radius1;
                double r2 = mouse_over.get(i).radius2;
                // The radius must also fall inside the region's band, bounds included.
                if (r >= r1 && r <= r2) {
                    setToolTipText(mouse_over.get(i).text);
                    // The hit test itself is left to JPanel; the tooltip is a side effect.
                    return super.contains(x, y);
                }
            }
        }
        // Clearing the tooltip stops the previous text from showing when the pointer is over no
        // region.
        setToolTipText(null);

        return super.contains(x, y);
    }

    /**
     * Draws a bridge between two loci of equal length given as chromosome names and positions,
     * always passing the range with the smaller start first.
     */
    private void drawGeneFusion(Graphics2D g, double ratio, String chr1, int loci_start1, String chr2, int loci_start2, int len, String geneName, Color color) {
        Range r1 = convert_range(chr1, loci_start1, len);
        Range r2 = convert_range(chr2, loci_start2, len);
        Range[] ranges = new Range[2];
        // The Range overload of drawBridge expects ranges[0] before ranges[1].
        if (r1.start < r2.start) {
            ranges[0] = r1;
            ranges[1] = r2;
        } else {
            ranges[0] = r2;
            ranges[1] = r1;
        }

        // The center and scale radius pass unscaled, and the pixel-based helper draws them as they
        // are; ratio sets only the outline width.
        drawBridge(g, ratio, center_x, center_y, radius, ranges, geneName, color);
    }

    /**
     * Turns a chromosome position into a fraction of the whole genome, using the order of
     * Teltevio.chromosomeSize.
     */
    private Range convert_range(String chr, int start, int len) {
        Range result = new Range();
        long num_nt = 0;
        // Adds up the lengths of the chromosomes listed before the one named; an unknown name adds
        // up all of them.
        for (Chromosome chrom : Teltevio.chromosomeSize) {
            String chr1 = chrom.name;
            if (chr1.equals(chr)) {
                break;
            }
            num_nt += chrom.length;
        }
        // start and len are fractions of the genome, which the Range overload of drawBridge
        // multiplies by 360.
        result.start = (num_nt + start) / Teltevio.whole_genome_nt;
        result.len = len / Teltevio.whole_genome_nt;
        return result;
    }

    //draw the chromosome scales and the chr labels
    private void drawChrScale(Graphics2D g, double ratio) {
        // theta1 is the previous chromosome's end angle; it starts at 360 because the genome is
        // laid clockwise from 3 o'clock.
        float theta1 = 360;
        float theta2 = 0;
        // Held as a double, so the division below is floating-point.
        double accum_nt = 0;
        // The band for each chromosome is drawn and labeled in list order, going clockwise around
        // the circle.
        for (Chromosome chrom : Teltevio.chromosomeSize) {
            String chr = chrom.name;
            accum_nt += chrom.length;

            //one chromosome
            theta2 = (float) (360 - (accum_nt / Teltevio.whole_genome_nt) * 360);

            // Example: a first chromosome that is a quarter of the genome gets theta2 = 270 and a
            // band from 270 to 360.
            drawWiggle(g, ratio, center_x, center_y, radius, theta2, theta1, band_height, Color.BLACK, Color.lightGray, true);

            //draw the chromosome index
            boolean outer = true;
            // "chr7" becomes "7". The label sits at the band's middle angle, 315 in that example,
            // half a band outside its outer edge.
            circos_drawString_radial_new_new(g, ratio, chr.replace("chr", ""), radius + 3.0 * band_height / 2.0, center_x, center_y, (theta1 + theta2) / 2.0, outer);
            // The next chromosome starts where this one ended.
            theta1 = theta2;
        }
    }

    /**
     * Draws a string along a ray one letter at a time, each letter offset outward by the width of
     * the letters before it. With outer false, the string needs at least one character.
     */
    void circos_drawString_radial_new_new(Graphics2D g, double ratio, String str, double Radius, int center_x, int center_y, double angle, boolean outer) {
        // In the left half the letters are turned upright, so they read from the outer end toward
        // the center; reversing keeps the first character outermost.
        if (angle > 90 && angle < 270) {
            str = new StringBuilder(str).reverse().toString();
        }

        // Starts the string about one string-width further in, so that with inner alignment the
        // text ends near Radius instead of starting there.
        if (!outer) {//inner alignment
            Radius = Radius - g.getFontMetrics().stringWidth(str) + g.getFontMetrics().stringWidth(str.substring(0, 1));
        }

        for (int i = 0; i < str.length(); i++) {
            String letter = str.substring(i, i + 1);
            // Widths are measured with the unscaled font; the letter routine scales positions and
            // font size by ratio.
            int str_len = g.getFontMetrics().stringWidth(str.substring(0, i));
            circos_drawString_radial_new(g, ratio, letter, Radius + str_len, center_x, center_y, angle, outer);
        }

    }

    /**
     * Draws one string along a ray at angle, turned upright in the left half, with the font's
     * transform carrying both the position and the rotation.
     */
    void circos_drawString_radial_new(Graphics2D g, double ratio, String str, double Radius, int center_x, int center_y, double angle, boolean outer) {
        double angle_PI = angle / 180 * Math.PI;
        Font oldFont = g.getFont();
        Font font = g.getFont();
        // This font is scaled only for drawing; the metrics below come from the current, unscaled
        // font, matching layout units.
        Font biggerFont = font.deriveFont((float) (g.getFont().getSize() * 1 * ratio));

        // With inner alignment the string is moved in by its own width so it ends at Radius.
        int str_len = g.getFontMetrics().stringWidth(str);
        if (!outer) {//inner alignment
            Radius -= str_len;
        }
        // Half the ascent is used below to center the glyphs on the ray.
        int font_height = g.getFontMetrics().getAscent();
        // Example: angle 0, Radius 320 and center (350, 350) place the anchor at (670, 350).
        double offset_x = center_x + Radius * Math.cos(angle_PI);
        double offset_y = center_y - Radius * Math.sin(angle_PI);
        // A rotation of -angle makes the baseline point outward along the ray on screen.
        double rotate_angle = -angle_PI;
        // In the left half a rotation of PI - angle keeps the text upright, but then it reads
        // toward the center, so the start moves out by the string's length and the text still
        // covers Radius to Radius + width.
        if (angle > 90 && angle < 270) {
            rotate_angle = Math.PI - angle_PI;
            offset_x -= str_len * Math.cos(rotate_angle);
            offset_y -= str_len * Math.sin(rotate_angle);
        }

        // Shifts the baseline half an ascent sideways, so the letters straddle the ray instead of
        // sitting on one side of it.
        offset_x += (font_height / 2.0) * Math.sin(-rotate_angle);
        offset_y += (font_height / 2.0) * Math.cos(-rotate_angle);

        // Everything above is in layout units, and it is scaled to pixels only here.
        offset_x *= ratio;
        offset_y *= ratio;

        // Translation and rotation live in the derived font, so drawString at the origin lands at
        // the computed place.
        AffineTransform at = new AffineTransform();
        at.translate(offset_x, offset_y);
        at.rotate(rotate_angle);
        Font rotatedFont = biggerFont.deriveFont(at);
        g.setFont(rotatedFont);
        // The font is put back at once, so later text is not rotated.
        g.drawString(str, 0, 0);
        //reset back to old one
        g.setFont(oldFont);
    }

    /**
     * Composes a font transform from three parts: a shift out by Radius and half the font height,
     * a rotation that is set only when the angle is outside 90..270, and a shift by the center
     * rotated through the angle.
     */
    void circos_drawString_radial_new1(Graphics2D g, double ratio, String str, double Radius, int center_x, int center_y, double angle, boolean outer) {
        double angle_PI = angle / 180 * Math.PI;
        Font oldFont = g.getFont();
        Font font = g.getFont();
        // The scaled font is set so the measurements below use scaled metrics.
        Font biggerFont = font.deriveFont((float) (g.getFont().getSize() * 1 * ratio));

        // The rotated font below is derived from the original font, so this scaled font serves
        // only the measurements.
        g.setFont(biggerFont);
        int str_len = g.getFontMetrics().stringWidth(str);
        int font_height = g.getFontMetrics().getHeight();

        AffineTransform affineTransform1 = new AffineTransform();
        AffineTransform affineTransform2 = new AffineTransform();
        AffineTransform affineTransform3 = new AffineTransform();
        AffineTransform affineTransform4 = new AffineTransform();

        // This translation is the first part of the transform applied to the glyphs.
        affineTransform1.translate(Radius, font_height / 2.0);

        AffineTransform affineTransform = new AffineTransform();
        // In the left half affineTransform2 stays the identity, and only affineTransform receives
        // the rotation.
        if (angle > 90 && angle < 270) {
            affineTransform.translate((-Radius - str_len) * Math.cos(angle_PI), font_height / 2.0);
            affineTransform.rotate(Math.toRadians(angle), 0, 0);
        }else{
             affineTransform2.rotate(-Math.toRadians(angle), 0, 0);
             affineTransform.translate((Radius), font_height / 2.0);
             affineTransform.rotate(-Math.toRadians(angle), 0, 0);
        }
        // The center rotated through angle, so that after the rotation above the string sits
        // relative to the plot center.
        affineTransform3.translate(center_x * Math.cos(angle_PI) - center_y * Math.sin(angle_PI), -center_x * Math.sin(angle_PI) + center_y * Math.cos(angle_PI));

        // concatenate applies the last-added transform to points first, so glyph points go through
        // affineTransform3, then 2, then 1.
        affineTransform4.concatenate(affineTransform1);
        affineTransform4.concatenate(affineTransform2);
        affineTransform4.concatenate(affineTransform3);

        // Maps one point through affineTransform; the glyphs use affineTransform4 only.
        double[] ptSrc = {Radius, font_height / 2};
        double[] ptDst = new double[2];
        affineTransform.transform(ptSrc, 0, ptDst, 0, 1);
        affineTransform.translate(center_x - Radius / Math.cos(angle_PI), center_y);
        Font rotatedFont = font.deriveFont(affineTransform4);
        g.setFont(rotatedFont);
        g.drawString(str, 0, 0);

        // Puts back the font saved on entry.
        g.setFont(oldFont);
    }

    /**
     * Draws a whole string radially with a rotated font placed by a scaled anchor point instead of
     * through the font transform.
     */
    void circos_drawString_radial(Graphics2D g, double ratio, String str, double Radius, int center_x, int center_y, double angle, boolean outer) {

        // Kept so the caller's font can be put back after drawing.
        Font oldFont = g.getFont();
        Font font = g.getFont();
        // The scaled font is set only for measuring; the rotated font below is derived from the
        // original one.
        Font biggerFont = font.deriveFont((float) (g.getFont().getSize() * 1 * ratio));
        g.setFont(biggerFont);
        AffineTransform affineTransform = new AffineTransform();
        double R = Radius;
        double delta_x = 0;
        double delta_y = 0;
        int str_len = g.getFontMetrics().stringWidth(str);
        // The left half uses the upright rotation PI - angle, and the right half follows the ray.
        if (angle > 90 && angle < 270) {
            affineTransform.rotate(Math.PI - Math.toRadians(angle), 0, 0);
            // Outward text in the left half reads toward the center, so the anchor moves out by
            // the string's width.
            if (outer) {
                R += str_len;
            }
        } else {
            affineTransform.rotate(-Math.toRadians(angle), 0, 0);
            // Inward text in the right half moves in by its width so it ends at Radius.
            if (!outer) {
                R -= str_len;
            }
        }

        // Only a rotation is put in the font here; the position comes from drawString's
        // coordinates.
        Font rotatedFont = font.deriveFont(affineTransform);
        g.setFont(rotatedFont);
        // delta_x and delta_y are zero here and add nothing.
        double x = center_x + R * Math.cos(angle / 180 * Math.PI) + delta_x;
        double y = center_y - R * Math.sin(angle / 180 * Math.PI) - delta_y;
        // Layout units are scaled to pixels only at this point.
        g.drawString(str, (int) (x * ratio), (int) (y * ratio));
        g.setFont(oldFont);
    }

    /**
     * Draws a string across the ray, perpendicular to the radius, with rotation and position held
     * in an explicit font matrix.
     */
    void circos_drawString_flat_wornt(Graphics2D g, double ratio, String str, int Radius, int center_x, int center_y, float angle) {
        double angle_PI = angle / 180.0 * Math.PI;
        Font oldFont = g.getFont();
        Font font = g.getFont();
        // Scaled copy for drawing; the metrics below are taken from the unscaled font.
        Font biggerFont = font.deriveFont((float) (g.getFont().getSize() * 1 * ratio));
        // The width and ascent are in layout units, like Radius.
        int str_len = g.getFontMetrics().stringWidth(str);
        int font_height = g.getFontMetrics().getAscent();
        double offset_x = center_x + Radius * Math.cos(angle_PI);
        double offset_y = center_y - Radius * Math.sin(angle_PI);
        // A rotation of -90 degrees minus the angle sets the baseline perpendicular to the ray.
        double rotate_angle = -Math.PI / 2 - angle_PI;
        // In the left half the opposite rotation keeps the text upright, and the start moves back
        // by the string length.
        if (angle > 90 && angle < 270) {
            rotate_angle = +Math.PI / 2 - angle_PI;
            offset_x -= str_len * Math.cos(rotate_angle);
            offset_y -= str_len * Math.sin(rotate_angle);
        }
        // Past 270 the opposite rotation is used as well, but with no shift of the start.
        if (angle > 270) {
            rotate_angle = +Math.PI / 2 - angle_PI;
        }
        // Half-ascent shift sideways to the baseline, as in circos_drawString_radial_new.
        offset_x += (font_height / 2.0) * Math.sin(-rotate_angle);
        offset_y += (font_height / 2.0) * Math.cos(-rotate_angle);

        // The anchor is computed in layout units and converted to pixels here.
        offset_x *= ratio;
        offset_y *= ratio;

        // Matrix order is m00, m10, m01, m11, m02, m12: a rotation by rotate_angle plus the anchor
        // as translation.
        AffineTransform at = new AffineTransform(Math.cos(rotate_angle), Math.sin(rotate_angle), -Math.sin(rotate_angle), Math.cos(rotate_angle), offset_x, offset_y);
        Font rotatedFont = biggerFont.deriveFont(at);

        g.setFont(rotatedFont);

        g.drawString(str, 0, 0);

        g.setFont(oldFont);
    }

    //draws the string letter by letter in a monospaced font, a workaround for a macOS rendering bug
    void circos_drawString_flat_new_for_macOS_bug(Graphics2D g, double ratio, String str, int Radius, int center_x, int center_y, float angle) {
        // Kept to restore the caller's font; the monospaced font is set for the letters drawn
        // below.
        Font oldFont = g.getFont();
        Font font_orig = g.getFont();
        // Monospaced, with the same style and size; circos_drawString_flat reads the current font,
        // so each letter is drawn in it.
        Font font = new Font(Font.MONOSPACED, font_orig.getStyle(), font_orig.getSize());
        g.setFont(font);

        // The string must hold at least one character; the last-character substring below reads
        // from index length - 1.
        int half_str_len = g.getFontMetrics().stringWidth(str) / 2;
        // Moving the center by half the width along the tangent (sin, cos) centers the whole
        // string on the angle.
        center_x = center_x + (int) (half_str_len * Math.sin(angle / 180.0f * Math.PI));
        center_y = center_y + (int) (half_str_len * Math.cos(angle / 180.0f * Math.PI));


        // The last character is drawn first, at the shifted center.
        circos_drawString_flat(g, ratio, str.substring(str.length() - 1, str.length()), Radius, center_x, center_y, angle);
        // Each earlier character is moved back by the width of everything after it. Example: "ABC"
        // with 7-wide glyphs puts B back 7 and A back 14.
        for (int i = str.length() - 1; i > 0; i--) {
            String partial_str = str.substring(i);
            // Width of the suffix from index i on.
            int offset = g.getFontMetrics().stringWidth(partial_str);
            int new_center_x = center_x - (int) (offset * Math.sin(angle / 180.0f * Math.PI));
            int new_center_y = center_y - (int) (offset * Math.cos(angle / 180.0f * Math.PI));
            // The flat routine then centers this one character on its own moved center.
            circos_drawString_flat(g, ratio, str.substring(i - 1, i), Radius, new_center_x, new_center_y, angle);
        }
        g.setFont(oldFont);
    }

    /**
     * Draws a string tangent to the circle, centered on angle at distance Radius, and flips it in
     * the lower half so it stays upright.
     */
    void circos_drawString_flat(Graphics2D g, double ratio, String str, int Radius, int center_x, int center_y, float angle) {

        // Kept to restore the caller's font after the rotated one is used.
        Font oldFont = g.getFont();

        // Metrics come from the unscaled font and are multiplied by ratio below.
        int str_len = g.getFontMetrics().stringWidth(str);
        // Ascent minus descent serves as the glyph height for the lower-half shift.
        int str_height = g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent();
        Font font = g.getFont();

        AffineTransform affineTransform = null;
        // In the lower half a scale of -1, -1 turns the glyphs a half turn before the tangent
        // rotation.
        if (angle > 180) {
            affineTransform = AffineTransform.getScaleInstance(-1.0, -1.0);
        } else {
            affineTransform = new AffineTransform();
        }

        // Rotating by -(angle - 90) lays the baseline along the tangent. Example: at 90 the text
        // is horizontal; at 270 the half turn plus this rotation cancel out, so the text is
        // upright.
        affineTransform.rotate(-Math.toRadians(angle - 90), 0, 0);
        Font rotatedFont = font.deriveFont(affineTransform);
        // Only the size changes here; the rotation is kept from rotatedFont.
        Font biggerFont = rotatedFont.deriveFont((float) (g.getFont().getSize() * ratio));
        g.setFont(biggerFont);
        double ang = Math.toRadians(angle);

        // A standard counter-clockwise rotation by the angle, used to place the anchor point.
        AffineTransform at = new AffineTransform(Math.cos(ang), Math.sin(ang), -Math.sin(ang), Math.cos(ang), 0, 0);
        // Example at 90 degrees: (R, L/2) rotates to (-L/2, R), so the text starts half its length
        // left of the top point.
        double[] ptSrc = {Radius * ratio, str_len * ratio / 2.0};
        // In the lower half the anchor moves out by one glyph height and the start goes to the
        // other side. Example at 270: the start lands at (center_x - L/2, center_y + R).
        if (angle > 180) {
            Radius += str_height;
            ptSrc[0] = Radius * ratio;
            ptSrc[1] = -str_len * ratio / 2;
        }

        double[] ptDst = new double[2];
        at.transform(ptSrc, 0, ptDst, 0, 1);
        // The y offset is subtracted because screen y grows downward.
        g.drawString(str, (int) (center_x * ratio + ptDst[0]), (int) (center_y * ratio - ptDst[1]));
        g.setFont(oldFont);
    }

    /**
     * Draws layout marks in unzoomed units: a square at the corner offset, a cross and square at
     * the center, and for each chromosome a red label, two scale arcs and red and green ticks at
     * its start and end.
     */
    private void drawChrScale_modified_in_mac(Graphics2D g) {
        double start_angle = 0;
        // A 20-unit square centered on the corner offset.
        g.drawRect(corner_x - 10, corner_y - 10, 20, 20);
        g.drawLine(center_x, center_y - 10, center_x, center_y + 10);
        g.drawLine(center_x - 10, center_y, center_x + 10, center_y);
        g.drawRect((center_x - 10), (center_y - 10), 20, 20);
        int rec_no = 0;
        // Each chromosome's angle is its share of the genome; start_angle keeps the running total,
        // counter-clockwise.
        for (Chromosome chrom : Teltevio.chromosomeSize) {
            String chr = chrom.name;
            // Example: a chromosome a tenth of the genome gets 36 degrees.
            double increase_angle = chrom.length / Teltevio.whole_genome_nt * 360.0;
            //draw the chromosome index
            drawString_on_circle(g, center_x, center_y, radius + band_height / 2, start_angle + increase_angle / 2, chr.replace("chr", ""), Color.red);
            //draw the chromosome scales
            if (rec_no != 0) {
                // Two concentric arcs, at radius and at radius - band_height; the first chromosome
                // gets none.
                g.drawArc((center_x - radius), (center_y - radius), radius * 2, radius * 2, (int) start_angle, (int) (start_angle + increase_angle));
                g.drawArc((center_x - radius + band_height), (center_y - radius + band_height), (radius - band_height) * 2, (radius - band_height) * 2, (int) start_angle, (int) (start_angle + increase_angle));
            }
            // drawString_on_circle resets the color to black, so the arcs of the next chromosome
            // draw in black after this red tick and the green tick.
            g.setColor(Color.red);
            int x1 = center_x + (int) ((radius - band_height) * Math.cos(start_angle * Math.PI / 180));
            int y1 = center_y - (int) ((radius - band_height) * Math.sin(start_angle * Math.PI / 180));
            int x2 = center_x + (int) (radius * Math.cos(start_angle * Math.PI / 180));
            int y2 = center_y - (int) (radius * Math.sin(start_angle * Math.PI / 180));
            g.drawLine(x1, y1, x2, y2);
            // The start angle moves to the chromosome's end before the end tick is drawn.
            start_angle = start_angle + increase_angle;
            g.setColor(Color.green);
            x1 = center_x + (int) ((radius - band_height) * Math.cos(start_angle * Math.PI / 180));
            y1 = center_y - (int) ((radius - band_height) * Math.sin(start_angle * Math.PI / 180));
            x2 = center_x + (int) (radius * Math.cos(start_angle * Math.PI / 180));
            y2 = center_y - (int) (radius * Math.sin(start_angle * Math.PI / 180));
            g.drawLine(x1, y1, x2, y2);
            // Counts the chromosomes drawn so far, so the arc test above skips only the first.
            rec_no++;
            if (rec_no > 1) {
            }
        }

    }

    /**
     * Converts two genome-fraction ranges to the angles the ribbon helper takes; the checks only
     * print a message and drawing goes on.
     */
    private void drawBridge(Graphics2D g, double ratio, int x_org, int y_org, int radius, Range[] ranges, String geneName, Color color) {
        // Index 1 is read below, so fewer than two elements throws an exception after the message.
        if (ranges.length != 2) {
            System.out.println("ranges needs 2 and only 2 elements");
        }
        if (ranges[0].start > ranges[1].start) {
            System.out.println("the first one should smaller than second one");
        }
        if (ranges[0].start + ranges[0].len > ranges[1].start) {
            System.out.println("two ranges should not overlapped" + "ranges[0].start=" + ranges[0].start + "+ranges[0].len=" + ranges[0].len + ">ranges[1].start=" + ranges[1].start);
        }
        // Example: ranges at 0.1 (len 0.05) and 0.3 (len 0.1) give startAngle1 36 and an outer
        // span of 108, covering 36 to 144.
        double startAngle1 = ranges[0].start * 360;
        double arcAngle1 = ((ranges[1].start + ranges[1].len) - ranges[0].start) * 360;
        // In that example the gap starts at 54 degrees.
        double startAngle2 = (ranges[0].start + ranges[0].len) * 360;
        // In that example the gap covers 54 degrees, from 54 to 108.
        double arcAngle2 = (ranges[1].start - (ranges[0].start + ranges[0].len)) * 360;
        // The values go on unscaled; the helper works in the units it is given.
        drawBridge(g, ratio, x_org, y_org, radius, startAngle1, arcAngle1, startAngle2, arcAngle2, geneName, color);
    }

    /**
     * Thins the boundary by adding a point only when it moved more than 2 px in x or y from the
     * last one added; previous_point is updated in place and shared across callers.
     */
    private void add_polygon(Polygon boundary, double[] current_point, double[] previous_point) {
        // Starting previous_point at (-10, -10) lets the first point through unless it lies within
        // 2 px of there.
        if (Math.abs(current_point[1] - previous_point[1]) > 2 || Math.abs(current_point[0] - previous_point[0]) > 2) {
            boundary.addPoint((int) (current_point[0]), (int) (current_point[1]));
            previous_point[0] = current_point[0];
            previous_point[1] = current_point[1];
        }
    }

    /**
     * Builds the ribbon polygon in four parts and fills it. The parts are the range1 arc going
     * clockwise, the deep curve across the outer span, the range2 arc going clockwise, and the
     * shallow curve across the gap back to the first point.
     */
    private void drawBridge(Graphics2D g, double ratio, int x_org, int y_org, int radius, double startAngle1, double arcAngle1, double startAngle2, double arcAngle2, String geneName, Color color) {
        AffineTransform transformer = new AffineTransform();
        // Points are made relative to the origin and shifted by the center, which the caller has
        // already scaled.
        transformer.translate(x_org, y_org);
        Polygon boundary = new Polygon();

        // 1000 steps across range1. A span of almost nothing, or a negative one, takes the
        // single-point branch.
        double step = (startAngle2 - startAngle1) / 1000;
        // Both start off-screen: previous_point lets the first point through add_polygon, and
        // first_p waits for the first sampled point.
        double[] previous_point = {-10, -10};
        double[] first_p = {-10, -10};
        // A zero-width range adds only its one end point.
        if (step < 0.0000001) {
            double[] ptSrc = new double[2];
            ptSrc[0] = radius * Math.cos(startAngle2 * Math.PI / 180);
            ptSrc[1] = -radius * Math.sin(startAngle2 * Math.PI / 180);
            double[] ptDst = new double[2];
            transformer.transform(ptSrc, 0, ptDst, 0, 1);
            add_polygon(boundary, ptDst, previous_point);
            first_p[0] = ptDst[0];
            first_p[1] = ptDst[1];
        } else {
            // The walk runs from the high end of range1 toward its low end, stopping 2 steps short
            // of both ends so the curves join cleanly.
            for (double angle = startAngle2 - 2 * step; angle > startAngle1 + 2 * step; angle -= step) {
                double theta = angle * Math.PI / 180;
                double[] ptSrc = new double[2];
                ptSrc[0] = radius * Math.cos(theta);
                ptSrc[1] = -radius * Math.sin(theta);
                double[] ptDst = new double[2];

                transformer.transform(ptSrc, 0, ptDst, 0, 1);
                add_polygon(boundary, ptDst, previous_point);
                // Records the first point added, which closes the polygon at the end.
                if (first_p[0] < 0) {
                    first_p[0] = ptDst[0];
                    first_p[1] = ptDst[1];
                }
            }
        }

        // The deep curve starts at startAngle1 and ends at startAngle1 + arcAngle1, the high end
        // of range2.
        drawBigCurve(g, x_org, y_org, radius, startAngle1, arcAngle1, boundary, previous_point);

        // 1000 steps across range2; a span of almost nothing adds a single point, as for range1.
        step = (startAngle1 + arcAngle1 - (startAngle2 + arcAngle2)) / 1000;
        if (step < 0.0000001) {
            double start_theta = ((startAngle1 + arcAngle1) * Math.PI / 180);
            double[] ptSrc = new double[2];
            ptSrc[0] = radius * Math.cos(start_theta);
            ptSrc[1] = -radius * Math.sin(start_theta);
            double[] ptDst = new double[2];
            transformer.transform(ptSrc, 0, ptDst, 0, 1);
            add_polygon(boundary, ptDst, previous_point);
        } else {
            // Walks range2 from its high end down to its low end, again staying 2 steps inside.
            for (double angle = startAngle1 + arcAngle1 - 2 * step; angle > startAngle2 + arcAngle2 + 2 * step; angle -= step) {
                double theta = angle * Math.PI / 180;
                double[] ptSrc = new double[2];
                ptSrc[0] = radius * Math.cos(theta);
                ptSrc[1] = -radius * Math.sin(theta);
                double[] ptDst = new double[2];
                transformer.transform(ptSrc, 0, ptDst, 0, 1);
                add_polygon(boundary, ptDst, previous_point);
            }
        }

        // The shallow curve runs from the low end of range2 back to the high end of range1.
        drawSmallCurve(g, x_org, y_org, radius, startAngle2, arcAngle2, boundary, previous_point, first_p);
        // Closing at the first point finishes the outline.
        boundary.addPoint((int) first_p[0], (int) first_p[1]);
        g.setColor(color);

        // The fill comes first so the outline drawn next stays on top.
        g.fillPolygon(boundary);
        Stroke tmp_stroke = g.getStroke();
        // Outline width is ratio cut to an int, and the old stroke is put back afterwards.
        g.setStroke(new BasicStroke((int) (ratio)));
        g.drawPolygon(boundary);
        g.setStroke(tmp_stroke);
    }

    /**
     * Draws a parabola between the ends of the chord spanning arcAngle, bent toward the center. It
     * is drawn as a polyline of about 1000 points in a frame whose +y points at the chord's
     * midpoint.
     */
    private void drawCircosCurve(Graphics g, int x_org, int y_org, int radius, double startAngle, double arcAngle) {
        // Half the chord length and the chord's distance from the center; width² + dist² =
        // radius², so the parabola's ends lie on the circle.
        double width = radius * Math.sin(arcAngle * Math.PI / 360);
        double dist = radius * Math.cos(arcAngle * Math.PI / 360);
        // Example: radius 300 and arcAngle 60 give width 150, dist about 259.8 and c about 173.2.
        double c = dist * bend_degree / 3.0;

        AffineTransform transformer = new AffineTransform();
        transformer.translate(x_org, y_org);
        // The frame's +y direction must point at this angle.
        double middle_angle = startAngle + arcAngle / 2;
        // Rotating by 270 - middle turns local (0, dist) toward the middle angle on screen.
        // Example: middle 90 rotates 180 degrees, sending it straight up.
        transformer.rotate((270 - middle_angle) * Math.PI / 180);
        //y_new = dist - (a*x_new*x_new + c)

        //x_new*x_new = (x*cos(theta) + y*sin(theta))*(x*cos(theta) + y*sin(theta))
        //in this case theta = (270-middle_angle)
        double a = (-c) / (width * width);
        // a makes y equal dist at x = ±width and dist - c at x = 0, about 86.6 from the center in
        // the example above.
        double step = 2 * width / 1000;
        ArrayList<Point> points = new ArrayList<>();
        // Starts and stops 2 steps inside the ends. With zero width the loop never runs, and the
        // size check below skips drawing.
        for (double x = -width + 2 * step; x < width - 2 * step; x += step) {
            double y = dist - (a * x * x + c);
            double[] ptSrc = {x, y};
            double[] ptDst = new double[2];
            transformer.transform(ptSrc, 0, ptDst, 0, 1);
            points.add(new Point((int) ptDst[0], (int) ptDst[1]));
        }

        // Consecutive points are joined by straight segments.
        if (points.size() > 0) {
            int pre_x = points.get(0).x;
            int pre_y = points.get(0).y;

            for (int i = 1; i < points.size(); i++) {
                g.drawLine(pre_x, pre_y, points.get(i).x, points.get(i).y);
                pre_x = points.get(i).x;
                pre_y = points.get(i).y;
            }
        }
    }

    /**
     * Adds the same parabola to the boundary polygon, going from the startAngle end to the other
     * end. Local -x maps to startAngle because +x points counter-clockwise of the middle.
     */
    private void drawBigCurve(Graphics g, int x_org, int y_org, int radius, double startAngle, double arcAngle, Polygon boundary, double[] previous_point) {
        double width = radius * Math.sin(arcAngle * Math.PI / 360);
        double dist = radius * Math.cos(arcAngle * Math.PI / 360);
        double c = dist * bend_degree / 3.0;

        AffineTransform transformer = new AffineTransform();
        transformer.translate(x_org, y_org);
        double middle_angle = startAngle + arcAngle / 2;
        transformer.rotate((270 - middle_angle) * Math.PI / 180);
        //y_new = dist - (a*x_new*x_new + c)

        //x_new*x_new = (x*cos(theta) + y*sin(theta))*(x*cos(theta) + y*sin(theta))
        //in this case theta = (270-middle_angle)
        double a = (-c) / (width * width);

        double step = 2 * width / 1000;
        // With zero width the curve becomes a spike along the middle direction, out to dist - 2c
        // and back.
        if (step < 0.0000001) {// some segments have no arcAngle
            double triple_ptSrc[][] = {
                {0, dist},
                {0, dist - 2 * c},
                {0, dist}};
            for (int i = 0; i < 3; i++) {
                double[] ptDst = new double[2];
                transformer.transform(triple_ptSrc[i], 0, ptDst, 0, 1);
                add_polygon(boundary, ptDst, previous_point);
            }
        } else {
            // Samples the parabola from -width to +width, 2 steps inside the ends, through
            // add_polygon's 2 px thinning.
            for (double x = -width + 2 * step; x < width - 2 * step; x += step) {
                double y = dist - (a * x * x + c);
                double[] ptSrc = {x, y};
                double[] ptDst = new double[2];
                transformer.transform(ptSrc, 0, ptDst, 0, 1);
                add_polygon(boundary, ptDst, previous_point);
            }
        }

    }

    /**
     * Adds the gap's parabola in the reverse direction, from the end at startAngle + arcAngle back
     * toward startAngle.
     */
    private void drawSmallCurve(Graphics g, int x_org, int y_org, int radius, double startAngle, double arcAngle, Polygon boundary, double[] previous_point, double[] first_p) {
        double width = radius * Math.sin(arcAngle * Math.PI / 360);
        double dist = radius * Math.cos(arcAngle * Math.PI / 360);
        double c = dist * bend_degree / 3.0;

        AffineTransform transformer = new AffineTransform();
        transformer.translate(x_org, y_org);
        double middle_angle = startAngle + arcAngle / 2;
        transformer.rotate((270 - middle_angle) * Math.PI / 180);
        //y_new = dist - (a*x_new*x_new + c)

        //x_new*x_new = (x*cos(theta) + y*sin(theta))*(x*cos(theta) + y*sin(theta))
        //in this case theta = (270-middle_angle)
        double a = (-c) / (width * width);

        // 1000 steps across the gap's chord.
        double step = 2 * width / 1000;
        // A zero-width gap gets the same three-point spike as in drawBigCurve.
        if (step < 0.0000001) {
            // some segments have no arcAngle
            double triple_ptSrc[][] = {
                {0, dist},
                {0, dist - 2 * c},
                {0, dist}};
            for (int i = 0; i < 3; i++) {
                double[] ptDst = new double[2];
                transformer.transform(triple_ptSrc[i], 0, ptDst, 0, 1);
                add_polygon(boundary, ptDst, previous_point);
            }
        } else {
            // Runs from +width down and stops 3 steps short at the far end, leaving room to close
            // at first_p.
            for (double x = width - 2 * step; x > -width + 3 * step; x -= step) {
                double y = dist - (a * x * x + c);
                double[] ptSrc = {x, y};
                double[] ptDst = new double[2];
                transformer.transform(ptSrc, 0, ptDst, 0, 1);

                // Points within 2 px of the polygon's first point are skipped so the closing point
                // is not doubled.
                if (Math.abs(first_p[1] - ptDst[1]) > 2 || Math.abs(first_p[0] - ptDst[0]) > 2) {
                    add_polygon(boundary, ptDst, previous_point);
                }
            }
        }
    }

    /**
     * Draws unrotated text near the point at theta on the circle, shifted by amounts that scale
     * with |cos| and |sin| of the angle, then sets the color to black.
     */
    private void drawString_on_circle(Graphics2D g, int x_org, int y_org, int radius, double theta, String str, Color color) {
        g.setColor(color);
        int chr_string_width = g.getFontMetrics().stringWidth(str);
        int chr_string_height = g.getFontMetrics().getAscent();
        // The horizontal shift grows with |cos|, so text on the left or right is pulled inward
        // more than text at the top or bottom.
        int x_offset_str = Math.abs((int) (chr_string_width * Math.cos(theta * Math.PI / 180))) - 7;
        int y_offset_str = Math.abs((int) (chr_string_height * Math.sin(theta * Math.PI / 180))) - 5;

        g.drawString(str, ((int) (x_org + radius * Math.cos(theta * Math.PI / 180))) - x_offset_str, ((int) (y_org - radius * Math.sin(theta * Math.PI / 180))) + y_offset_str);
        // The caller's color is not restored; black is left set.
        g.setColor(Color.black);
    }

    /**
     * Draws text rotated along a ray by changing the graphics transform itself and undoing each
     * change in reverse order.
     */
    private void drawString(Graphics2D g, int x_org, int y_org, int radius, double theta_in, String str, Color color) {
        // theta_in is a fraction of a full turn: 0.25 gives 90 degrees.
        int Angle = (int) (theta_in * 360);
        g.setColor(color);
        // Wraps the angle into -180..179. Example: 270 becomes (450 % 360) - 180 = -90.
        Angle = (Angle + 180) % 360 - 180;

        // Every translate and rotate below is undone afterwards, so the graphics transform ends
        // where it began.
        g.translate(x_org, y_org);
        // In the right half the text starts at radius and reads outward.
        if (Angle <= 90 && Angle >= -90) {
            g.rotate(-Math.PI * Angle / 180.0);
            g.translate(radius, 0);

            g.drawString(str, 0, 0);
            g.translate(-radius, 0);
            g.rotate(Math.PI * Angle / 180.0);
        } else {
            // In the left half the text is turned upright and drawn so it ends at radius, reading
            // toward the center.
            g.rotate(Math.PI - Math.PI * Angle / 180.0);

            // Half the ascent, cut to an int; the undo below subtracts the same integer, so the
            // translation cancels exactly.
            g.translate(-radius, g.getFontMetrics().getAscent() / 2);

            // A negative x of one string width makes the text end at the anchor.
            g.drawString(str, -g.getFontMetrics().stringWidth(str), 0);
            g.translate(radius, -g.getFontMetrics().getAscent() / 2);


            // The rotation is undone only after the translation that followed it.
            g.rotate(-(Math.PI - Math.PI * Angle / 180.0));
        }

        g.setColor(Color.black);
        // Removes the first translation last.
        g.translate(-x_org, -y_org);
    }

    /**
     * Integer test: true when the squared distances from (x, y) to both endpoints add up to the
     * squared segment length. Example: endpoints (0, 0) and (2, 0) give true for (1, 1) and for
     * (0, 0), but false for (1, 0).
     */
    private boolean on_line(int x1, int y1, int x2, int y2, int x, int y) {
        // By Pythagoras, this equality holds when the angle at (x, y) is a right angle, or when
        // (x, y) is one of the endpoints.
        if ((x - x1) * (x - x1) + (y - y1) * (y - y1) + (x - x2) * (x - x2) + (y - y2) * (y - y2) == (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Draws an annular sector as one thick red arc stroke at the middle radius, with the ends
     * pulled in by the angle the band's height covers.
     */
    private void drawWiggle_wrong(Graphics2D g, int x_org, int y_org, int radius, int theta1, int theta2, int wigHeight, Color boundary_color, Color fill_color) {
        Color tmp_color = g.getColor();
        Stroke tmp = g.getStroke();
        g.setColor(Color.red);
        g.setStroke(new BasicStroke(wigHeight));
        int middle_R = radius + wigHeight / 2;
        // Converts the band height to degrees at the middle radius. Example: height 20 at middle
        // radius 310 gives about 3.7 degrees.
        double extra_angle = 180 * wigHeight / (Math.PI * middle_R);
        double adjust_start = theta1 + extra_angle / 2;
        double len = (theta2 - theta1) - extra_angle;
        // The start moves in by half that angle and the span shrinks by all of it.
        g.draw(new Arc2D.Double(x_org - middle_R, y_org - middle_R, 2 * middle_R, 2 * middle_R, adjust_start, len, Arc2D.OPEN));//bad approximation
        g.setStroke(tmp);
        g.setColor(tmp_color);
    }

    /**
     * Builds the sector as a polygon with no ratio applied: the inner edge counter-clockwise from
     * theta1 to theta2, then the outer edge back.
     */
    private void drawWiggle_slow(Graphics2D g, int x_org, int y_org, int radius, int theta1, int theta2, int wigHeight, Color boundary_color, Color fill_color) {
        Polygon s = new Polygon();
        int small_radius = radius;
        int x = (int) (x_org + small_radius * Math.cos((double) (theta1) / 180 * Math.PI));//go cw
        int y = (int) (y_org - small_radius * Math.sin((double) (theta1) / 180 * Math.PI));
        // Steps of 1/radius degree. Example: radius 300 over a 30-degree span gives 9000 points on
        // the inner edge.
        double step = 1.0 / small_radius;
        // Each point added is the one from the previous step, so the polygon trails the angle by
        // one step.
        for (double i = theta1; i <= theta2; i += step) {
            int x2 = (int) (x_org + small_radius * Math.cos(i / 180 * Math.PI));
            int y2 = (int) (y_org - small_radius * Math.sin(i / 180 * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        // The outer edge gets its own finer step because its radius is larger.
        int radius1 = radius + wigHeight;
        step = 1.0 / (radius1);
        // Returning along the outer edge in reverse keeps the polygon simple.
        for (double i = theta2; i >= theta1; i -= step) {
            double t = i / 360;
            int x2 = (int) (x_org + radius1 * Math.cos(2 * t * Math.PI));
            int y2 = (int) (y_org - radius1 * Math.sin(2 * t * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        s.addPoint(x, y);
        g.setColor(fill_color);
        g.fillPolygon(s);
        g.setColor(boundary_color);
        g.drawPolygon(s);
    }

    /**
     * Draws a sector from a Range in whole-genome fractions, stepping 0.01 degrees, filled in
     * color and outlined in black.
     */
    private void drawWiggle_old(Graphics g, int x_org, int y_org, int radius, Range r, int wigHeight, Color color) {
        // Example: start 0.25 and len 0.1 give 90 degrees and a 36-degree span.
        double startAngle = r.start * 360;
        double arcAngle = r.len * 360;
        Polygon s = new Polygon();
        int x = (int) (x_org + radius * Math.cos(startAngle / 180 * Math.PI));
        int y = (int) (y_org - radius * Math.sin(startAngle / 180 * Math.PI));
        // Inner edge first, then the outer edge backwards, with the same one-step lag as the other
        // polygon builders.
        for (double i = startAngle; i <= startAngle + arcAngle; i += 0.01) {
            int x2 = (int) (x_org + radius * Math.cos(i / 180 * Math.PI));
            int y2 = (int) (y_org - radius * Math.sin(i / 180 * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        int radius1 = radius + wigHeight;
        for (double i = startAngle + arcAngle; i >= startAngle; i -= 0.01) {
            double t = i / 360;
            int x2 = (int) (x_org + radius1 * Math.cos(2 * t * Math.PI));
            int y2 = (int) (y_org - radius1 * Math.sin(2 * t * Math.PI));
            s.addPoint(x, y);
            x = x2;
            y = y2;
        }
        s.addPoint(x, y);
        g.setColor(color);
        g.fillPolygon(s);
        g.setColor(Color.BLACK);
        g.drawPolygon(s);
    }
}
