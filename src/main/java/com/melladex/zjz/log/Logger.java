/*
 * Turns each Printer call into one android.util.Log line. The twelve level methods differ only in
 * the level they pass. The Object forms go through text, the pattern forms go through format, and
 * json pretty-prints its input and logs at Debug. All of them end in log, which checks the switch,
 * builds the tag and the calling place, and picks the Log method for the level.
 */
package com.melladex.zjz.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Printer on android.util.Log. The tag is L.configTagPrefix plus the calling class, the message
 * starts with the calling place; nothing is written while L.configAllowLog is false.
 */
public class Logger implements Printer {

    private void log(LogType type, StackTraceElement element, String msg) {
        if (!L.configAllowLog) {
            return;
        }
        String tag = L.configTagPrefix;
        String place = "";
        if (element != null) {
            String cls = element.getClassName();
            // lastIndexOf gives -1 for a name with no dot, so the whole name is kept; a nested
            // class keeps its $ part, as in Outer$Inner.
            tag += cls.substring(cls.lastIndexOf('.') + 1);
            place = element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ") ";
        }
        String text = place + msg;
        switch (type) {
            case Verbose:
                Log.v(tag, text);
                break;
            case Debug:
                Log.d(tag, text);
                break;
            case Info:
                Log.i(tag, text);
                break;
            case Warn:
                Log.w(tag, text);
                break;
            case Error:
                Log.e(tag, text);
                break;
            case Wtf:
                Log.wtf(tag, text);
                break;
        }
    }

    // Without arguments the text is logged as it is.
    private static String format(String pattern, Object... args) {
        // A literal % in text logged without arguments needs no escaping. With arguments, a
        // pattern that does not fit them makes String.format throw, and nothing here catches that.
        return args.length == 0 ? pattern : String.format(pattern, args);
    }

    /**
     * A Throwable becomes its full stack trace, causes included, rather than just its message. A
     * null object becomes the text "null".
     */
    private static String text(Object object) {
        if (object instanceof Throwable) {
            return Log.getStackTraceString((Throwable) object);
        }
        return String.valueOf(object);
    }

    @Override
    public void v(StackTraceElement element, Object object) {
        log(LogType.Verbose, element, text(object));
    }

    @Override
    public void v(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Verbose, element, format(pattern, args));
    }

    @Override
    public void d(StackTraceElement element, Object object) {
        log(LogType.Debug, element, text(object));
    }

    @Override
    public void d(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Debug, element, format(pattern, args));
    }

    @Override
    public void i(StackTraceElement element, Object object) {
        log(LogType.Info, element, text(object));
    }

    @Override
    public void i(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Info, element, format(pattern, args));
    }

    @Override
    public void w(StackTraceElement element, Object object) {
        log(LogType.Warn, element, text(object));
    }

    @Override
    public void w(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Warn, element, format(pattern, args));
    }

    @Override
    public void e(StackTraceElement element, Object object) {
        log(LogType.Error, element, text(object));
    }

    @Override
    public void e(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Error, element, format(pattern, args));
    }

    @Override
    public void wtf(StackTraceElement element, Object object) {
        log(LogType.Wtf, element, text(object));
    }

    @Override
    public void wtf(StackTraceElement element, String pattern, Object... args) {
        log(LogType.Wtf, element, format(pattern, args));
    }

    /**
     * Pretty-prints valid JSON; anything else is logged as it is.
     */
    @Override
    public void json(StackTraceElement element, String json) {
        // Only input that starts with { or [ after trimming is parsed. Other text, and text that
        // fails to parse, is logged unchanged and untrimmed. toString(4) indents each nesting
        // level by four spaces, and a null json reaches log as "null".
        String text = json;
        if (json != null) {
            try {
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(4);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        log(LogType.Debug, element, String.valueOf(text));
    }
}
