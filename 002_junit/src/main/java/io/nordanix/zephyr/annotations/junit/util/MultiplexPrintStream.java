/*
 * PrintStream that forwards every written byte to the wrapped stream and also copies it into a
 * buffer for the current thread. Output from each test thread can then be collected separately.
 * NordanixJUnitHandlerImpl installs it as System.out and System.err, drains the calling thread's
 * buffer after each test, and restores the wrapped stream at the end of the run.
 */
package io.nordanix.zephyr.annotations.junit.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.PrintStream;

/**
 * Decorator around {@link PrintStream} that writes the same output to a local thread variable, so that the output
 * can be later printed to junit report.
 */
public class MultiplexPrintStream extends PrintStream implements Appendable, Closeable {

    /**
     * A buffer is created the first time a thread writes or reads, and only that thread sees it.
     */
    private final ThreadLocal<ByteArrayOutputStream> nordanixOutput = ThreadLocal.withInitial(ByteArrayOutputStream::new);
    private final PrintStream originalPrintStream;

    public MultiplexPrintStream(PrintStream printStream) {
        super(printStream);

        this.originalPrintStream = printStream;
    }

    public PrintStream getOriginalPrintStream() {
        return originalPrintStream;
    }

    public String getOutputContentAndReset() {
        ByteArrayOutputStream stream = getOutputStream();
        // Decodes with the platform default charset.
        String outputContent = stream.toString();
        // Clears the buffer so the next test on this thread starts empty.
        stream.reset();
        return outputContent;
    }

    private ByteArrayOutputStream getOutputStream() {
        return nordanixOutput.get();
    }

    @Override
    public void write(int b) {
        // Copies to the thread's buffer first, then forwards to the wrapped stream.
        getOutputStream().write(b);
        super.write(b);
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        getOutputStream().write(buf, off, len);
        super.write(buf, off, len);
    }
}
