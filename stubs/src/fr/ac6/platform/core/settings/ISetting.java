/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.core.settings;

/** A named setting with a value and a type (e.g. "internal" or "export"). */
public interface ISetting {

	public String getValue();

	public void setValue(String value);

	public String getType();

	public void setType(String type);
}
