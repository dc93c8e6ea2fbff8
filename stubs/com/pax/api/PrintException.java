// Stand-in for the PAX terminal's printer API, a device that can't be had here: only what this plugin uses.
package com.pax.api;

/**
 * Thrown by the printer; exceptionCode is the printer's status code, e.g. 0x02 for out of paper.
 */
public class PrintException extends Exception {
    public byte exceptionCode;

    public PrintException(byte exceptionCode) {
        super("printer error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
