/*
 * Abstracts opening a named asset file as a stream of bytes.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.io.IOException;
import java.io.InputStream;

public interface AssetOpener {
    InputStream open(String fileName) throws IOException;
}
