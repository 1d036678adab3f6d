/*
 * Drains an input stream line by line into a caller-supplied list. Lines starting with nine dashes
 * are skipped, and reading stops at end of stream or when the UTF-8 byte budget runs out.
 */
package crash.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class StreamLineReader extends Thread {
    public InputStream stream;
    public List<String> lines;

    public StreamLineReader(InputStream stream, List<String> lines) {
        this.stream = stream;
        this.lines = lines;
    }

    public void run() {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.stream));
        // Byte budget for the collected lines
        int maxLen = 32768;
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else if (!line.startsWith("---------")) {
                    int len = line.getBytes("UTF-8").length;
                    // A line that would push the budget below zero ends reading. For example, with
                    // 100 bytes left, a 101-byte line stops the loop, while a 100-byte line is
                    // added and leaves 0.
                    if (maxLen - len < 0) {
                        break;
                    }

                    maxLen -= len;
                    this.lines.add(line);
                }
            }
        } catch (IOException e) {
        } catch (Throwable th) {
            // On any throwable other than IOException, the reader is closed and the throwable
            // rethrown. After an IOException, the code falls through to the close below.
            try {
                bufferedReader.close();
            } catch (Throwable e) {
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (Throwable e) {
        }
    }
}
