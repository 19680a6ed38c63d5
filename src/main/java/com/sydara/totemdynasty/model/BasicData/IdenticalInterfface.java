/*
 * Contract for objects that report whether they match a variable list of strings.
 */
package com.sydara.totemdynasty.model.BasicData;

public interface IdenticalInterfface {
    public boolean isIdentified(String ... strings);
}
