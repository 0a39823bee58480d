/*
 * Shows the genome as a ring in a Swing window and turns track files into drawable records. The
 * constructor first loads the chromosome sizes into the static chromosome list, the offset map and
 * the genome total. It then builds the canvas and the File, Add track and View menus. The angle
 * and range conversions read those statics, so the sizes must be loaded before any track is
 * parsed. An Add track item opens a file chooser, and add_track parses the chosen file by type
 * into circos_data records. It stores them under the file name in input_data, one trackGap further
 * inward per accepted track.
 */
package teltevio;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import kotlin.Unit;
import org.jetbrains.bio.big.BedEntry;
import org.jetbrains.bio.big.BigBedFile;
import org.jetbrains.bio.big.BigSummary;
import org.jetbrains.bio.big.BigWigFile;

// The genome window: the chromosome ring of the chrom.sizes file, and the tracks that the
// "Add track" menu reads from files (see the track types below).
public class Teltevio extends JFrame {

    /**
     * Current drawing scale: the constructor resets it to 1, zoom multiplies it, and resize_canvas
     * and save_eps read it. Being static, it is shared by every window.
     */
    static double zoomRatio = 1.0;
    /**
     * Insertion ordered; adding a second file with the same name replaces the first one's data but
     * keeps its place in the order.
     */
    static LinkedHashMap<String, track_data> input_data = new LinkedHashMap<String, track_data>(); //file name -> track
    static ArrayList<Chromosome> chromosomeSize = new ArrayList<Chromosome>(); //in file order
    /**
     * A name missing here makes angle throw a NullPointerException when it unboxes the offset, so
     * every reader filters its rows by this map first.
     */
    static HashMap<String, Long> chromosomeOffset = new HashMap<String, Long>(); //nt before each chromosome
    static double whole_genome_nt = 0;

    //the "Add track" menu items; each is the circos_type of its track, but Defuse is stored as Circos_bridge
    static final String[] track_types = {"cytogenetic", "Circos_wiggle", "UCSC_bigWig/bedgraph", "Circos_bridge", "Defuse", "UCSC_bed/BigBed", "Circos_text", "Circos_label"};
    static final double zoom_step = 1.25;

    String data_folder;
    int chrRadius;
    int margin;
    /**
     * Radial distance between tracks; half of it is the tallest wiggle bar and the inward reach of
     * a label.
     */
    int trackGap;
    int number_of_tracks = 0;
    canvas genome_canvas;

    public Teltevio(String data_folder, String default_configfile, int chrRadius, int margin, int trackGap) throws IOException {
        this.data_folder = data_folder;
        this.chrRadius = chrRadius;
        this.margin = margin;
        this.trackGap = trackGap;
        // Runs first because it clears the static genome tables; a missing file throws here,
        // leaving them empty and no window built.
        read_chromosome_sizes(new File(data_folder, default_configfile));
        input_data.clear();
        zoomRatio = 1.0;

        setTitle("Genome");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        genome_canvas = new canvas(chrRadius, margin, margin);
        genome_canvas.setBackground(Color.white);
        //canvas.contains sets the tooltip text; the manager must know the canvas to show it
        ToolTipManager.sharedInstance().registerComponent(genome_canvas);
        resize_canvas();
        add(new JScrollPane(genome_canvas));

        JMenuBar menuBar = new JMenuBar();
        JMenu file_menu = new JMenu("File");
        JMenuItem save = new JMenuItem("Save as EPS");
        save.addActionListener(e -> save_eps());
        file_menu.add(save);
        menuBar.add(file_menu);

        JMenu track_menu = new JMenu("Add track");
        for (String type : track_types) {
            JMenuItem item = new JMenuItem(type);
            item.addActionListener(e -> choose_track(type));
            track_menu.add(item);
        }
        menuBar.add(track_menu);

        JMenu view_menu = new JMenu("View");
        JMenuItem zoom_in = new JMenuItem("Zoom in");
        zoom_in.addActionListener(e -> zoom(zoom_step));
        view_menu.add(zoom_in);
        JMenuItem zoom_out = new JMenuItem("Zoom out");
        zoom_out.addActionListener(e -> zoom(1 / zoom_step));
        view_menu.add(zoom_out);
        menuBar.add(view_menu);
        setJMenuBar(menuBar);

        pack();
        setLocationRelativeTo(null);
    }

