// Replacement for ksoap2-android's SoapObject: a named element with ordered properties, each a
// nested SoapObject or a String. toString gives name{prop=value; ...}.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds PropertyInfo entries in order, added whole and read only by index, unlike ksoap2's
 * SoapObject, which also adds and finds them by name.
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties)
			text.append(property.getName()).append('=').append(property.getValue()).append("; ");
		return text.append('}').toString();
	}
}
