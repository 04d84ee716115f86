/*
 * Holds two lists of strings, audit versions and audit channels. Each list starts empty rather
 * than null, but a setter replaces the whole reference, so passing null to a setter leaves that
 * field null.
 */
package com.melladex.zjz.bean;

import java.util.ArrayList;
import java.util.List;

public class AuditConfig {

    private List<String> auditversion = new ArrayList<String>();

    private List<String> auditchannel = new ArrayList<String>();

    public List<String> getAuditversion() {
        return auditversion;
    }

    public void setAuditversion(List<String> auditversion) {
        this.auditversion = auditversion;
    }

    public List<String> getAuditchannel() {
        return auditchannel;
    }

    public void setAuditchannel(List<String> auditchannel) {
        this.auditchannel = auditchannel;
    }
}
