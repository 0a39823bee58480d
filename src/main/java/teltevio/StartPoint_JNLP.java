/*
 * Decides at startup whether the demo data under a hidden .JCircos_data folder must be fetched. It
 * then either opens the viewer at once or shows an undecorated progress window while a SwingWorker
 * downloads a fixed list of files. The static data_folder is set by
 * need_download_data_and_remove_existing_folder, called first in main, and is then read by the
 * worker and by start_genome. The worker reports per-file progress through setProgress, which
 * propertyChange turns into progress bar values. done() runs on the event thread after the
 * download, closes the window and opens the viewer only if every file arrived.
 */
package teltevio;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

// StartPoint_JNLP does these 2 things
// 1st) download the demo data folder
// 2nd) launch the main Java (teltevio/Teltevio.java) program

public class StartPoint_JNLP extends JFrame implements PropertyChangeListener {

    static JFrame genomeFrame;
    static String JavaVersion = "1.7.0_23";
    JFrame jFrame;
    JProgressBar bar;
    /**
     * Base folder path ending in a slash; every data path here is built by appending to it, so it
     * must be set before the worker or start_genome runs.
     */
    static String data_folder;
    /**
     * Written by doInBackground on the worker thread and read by done(), which SwingWorker runs
     * only after doInBackground has returned.
     */
    boolean download_success = false;
    JLabel jlabel;

    /**
     * Shows the progress window and starts the download worker, then returns while the download
     * continues in the background.
     */
    StartPoint_JNLP() {
        //start template (i.e. build the frame)
        jFrame = new JFrame() {
            {
                //----- layout and decoration -----//
                this.setUndecorated(true);
                // A single growing column, so the label and bar stack vertically in one column.
                this.setLayout(new MigLayout("", "[grow]"));
                this.setTitle("process bar");
                // jlabel and bar are fields of the enclosing object, assigned in this initializer
                // so they exist before the Task below can update them.
                jlabel = new JLabel("Downloading demo data");
                add(jlabel);
                bar = new JProgressBar();
                add(bar);
                this.pack();
                this.setLocationRelativeTo(null);
                this.setAlwaysOnTop(true);
                this.setVisible(true);
            }
        }; //end of template 
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Each name is relative both to the remote base URL and to the local Data folder; the
            // cytogenetic_hg19 entries need the subfolder that create_sub_folder made beforehand,
            // or opening the output file fails.
            String[] filenames = {"demo_text", "demo_label", "demo_Circos_bridge", "demo_Circos_bridge_genefusion_from_Defuse.txt", "demo_Circos_wiggle", "demo_UCSC_bed_miRNAs.bed", "demo_UCSC_BigBed_miRNAs.bb", "demo_UCSC_wiggle.minus.bw", "demo_UCSC_wiggle.plus.bw", "hg19.chrom.sizes", "cytogenetic_hg19/cytogenetic", "cytogenetic_hg19/value.txt"};
            Task task = new Task(filenames);
            task.addPropertyChangeListener(this);
            task.execute();
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
    }

