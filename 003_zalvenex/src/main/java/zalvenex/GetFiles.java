/*
 * Downloads one file from a URL into a folder on a background thread and reports progress and
 * status text to the shared UpdaterController. If the URL ends in ".zip", it then extracts the
 * archive beside itself and deletes it. Finally it runs a command and ends the process. go()
 * starts the chain: copyFileFromUrl opens the connection and the streams in fields, and the inner
 * CopyThread uses them and the enclosing settings. Any I/O failure shows a dialog and exits with
 * -1.
 */
package zalvenex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

public class GetFiles {

    /**
     * Set by copyFileFromUrl and used by CopyThread, which closes the streams and calls
     * connection.disconnect after the last byte is written.
     */
    private InputStream in;
    private FileOutputStream out;
    private HttpURLConnection connection;
    private final String sourceURL;
    private final String destination;
    private final String pathToRunWhenDone;

    public GetFiles(String sourceURL, String destination, String pathToRunWhenDone) {
        this.sourceURL = sourceURL;
        this.destination = destination;
        this.pathToRunWhenDone = pathToRunWhenDone;
    }

    /**
     * Extracts every entry into the folder that holds the zip, overwriting files of the same name.
     * Each entry path goes through entryOutputPath first, so an entry resolving outside that
     * folder raises an IOException.
     */
    public void unzip(String filename) throws IOException {
        String zipname = filename,
                FolderToOutput = new File(filename).getParentFile().getAbsolutePath() + File.separator;

        try {
            FileInputStream fis = new FileInputStream(zipname);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries only create folders. File entries below still create their own
                // parent folders, because an archive need not list a folder before its files.
                if (entry.isDirectory()) {
                    File dir = new File(entryOutputPath(FolderToOutput, entry.getName()));
                    dir.mkdirs();
                    continue;
                }

                ZalveNex.controller.setInfo("Unzipping :" + entry.getName());
                byte[] buffer = new byte[2048];  //Buffer-length
                String outputPath = entryOutputPath(FolderToOutput, entry.getName());
                new File(outputPath).getParentFile().mkdirs();  //an entry may come without its folder's entry
                FileOutputStream fos = new FileOutputStream(outputPath);  //write on the disk
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

                int size;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each pass of this loop writes exactly one file.
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }

                bos.flush();
                bos.close();
            }
            zis.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static String entryOutputPath(String folder, String entryName) throws IOException {
        // Appending "x" and taking the parent gives the canonical form of the folder itself. For
        // example, "/tmp/up/" gives "/tmp/up" and the prefix "/tmp/up/". The entry "../a.txt"
        // resolves to "/tmp/a.txt", which lacks that prefix and is rejected, while "lib/b.jar"
        // gives "/tmp/up/lib/b.jar" and is accepted.
        String base = new File(folder + "x").getCanonicalFile().getParent();
        File target = new File(folder + entryName.replace("/", File.separator)).getCanonicalFile();
        String prefix = base == null ? null : (base.endsWith(File.separator) ? base : base + File.separator);
        if (prefix == null || !target.getPath().startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
        return target.getPath();
    }

    /**
     * Reports the content length as the progress maximum. When the server sends no length,
     * getContentLength returns -1, and every later setValue call clamps to 100%. The copy runs on
     * a new thread, so this method returns as soon as the streams are open. It does not wait for
     * the download to finish.
     */
    public void copyFileFromUrl(String address, String FilePath) {

        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            ZalveNex.controller.setMax((double) connection.getContentLength());
            if (!connection.getRequestMethod().equals("GET")) {
                connection.setRequestMethod("GET");
            }
            in = connection.getInputStream();
            out = new FileOutputStream(FilePath);

            CopyThread copy = new CopyThread();
            copy.setBufferSize(1024);
            copy.setInput(in);
            copy.setOutput(out);
            Thread cpTh = new Thread(copy);
            cpTh.start();

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "EON Updater error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            System.exit(-1);
        }

    }

    void go() {
        // The local file name is the last path segment of the URL. For example, ".../dir/App.zip"
        // is saved as destination + separator + "App.zip", which is the same path that copy later
        // unzips and deletes.
        copyFileFromUrl(sourceURL, destination + File.separator + new File(sourceURL).getName());
    }

    /**
     * Runnable that must get its input, output and buffer size through the setters before it
     * starts. As an inner class it also uses the enclosing connection, sourceURL, destination and
     * pathToRunWhenDone.
     */
    public class CopyThread implements Runnable {

        private InputStream input;
        private OutputStream output;
        private int bufferSize;

        /**
         * @return the input
         */
        public InputStream getInput() {
            return input;
        }

        /**
         * @param input the input to set
         */
        public void setInput(InputStream input) {
            this.input = input;
        }

        /**
         * @return the output
         */
        public OutputStream getOutput() {
            return output;
        }

        /**
         * @param output the output to set
         */
        public void setOutput(OutputStream output) {
            this.output = output;
        }

        /**
         * @return the bufferSize
         */
        public int getBufferSize() {
            return bufferSize;
        }

        /**
         * @param bufferSize the bufferSize to set
         */
        public void setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
        }

        private void copy(final InputStream input,
                final OutputStream output, final int bufferSize)
                throws IOException {

            byte buf[] = new byte[bufferSize];
            int n = input.read(buf);
            while (n >= 0) {
                output.write(buf, 0, n);
                // Progress grows by the bytes just read. For example, with a maximum of 10000, the
                // total after 2500 bytes gives setValue(2500), which shows 25%.
                ZalveNex.controller.setValue(ZalveNex.controller.getValue() + n);
                n = input.read(buf);
            }
            output.flush();
            output.close();
            input.close();
            connection.disconnect();

            if (sourceURL.toLowerCase().endsWith(".zip")) {
                ZalveNex.controller.setInfo("Unzipping...");
                unzip(destination + File.separator + new File(sourceURL).getName());
                ZalveNex.controller.setInfo("Deleting temp files ...");
                new File(destination + File.separator + new File(sourceURL).getName()).delete();
            }

            ZalveNex.controller.setInfo("DONE");
            // After "DONE" is shown, it waits two seconds and then runs the command. The process
            // exits with 0 whether or not the command starts. An empty command makes Runtime.exec
            // throw IllegalArgumentException, which lands in the dialog branch.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }
            try {
                Runtime.getRuntime().exec(pathToRunWhenDone);
                System.exit(0);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Could not start application automatically.", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }

        @Override
        public void run() {
            try {
                copy(input, output, bufferSize);
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, ex.getMessage(), "EON Updater error", JOptionPane.ERROR_MESSAGE);
                System.exit(-1);
            }

        }
    }

}