    //chrom.sizes: "chrom length" a line, in the order the ring draws them
    private static void read_chromosome_sizes(File file) throws IOException {
        chromosomeSize.clear();
        chromosomeOffset.clear();
        whole_genome_nt = 0;
        for (String[] f : read_rows(file)) {
            int length = Integer.parseInt(f[1]);
            // The offset is the running total before this chromosome: chrA 1000 then chrB 3000
            // give offsets 0 and 1000 and a total of 4000. A repeated name is listed twice and
            // keeps the later offset.
            chromosomeOffset.put(f[0], (long) whole_genome_nt);
            // Summary bins count whole megabases by integer division, with at least one: 3000 nt
            // gives 1 and 2,500,000 nt gives 2.
            chromosomeSize.add(new Chromosome(f[0], length, Math.max(1, length / 1000000)));
            whole_genome_nt += length;
        }
    }

    //the whitespace separated fields of each line, without blank, comment, track and browser lines
    private static ArrayList<String[]> read_rows(File file) throws IOException {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file.toPath())) {
            line = line.trim();
            // Prefix match, so any line starting with track or browser is dropped, such as a
            // wiggle header line.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("track") || line.startsWith("browser")) {
                continue;
            }
            rows.add(line.split("\\s+"));
        }
        return rows;
    }

    //the angle of a position, clockwise from 3 o'clock, as canvas.drawChrScale lays out the genome
    static float angle(String chr, long pos) {
        // Example with chrA 1000 and chrB 3000 nt: chrB position 1000 is 2000 of 4000 nt in, so
        // 360 - 180 = 180. Angles fall as positions rise.
        return (float) (360 - 360 * (chromosomeOffset.get(chr) + pos) / whole_genome_nt);
    }

    //a region [start, end) keeps its upper angle in startAngle
    static circosRange range(String chr, long start, long end) {
        // The arc is the region's share of 360 degrees: chrA 0-500 gives startAngle 360 and
        // arcAngle 45, covering 315 to 360.
        return new circosRange(angle(chr, start), (float) (360 * (end - start) / whole_genome_nt));
    }

    /**
     * Parses an r,g,b field. Any other number of comma parts yields the default. Non-numeric parts
     * throw NumberFormatException, and values outside 0..255 make the Color constructor throw
     * IllegalArgumentException.
     */
    static Color color(String rgb, Color default_color) {
        String[] c = rgb.split(",");
        if (c.length != 3) {
            return default_color;
        }
        return new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }

    private static Color default_color(String type) {
        switch (type) {
            case "Circos_wiggle":
            case "UCSC_bigWig/bedgraph":
                return new Color(0, 0, 200);
            case "Circos_bridge":
            case "Defuse":
                return new Color(220, 20, 60);
            case "UCSC_bed/BigBed":
                return new Color(0, 128, 0);
            default:
                return Color.black;
        }
    }

    private void choose_track(String type) {
        JFileChooser chooser = new JFileChooser(data_folder);
        chooser.setDialogTitle("Add track: " + type);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            add_track(type, chooser.getSelectedFile());
        } catch (IOException | RuntimeException ex) {
            JOptionPane.showMessageDialog(this, "cannot read " + chooser.getSelectedFile().getName() + " as " + type + ": " + ex, "Add track", JOptionPane.ERROR_MESSAGE);
        }
    }

    //reads a file of a track type (see track_types) into input_data, at the next radius inward
    void add_track(String type, File file) throws IOException {
        // The radius is fixed before parsing: with chrRadius 200 and trackGap 50 the first track
        // gets 150 and the second 100.
        int Radius = chrRadius - trackGap * (number_of_tracks + 1);
        Color default_color = default_color(type);
        String name = file.getName();
        ArrayList<circos_data> dat = new ArrayList<circos_data>();
        switch (type) {
            case "cytogenetic":
                for (String[] f : known_rows(read_rows(file))) {
                    dat.add(new circosCytogenetic(Radius, f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4]));
                }
                break;
            case "Circos_wiggle":
                add_wiggles(dat, Radius, default_color, known_rows(read_rows(file)));
                break;
            case "UCSC_bigWig/bedgraph":
                // Only a .bw name is read as bigWig; any other name is read as bedGraph text,
                // which has the same chr start end value columns.
                add_wiggles(dat, Radius, default_color, name.endsWith(".bw") ? read_bigWig(file) : known_rows(read_rows(file)));
                break;
            case "Circos_bridge":
                for (String[] f : read_rows(file)) {
                    // Both ends are checked here because known_rows looks only at the first field;
                    // an optional seventh field is the colour.
                    if (chromosomeOffset.containsKey(f[0]) && chromosomeOffset.containsKey(f[3])) {
                        String description = f[0] + ":" + f[1] + "-" + f[2] + " " + f[3] + ":" + f[4] + "-" + f[5];
                        dat.add(bridge(Radius, f.length > 6 ? color(f[6], default_color) : default_color, f, description));
                    }
                }
                break;
            case "Defuse":
                add_defuse(dat, Radius, default_color, file);
                break;
            case "UCSC_bed/BigBed":
                // .bb names are read as bigBed and others as BED text. Index 8 is BED's itemRgb,
                // and index 3 is its name, which is empty for three-column rows.
                for (String[] f : name.endsWith(".bb") ? read_bigBed(file) : known_rows(read_rows(file))) {
                    Color c = f.length > 8 ? color(f[8], default_color) : default_color;
                    dat.add(new circosArc(Radius, c, range(f[0], Long.parseLong(f[1]), Long.parseLong(f[2])), 10, f.length > 3 ? f[3] : ""));
                }
                break;
            case "Circos_text":
                for (String[] f : known_rows(read_rows(file))) {
                    Style style = Style.EMMISION;
                    Color c = default_color;
                    // Fields after the text may come in any order. A Style name sets the style and
                    // anything else is parsed as a colour, with the last of each winning.
                    for (int i = 4; i < f.length; i++) {
                        if (f[i].equals(Style.CURVE.name()) || f[i].equals(Style.EMMISION.name())) {
                            style = Style.valueOf(f[i]);
                        } else {
                            c = color(f[i], default_color);
                        }
                    }
                    // The midpoint uses integer division: chrA 0 500 gives 250 nt, which is 337.5
                    // degrees.
                    dat.add(new circosText(Radius, c, f[3], style, angle(f[0], (Long.parseLong(f[1]) + Long.parseLong(f[2])) / 2)));
                }
                break;
            case "Circos_label":
                for (String[] f : known_rows(read_rows(file))) {
                    float a = angle(f[0], Long.parseLong(f[1]));
                    // Both angles are the position's angle. The end lies half a trackGap inward,
                    // so 150 - 25 = 125.
                    dat.add(new circosLabel(Radius, f.length > 3 ? color(f[3], default_color) : default_color, a, a, Radius - trackGap / 2, f[2]));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown track type " + type);
        }
        // Stored only after every row parsed, so an exception above leaves input_data and
        // number_of_tracks untouched. Defuse is kept as a bridge track.
        input_data.put(name, new track_data(type.equals("Defuse") ? "Circos_bridge" : type, dat));
        number_of_tracks++;
        genome_canvas.repaint();
    }

    //rows on chromosomes of the genome; others have no place on the ring
    private static ArrayList<String[]> known_rows(ArrayList<String[]> rows) {
        rows.removeIf(f -> !chromosomeOffset.containsKey(f[0]));
        return rows;
    }

    //rows "chr start end value [r,g,b]"; the largest |value| gets half the track gap
    private void add_wiggles(ArrayList<circos_data> dat, int Radius, Color default_color, List<String[]> rows) {
        // Two passes, because the largest magnitude must be known before any bar is scaled. A
        // non-numeric value throws here, before any record is added.
        double max = 0;
        for (String[] f : rows) {
            max = Math.max(max, Math.abs(Double.parseDouble(f[3])));
        }
        for (String[] f : rows) {
            // The sign is kept, and an all-zero track gets height 0 instead of dividing by zero.
            // Values 2 and -4 with trackGap 50 give 2/4*25 = 12.5 and -25.
            double height = max == 0 ? 0 : Double.parseDouble(f[3]) / max * trackGap / 2;
            Color c = f.length > 4 ? color(f[4], default_color) : default_color;
            circosRange r = range(f[0], Long.parseLong(f[1]), Long.parseLong(f[2]));
            dat.add(new circosWiggle(Radius, c, c, r.startAngle, r.arcAngle, height, f[0] + ":" + f[1] + "-" + f[2] + " " + f[3]));
        }
    }

    //each chromosome in numInterval bins, the bins with data as "chr start end mean"
    private static ArrayList<String[]> read_bigWig(File file) throws IOException {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        try (BigWigFile bw = BigWigFile.Companion.read(file.toPath(), () -> Unit.INSTANCE)) {
            for (Chromosome chrom : chromosomeSize) {
                if (!bw.getChromosomes().containsValue(chrom.name)) {
                    continue;
                }
                List<BigSummary> bins = bw.summarize(chrom.name, 0, chrom.length, chrom.numInterval, false, () -> Unit.INSTANCE);
                for (int i = 0; i < bins.size(); i++) {
                    BigSummary s = bins.get(i);
                    if (s.getCount() > 0) {
                        // Long arithmetic keeps length * i from overflowing an int, and empty bins
                        // are left out. For example, chrA 1000 nt in one bin with values 2 and 4
                        // over its halves gives the row chrA 0 1000 3.0.
                        long start = (long) chrom.length * i / bins.size();
                        long end = (long) chrom.length * (i + 1) / bins.size();
                        rows.add(new String[]{chrom.name, "" + start, "" + end, "" + s.getSum() / s.getCount()});
                    }
                }
            }
        }
        return rows;
    }

    //the records as BED rows "chrom start end name ..."
    private static ArrayList<String[]> read_bigBed(File file) throws IOException {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        try (BigBedFile bb = BigBedFile.Companion.read(file.toPath(), () -> Unit.INSTANCE)) {
            for (Chromosome chrom : chromosomeSize) {
                if (!bb.getChromosomes().containsValue(chrom.name)) {
                    continue;
                }
                for (BedEntry e : bb.query(chrom.name)) {
                    // Rebuilds each record as a tab separated BED line so the extra fields land at
                    // the usual BED indexes. trim drops the trailing tab of a record that has no
                    // extra fields.
                    rows.add((e.getChrom() + "\t" + e.getStart() + "\t" + e.getEnd() + "\t" + e.getRest()).trim().split("\t"));
                }
            }
        }
        return rows;
    }

    //f: "chr1 start1 end1 chr2 start2 end2"; range1 is the end with the smaller angles
    private static circosBridge bridge(int Radius, Color color, String[] f, String description) {
        circosRange r1 = range(f[0], Long.parseLong(f[1]), Long.parseLong(f[2]));
        circosRange r2 = range(f[3], Long.parseLong(f[4]), Long.parseLong(f[5]));
        // Equal angles keep the given order. chrA 0-500 (360) and chrB 0-1000 (270) are swapped,
        // so range1 starts at 270.
        if (r1.startAngle > r2.startAngle) {
            circosRange r = r1;
            r1 = r2;
            r2 = r;
        }
        return new circosBridge(Radius, color, r1, r2, description);
    }

    //deFuse results: tab separated, columns named in the header row
    private static void add_defuse(ArrayList<circos_data> dat, int Radius, Color color, File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath());
        List<String> header = lines.isEmpty() ? new ArrayList<String>() : Arrays.asList(lines.get(0).split("\t"));
        String[] names = {"gene_name1", "gene_name2", "gene_chromosome1", "gene_chromosome2", "genomic_break_pos1", "genomic_break_pos2"};
        int[] col = new int[names.length];
        // Columns are found by header name, so their order and any extra columns do not matter. A
        // missing column fails the whole file before any bridge is made; an empty file fails at
        // the first name.
        for (int i = 0; i < names.length; i++) {
            col[i] = header.indexOf(names[i]);
            if (col[i] < 0) {
                throw new IOException("no column " + names[i]);
            }
        }
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\t");
            // A chromosome name without the chr prefix gets one, so it can match the sizes file.
            String chr1 = f[col[2]].startsWith("chr") ? f[col[2]] : "chr" + f[col[2]];
            String chr2 = f[col[3]].startsWith("chr") ? f[col[3]] : "chr" + f[col[3]];
            if (chromosomeOffset.containsKey(chr1) && chromosomeOffset.containsKey(chr2)) {
                long pos1 = Long.parseLong(f[col[4]]);
                long pos2 = Long.parseLong(f[col[5]]);
                // Each breakpoint becomes a 1 nt region [pos, pos+1), an arc of 360/4000 = 0.09
                // degrees in a 4000 nt genome.
                String[] ends = {chr1, "" + pos1, "" + (pos1 + 1), chr2, "" + pos2, "" + (pos2 + 1)};
                dat.add(bridge(Radius, color, ends, f[col[0]] + "-" + f[col[1]]));
            }
        }
    }

    void zoom(double factor) {
        zoomRatio *= factor;
        resize_canvas();
    }

    private void resize_canvas() {
        // Side of the square canvas: with chrRadius 200 and margin 50 it is 500 at zoom 1 and 625
        // after one zoom in.
        int size = (int) (2 * (chrRadius + margin) * zoomRatio);
        genome_canvas.setPreferredSize(new Dimension(size, size));
        genome_canvas.revalidate();
        genome_canvas.repaint();
    }

    private void save_eps() {
        JFileChooser chooser = new JFileChooser(data_folder);
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            genome_canvas.save_high_vector_image(chooser.getSelectedFile().getPath(), zoomRatio);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "cannot save " + chooser.getSelectedFile().getName() + ": " + ex, "Save as EPS", JOptionPane.ERROR_MESSAGE);
        }
    }
}
