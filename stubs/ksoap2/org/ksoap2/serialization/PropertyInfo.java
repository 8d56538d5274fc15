/*
 * Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo, which the package registries here
 * do not serve. It holds only what this app uses: a property's name and value, which
 * com.zendano.Common.AndroidUtils sends as one child element of the SOAP request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
