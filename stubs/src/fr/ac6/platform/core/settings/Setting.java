/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.core.settings;

public class Setting implements ISetting {

	private String name;
	private String value;
	private String type;

	/** Constructor */
	public Setting(String name, String value, String type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}
}
