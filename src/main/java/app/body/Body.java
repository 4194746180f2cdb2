/*
 * A body supplies its own headers and writes its bytes to a stream.
 */
package app.body;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Represents a BODY.
 */
public interface Body {
	
		Map<String, String> headers();
	
		void writeTo(OutputStream out) throws IOException;
	
}
