/*
 * Logs the String.format output, prefixed by [category], at WARNING with its throwable to the ic2
 * logger.
 */
package ic2.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger = Logger.getLogger("ic2");

    public void warn(LogCategory category, Throwable t, String format, Object... args) {
        this.logger.log(Level.WARNING, "[" + category + "] " + String.format(format, args), t);
    }
}
