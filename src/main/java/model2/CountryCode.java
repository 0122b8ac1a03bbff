/*
 * Maps numeric country codes to constants; fromCode scans values in order, returning UNKNOWN for
 * null or unmatched codes, so 1510 gives BULGARIA.
 */
package model2;

public enum CountryCode {
	SERBIA(1000),
	BULGARIA(1510),
	BIH(1540),
	UNKNOWN(null);

	private Integer code;
	private CountryCode(Integer code) {
		this.code = code;
	}

	public static CountryCode fromCode(Integer code) {
		if (code == null) return UNKNOWN;
		for (CountryCode countryCode : values()) {
			if (code.equals(countryCode.getCode())) {
				return countryCode;
			}
		}
		return UNKNOWN;
	}

	public Integer getCode() {
		return code;
	}
}
