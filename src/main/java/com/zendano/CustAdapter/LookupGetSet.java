package com.zendano.CustAdapter;

/** One entry of a lookup: occupations have only a name, resident statuses a name and a code. */
public class LookupGetSet {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The text that setSpinText matches: the code where the entry has one, else the name. */
    @Override
    public String toString() {
        return code != null ? code : name;
    }
}
