/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.core.settings;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings of a package, by key. */
public class SettingStore {

	private final Map<String, ISetting> settings = new LinkedHashMap<>();

	/** Add a new setting under the key */
	public void addNewSetting(String key, String name, String value, String type) {
		addSetting(key, new Setting(name, value, type));
	}

	/** Add or replace the setting under the key */
	public void addSetting(String key, ISetting setting) {
		settings.put(key, setting);
	}

	/** @return the setting under the key, or null */
	public ISetting getSetting(String key) {
		return settings.get(key);
	}

	/** @return the map the store keeps its settings in */
	public Map<String, ISetting> getMapInternalSettings() {
		return settings;
	}
}
