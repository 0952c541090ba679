package net.velnorel.client.data.model;

/**
 * One setting. The key is its identity: save() writes the value under the current key, so
 * after setKey the row under the old key stays. Values are stored as text and converted when
 * read; a default given to find is only a fallback for reading and is never stored.
 */
public class Property {

	private String key;
	private String value;
	private String defaultValue;

	public Property(String key, Object value) {
		this.key = key;
		this.value = value == null ? null : value.toString();
	}

	/** Never null: an absent key gives a Property with value null. */
	public static Property find(String key) {
		return find(key, null);
	}

	/** Never null: getValue() gives the default while the stored value is absent. */
	public static Property find(String key, Object defaultValue) {
		Property retVal = new Property(key, PersistentObject.queryValue("SELECT prop_value FROM property WHERE prop_key = ?", key));
		retVal.defaultValue = defaultValue == null ? null : defaultValue.toString();
		return retVal;
	}

	public void save() {
		synchronized (PersistentObject.class) {
			if (PersistentObject.update("UPDATE property SET prop_value = ? WHERE prop_key = ?", value, key) == 0) {
				PersistentObject.update("INSERT INTO property (prop_key, prop_value) VALUES (?, ?)", key, value);
			}
		}
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value != null ? value : defaultValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Never null; unset or unreadable text is FALSE. */
	public Boolean getValueAsBoolean() {
		return Boolean.valueOf(getValue() == null ? null : getValue().trim());
	}

	/** Text that is no number (for example "" or "12a") gives the default, or null without one. */
	public Integer getValueAsInteger() {
		Long retVal = getValueAsLong();
		if (retVal != null && retVal.longValue() == retVal.intValue()) {
			return Integer.valueOf(retVal.intValue());
		}
		retVal = parse(defaultValue);
		return retVal == null ? null : Integer.valueOf(retVal.intValue());
	}

	public Long getValueAsLong() {
		Long retVal = parse(value);
		return retVal != null ? retVal : parse(defaultValue);
	}

	private static Long parse(String text) {
		try {
			return text == null ? null : Long.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