    //updates the progress bar when the task reports progress
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            // The value is the 0 to 100 integer passed to setProgress by the worker.
            int progress = (Integer) evt.getNewValue();
            bar.setValue(progress);
        }
    }

    class Task extends SwingWorker<Void, Void> {
        String[] filenames;

        public Task(String[] filenames) {
            // The worker keeps its own copy, so later changes to the caller's array do not affect
            // the download.
            this.filenames = Arrays.copyOf(filenames, filenames.length);
        }

        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() {
            try {
                // Files are fetched one after another; the first failure throws and skips all
                // remaining files.
                for (int i = 0; i < filenames.length; i++) {
                    if (!"success".equals(transfer_file(data_folder + "Data/", filenames[i]))) {
                        throw new IOException("cannot download " + filenames[i]);
                    }
                }
                download_success = true;

            } catch (Exception ex) {
                download_success = false;
                System.err.println("error in transfer_file: " + ex.toString());
            }
            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            jFrame.dispose(); //destroy the process_bar window
            setCursor(null); //turn off the wait cursor
            if (download_success) {
                start_genome();
            } else {
                JOptionPane.showMessageDialog(null, "download failed");
            }
        }

        /**
         * Streams base URL plus filename into local_path/filename in 80 KiB blocks and returns
         * "success" or "failure" instead of throwing. Progress is reset to 0 for every file, so
         * the bar shows the current file rather than the whole list.
         */
        private String transfer_file(String local_path, String filename) {
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                final int blockSize = 1024 * 80;
                byte[] buffer = new byte[blockSize];
                // The base URL can be overridden with the system property teltevio.data_url.
                URL url = new URL(System.getProperty("teltevio.data_url", "http://data.jcircos-host.example/RNAseq/J-Circos/Data/") + filename);
                final URLConnection connection = url.openConnection();
                // Size is counted in blocks: a content length of 163840 bytes gives 2.0, so after
                // 81920 bytes have been read the ratio is 50. An unknown length is reported as -1,
                // which makes this negative.
                double fileSize = (double) connection.getContentLength() / blockSize;
                inputStream = new BufferedInputStream(connection.getInputStream(), blockSize);
                File f;
                int bytesRead;
                f = new File(local_path + "/" + filename);
                double finished_size = 0;
                outputStream = new BufferedOutputStream(new FileOutputStream(f));
                // This method runs on the worker thread, so the label change is handed to the
                // event thread.
                SwingUtilities.invokeLater(() -> jlabel.setText(filename));
                setProgress(0);
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    finished_size += (double) bytesRead / blockSize;
                    // Clamping matters because setProgress rejects values outside 0 to 100; with
                    // an unknown length the ratio is negative and the bar stays at 0.
                    int ratio = (int) (100.0 * (finished_size / fileSize));
                    if (ratio > 100) {
                        ratio = 100;
                    }
                    if (ratio < 0) {
                        ratio = 0;
                    }
                    setProgress(ratio);
                }
                inputStream.close();
                outputStream.close();
                return "success";
            } catch (IOException ex) {
                System.err.println(ex.toString());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex) {
                    System.err.println(ex.toString());
                }
            }
            // Reached only after an IOException in the transfer.
            return "failure";
        } //end of transfer_file
    } //end of Class Task 

    /**
     * Recursively deletes a directory tree. Returns true if it is already absent, and false for
     * null, for a plain file, or at the first entry that cannot be deleted, leaving the rest in
     * place.
     */
    public static boolean removeDirectory(File directory) {

        if (directory == null) {
            return false;
        }
        if (!directory.exists()) {
            return true;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        String[] list = directory.list();
        // File.list() returns null on an I/O error.
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(directory, list[i]);
                if (entry.isDirectory()) {
                    if (!removeDirectory(entry)) {
                        return false;
                    }
                } else {
                    if (!entry.delete()) {
                        return false;
                    }
                }
            }
        }
        return directory.delete();
    }

    /**
     * Also sets data_folder as a side effect. Returns true, after wiping the folder, when Data is
     * missing, older than the cutoff, or the user answers No. Yes or closing the dialog gives
     * CLOSED_OPTION, not NO_OPTION, so the existing data is kept and the method returns false.
     */
    private static boolean need_download_data_and_remove_existing_folder() {
        // need to re-download if
        // (a) the existing "Data" folder was created before 09/10/2014, or 
        // (b) user would like to re-download data

        try {
		// Uses the working directory, with backslashes turned into forward slashes so the appended
		// "/" segments stay consistent.
		data_folder = System.getProperty("user.dir").replace("\\","/") + "/.JCircos_data/";
            if (!new File(data_folder).exists()) {
                return true;
            }

            if (!new File(data_folder + "Data").exists()) {
                removeDirectory(new File(data_folder)); //this gurantee to remove debris
                return true;
            } else {
                // Based on the Data folder's last-modified time, which changes whenever entries
                // are added to or removed from it.
                Date createdDate = new Date(new File(data_folder + "Data").lastModified());
                Date revisedDate = new SimpleDateFormat("MM/dd/yyyy").parse("09/10/2014");

                if (createdDate.before(revisedDate)) {
                    removeDirectory(new File(data_folder));
                    return true;
                }

                int response = JOptionPane.showConfirmDialog(null, "The initial files have been downloaded\n Do you want skip?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (response == JOptionPane.NO_OPTION) {
                    removeDirectory(new File(data_folder)); //this gurantee to remove debris
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ParseException ex) {
            return false;
        }
    } //end of need_download_data_and_remove_existing_folder 

    public static void main(String[] args) {
        if (need_download_data_and_remove_existing_folder()) {
            // If the folder cannot be created under the working directory, the user's home
            // directory is used instead.
            if (!new File(data_folder).mkdir()) {
                data_folder = System.getProperty("user.home").replace("\\","/") + "/.JCircos_data/";
                new File(data_folder).mkdir();
            }
            // Must run before the worker starts, because the downloads write into Data/ and
            // Data/cytogenetic_hg19.
            create_sub_folder();
            new StartPoint_JNLP();
        } else {
            // Existing data is reused and no progress window is shown.
            start_genome();
        }
    } //end of main

    /**
     * Uses mkdir rather than mkdirs, so Data has to be created before its cytogenetic_hg19 child.
     */
    private static void create_sub_folder() {
        String new_folder = data_folder + "Data/";
        if (!new File(new_folder).exists()) {
            new File(new_folder).mkdir();
        }
        String new_folder1 = data_folder + "Data/cytogenetic_hg19";
        if (!new File(new_folder1).exists()) {
            new File(new_folder1).mkdir();
        }
    }

    /**
     * Opens the viewer on the Data folder with hg19.chrom.sizes and fixed layout sizes; it is
     * called from main or from done(), and any construction failure is only logged.
     */
    static void start_genome() {
        try {
            JFrame genomeFrame = new Teltevio(data_folder + "Data/", /*default_configfile=*/"hg19.chrom.sizes", /*chrRadius=*/200, /*margin=*/50, /*trackGap=*/50);
            genomeFrame.setVisible(true);
        } catch (Exception ex) {
            Logger.getLogger(Teltevio.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
