package com.melladex.zjz.bean.help;

/**
 * One help entry.
 */
public class HelpBean {
}
