package com.melladex.zjz.log;

/**
 * Finds where a log call came from.
 */
public class SystemUtil {

    /**
     * The stack element of the code that called L; null when it cannot be found.
     */
    public static StackTraceElement getStackTrace() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        boolean inLogger = false;
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            boolean ours = cls.equals(L.class.getName()) || cls.equals(SystemUtil.class.getName());
            if (ours) {
                inLogger = true;
            } else if (inLogger) {
                return element;
            }
        }
        return null;
    }
}
