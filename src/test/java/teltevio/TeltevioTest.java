/*
 * Exercises Teltevio without user input. Each test writes a two-chromosome sizes file into a
 * temporary folder and opens a window with chrRadius 200, margin 50 and trackGap 50. It then calls
 * add_track directly and inspects the records left in the static input_data, or paints the canvas
 * into an image. The first track therefore sits at radius 150 and the second at 100, and the
 * canvas is 500 pixels square at zoom 1. The constructor clears the static tracks and zoom, so
 * tests do not see each other's state.
 */
package teltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnu.trove.list.array.TFloatArrayList;
import gnu.trove.list.array.TIntArrayList;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Pair;
import org.jetbrains.bio.big.BedEntry;
import org.jetbrains.bio.big.BedGraphSection;
import org.jetbrains.bio.big.BigBedFile;
import org.jetbrains.bio.big.BigWigFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The genome window over a genome of chrA (1000 nt) and chrB (3000 nt): chrA starts at 360
// degrees, chrB at 270, and 1000 nt are 90 degrees.
public class TeltevioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Teltevio window;
    /**
     * Chromosome list given to the bigWig and bigBed writers; it matches g.sizes.
     */
    List<Pair<String, Integer>> sizes = Arrays.asList(new Pair<>("chrA", 1000), new Pair<>("chrB", 3000));

    @Before
    public void open() throws IOException {
        // read_rows skips the comment and blank lines, leaving two chromosomes.
        write("g.sizes", "# sizes\nchrA 1000\n\nchrB 3000\n");
        window = new Teltevio(folder.getRoot() + "/", "g.sizes", 200, 50, 50);
    }

    @After
    public void close() {
        window.dispose();
    }

    File write(String name, String text) throws IOException {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    ArrayList<circos_data> add(String type, File file) throws IOException {
        window.add_track(type, file);
        // Tracks are keyed by file name, and Defuse is checked to be stored under the bridge type.
        track_data track = Teltevio.input_data.get(file.getName());
        assertEquals(type.equals("Defuse") ? "Circos_bridge" : type, track.circos_type);
        return track.dat;
    }

    static void assertRange(float startAngle, float arcAngle, circosRange r) {
        // Angles are floats, hence the tolerance.
        assertEquals(startAngle, r.startAngle, 1e-3);
        assertEquals(arcAngle, r.arcAngle, 1e-3);
    }

    @Test
    public void readsChromosomeSizes() {
        assertEquals(2, Teltevio.chromosomeSize.size());
        assertEquals("chrB", Teltevio.chromosomeSize.get(1).name);
        // 3000 / 1,000,000 is 0, which is raised to the minimum of one bin.
        assertEquals(1, Teltevio.chromosomeSize.get(1).numInterval);
        assertEquals(4000, Teltevio.whole_genome_nt, 0);
    }

    @Test
    public void cytogeneticBandsSkipOtherChromosomes() throws IOException {
        // chrM is not in the genome, so only two bands remain.
        ArrayList<circos_data> dat = add("cytogenetic", write("bands", "chrA 0 400 p1 gneg\nchrM 0 10 m gneg\nchrA 400 1000 q1 acen\n"));
        assertEquals(2, dat.size());
        circosCytogenetic band = (circosCytogenetic) dat.get(1);
        assertEquals(150, band.Radius);
        assertEquals(Arrays.asList("chrA", 400, 1000, "q1", "acen"), Arrays.asList(band.chr, band.start, band.stop, band.name, band.gieStain));
    }

    @Test
    public void bandsAreDrawnOnTheirChromosomes() throws IOException {
        add("cytogenetic", write("bands", "chrA 0 1000 p1 gpos100\nchrB 0 3000 q1 gpos50\n"));
        canvas c = window.genome_canvas;
        BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        c.setSize(500, 500);
        c.paint(img.getGraphics());
        // chrA lies at 270..360 degrees, below 3 o'clock; chrB from there round to 270
        assertEquals(Color.black.getRGB(), img.getRGB(250 + 160, 250 + 20));
        assertEquals(new Color(169, 169, 169).getRGB(), img.getRGB(250 + 160, 250 - 20));
        assertEquals(new Color(169, 169, 169).getRGB(), img.getRGB(250 - 160, 250));
    }

    @Test
    public void wiggleHeightsAreScaledToTheLargestValueAndTracksMoveInward() throws IOException {
        // A text track goes first, so the wiggle becomes the second track at radius 100.
        add("Circos_text", write("first", "chrA 0 10 T\n"));
        // The track header line is skipped.
        ArrayList<circos_data> dat = add("Circos_wiggle", write("wig", "track type=wiggle\nchrA 0 500 2\nchrB 0 1000 -4 255,0,0\n"));
        circosWiggle up = (circosWiggle) dat.get(0);
        circosWiggle down = (circosWiggle) dat.get(1);
        assertEquals(100, up.Radius);
        assertRange(360, 45, up.range);
        assertEquals(0, up.height1, 0);
        // The largest magnitude is 4 and half the gap is 25, so 2 gives 12.5 and -4 gives -25;
        // positive values fill height2 and negative ones height1.
        assertEquals(12.5, up.height2, 1e-9);
        assertEquals("chrA:0-500 2", up.description);
        assertEquals(-25, down.height1, 1e-9);
        assertEquals(0, down.height2, 0);
        // The row's 255,0,0 is used for both fill and boundary.
        assertEquals(Color.red, down.color);
        assertEquals(Color.red, down.boundaryColor);
    }

    @Test
    public void bigWigIsSummarisedIntoBinsWithDataAndBedGraphReadAsWiggle() throws IOException {
        File bw = new File(folder.getRoot(), "x.bw");
        BigWigFile.Companion.write(Arrays.asList(new BedGraphSection("chrA", new TIntArrayList(new int[]{0, 500}),
                new TIntArrayList(new int[]{500, 1000}), new TFloatArrayList(new float[]{2, 4}))), sizes, bw.toPath());
        ArrayList<circos_data> dat = add("UCSC_bigWig/bedgraph", bw);
        // chrB has no data, and chrA's single bin covering 0-1000 averages 2 and 4 into 3.0.
        assertEquals(1, dat.size());
        circosWiggle w = (circosWiggle) dat.get(0);
        assertRange(360, 90, w.range);
        // Its only value is also the maximum, so it gets the full 25.
        assertEquals(25, w.height2, 1e-9);
        assertEquals("chrA:0-1000 3.0", w.description);

        // any other name is a bedGraph
        w = (circosWiggle) add("UCSC_bigWig/bedgraph", write("x.bedGraph", "chrB 1000 2000 0.5\n")).get(0);
        // chrB 1000 is 2000 of 4000 nt into the genome: 360 - 180 = 180.
        assertRange(180, 90, w.range);
        assertEquals("chrB:1000-2000 0.5", w.description);
    }

    @Test
    public void bridgeKeepsTheEndWithSmallerAnglesFirst() throws IOException {
        ArrayList<circos_data> dat = add("Circos_bridge", write("bridge", "chrA 0 500 chrB 0 1000 0,0,255\n"));
        circosBridge b = (circosBridge) dat.get(0);
        // chrA 0-500 starts at 360 and chrB 0-1000 at 270, so the ends are swapped.
        assertRange(270, 90, b.range1);
        assertRange(360, 45, b.range2);
        assertEquals(Color.blue, b.color);
        assertEquals("chrA:0-500 chrB:0-1000", b.description);
    }

    @Test
    public void defuseColumnsAreFoundByName() throws IOException {
        // The columns are shuffled and padded with an unused one, which shows the lookup is by
        // name.
        String header = "cluster_id\tgene_chromosome2\tgene_name1\tgene_name2\tgene_chromosome1\tgenomic_break_pos2\tgenomic_break_pos1\n";
        ArrayList<circos_data> dat = add("Defuse", write("fusions.txt", header + "7\tB\tG1\tG2\tchrA\t1000\t500\n"));
        circosBridge b = (circosBridge) dat.get(0);
        // Chromosome B becomes chrB. Breakpoint 1000 maps to 180 degrees and chrA 500 to 315, each
        // a 1 nt arc of 0.09 degrees.
        assertRange(180, 0.09f, b.range1);
        assertRange(315, 0.09f, b.range2);
        assertEquals("G1-G2", b.description);

        try {
            window.add_track("Defuse", write("nocolumn.txt", "gene_name1\tgene_name2\nG1\tG2\n"));
            fail();
        } catch (IOException expected) {
            // gene_chromosome1 is the first required column this header lacks.
            assertTrue(expected.getMessage().contains("gene_chromosome1"));
        }
        // The failed file added nothing beyond the first track.
        assertEquals(1, Teltevio.input_data.size());
    }

    @Test
    public void bedRegionsBecomeArcsInTheirItemRgb() throws IOException {
        // Columns 4 and 9 give the name and itemRgb; the three-column line gets an empty
        // description and the default colour.
        ArrayList<circos_data> dat = add("UCSC_bed/BigBed", write("x.bed", "chrB 0 1000 mir-1 0 + 0 1000 0,255,0\nchrA 0 500\n"));
        circosArc arc = (circosArc) dat.get(0);
        assertRange(270, 90, arc.range);
        assertEquals(10, arc.height);
        assertEquals("mir-1", arc.description);
        assertEquals(Color.green, arc.color);
        assertEquals("", dat.get(1).description);
    }

    @Test
    public void bigBedRecordsBecomeArcs() throws IOException {
        File bb = new File(folder.getRoot(), "x.bb");
        BigBedFile.Companion.write(Arrays.asList(new BedEntry("chrB", 0, 1000, "mir-2\t0\t-\t0\t1000\t255,0,0")), sizes, bb.toPath());
        circosArc arc = (circosArc) add("UCSC_bed/BigBed", bb).get(0);
        assertRange(270, 90, arc.range);
        assertEquals("mir-2", arc.description);
        assertEquals(Color.red, arc.color);
    }

    @Test
    public void textStandsAtTheMiddleOfItsRegion() throws IOException {
        // T1: the midpoint 250 of chrA is 337.5 degrees. T2: the midpoint 500 of chrB is 1500 nt
        // in, so 360 - 135 = 225.
        ArrayList<circos_data> dat = add("Circos_text", write("text", "chrA 0 500 T1\nchrB 0 1000 T2 CURVE 1,2,3\n"));
        circosText t1 = (circosText) dat.get(0);
        circosText t2 = (circosText) dat.get(1);
        assertEquals(Arrays.asList("T1", Style.EMMISION, 337.5f), Arrays.asList(t1.str, t1.style, t1.startAngle));
        assertEquals(Arrays.asList("T2", Style.CURVE, 225f, new Color(1, 2, 3)), Arrays.asList(t2.str, t2.style, t2.startAngle, t2.color));
    }

    @Test
    public void labelPointsHalfATrackGapInward() throws IOException {
        circosLabel l = (circosLabel) add("Circos_label", write("label", "chrB 2000 L1\n")).get(0);
        // chrB 2000 is 3000 of 4000 nt in, which is 90 degrees; the end point is at 150 - 25 =
        // 125.
        assertEquals(Arrays.asList(150, 125, 90f, 90f, "L1"), Arrays.asList(l.Radius, l.des_Radius, l.src_angle, l.des_angle, l.str));
    }

    @Test
    public void badLineAddsNoTrack() throws IOException {
        try {
            // The value high fails to parse before anything is stored.
            window.add_track("Circos_wiggle", write("bad", "chrA 0 500 high\n"));
            fail();
        } catch (NumberFormatException expected) {
        }
        assertTrue(Teltevio.input_data.isEmpty());
        // The failed read did not advance the track count, so this is still the first track, at
        // 150.
        assertEquals(150, (int) add("Circos_wiggle", write("good", "chrA 0 500 1\n")).get(0).Radius);
    }

    @Test(expected = IOException.class)
    public void missingChromosomeSizesFails() throws IOException {
        // A missing sizes file makes the constructor throw.
        new Teltevio(folder.getRoot() + "/", "none.sizes", 200, 50, 50);
    }

    // The tooltip of a point: the canvas is painted, then asked, as Swing asks on a mouse move.
    String tooltipAt(double angle, double r) {
        canvas c = window.genome_canvas;
        c.setSize(c.getPreferredSize());
        c.paint(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        // The canvas centre: half of the 500 px side, scaled by zoom.
        double center = 250 * Teltevio.zoomRatio;
        // Polar to pixel conversion; y is subtracted because screen y grows downward.
        c.contains((int) (center + r * Math.cos(Math.toRadians(angle))), (int) (center - r * Math.sin(Math.toRadians(angle))));
        return c.getToolTipText();
    }

    @Test
    public void hoveringABarOrABridgeEndShowsItsDescription() throws IOException {
        add("Circos_wiggle", write("wig", "chrB 0 1000 4\n"));
        add("Circos_bridge", write("bridge", "chrA 0 500 chrB 2000 3000\n"));
        // Zooming once checks that hit testing follows the scale.
        window.zoom(Teltevio.zoom_step);
        double zoom = Teltevio.zoomRatio;
        // 225 is the middle of chrB 0-1000 (270 to 180), and radius 160 is just outside the wiggle
        // track at 150.
        assertEquals("chrB:0-1000 4", tooltipAt(225, 160 * zoom));
        // The bridge is the second track, at radius 100. 45 lies in chrB 2000-3000 (90 to 0) and
        // 337 in chrA 0-500 (360 to 315), so either end answers.
        assertEquals("chrA:0-500 chrB:2000-3000", tooltipAt(45, 100 * zoom));
        assertEquals("chrA:0-500 chrB:2000-3000", tooltipAt(337, 100 * zoom));
    }

    @Test
    public void zoomResizesTheCanvas() {
        window.zoom(Teltevio.zoom_step);
        // 500 * 1.25 = 625, and two steps out then give 500 / 1.25 = 400.
        assertEquals(625, window.genome_canvas.getPreferredSize().width);
        window.zoom(1 / Teltevio.zoom_step);
        window.zoom(1 / Teltevio.zoom_step);
        assertEquals(400, window.genome_canvas.getPreferredSize().height);
    }

    @Test
    public void savesACompleteEps() throws IOException {
        add("Circos_wiggle", write("wig", "chrB 0 1000 4\n"));
        window.pack();
        File eps = new File(folder.getRoot(), "genome.eps");
        window.genome_canvas.save_high_vector_image(eps.getPath(), Teltevio.zoomRatio);
        String text = new String(Files.readAllBytes(eps.toPath()));
        assertTrue(text.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        // After pack the canvas is at its preferred size, 500 px square.
        assertTrue(text.contains("%%BoundingBox: 0 0 500 500"));
        assertTrue(text.trim().endsWith("%%EOF"));

        // a window wider than the picture stretches the canvas; the page keeps its width across
        window.genome_canvas.setSize(700, 500);
        window.genome_canvas.save_high_vector_image(eps.getPath(), Teltevio.zoomRatio);
        assertTrue(new String(Files.readAllBytes(eps.toPath())).contains("%%BoundingBox: 0 0 700 500"));
    }
}
