package model2;

public enum CountryCode {
	SERBIA(1000),
	BULGARIA(1510),
	BIH(1540),
	UNKNOWN(null);

	private Integer dialCode;
	private CountryCode(Integer dialCode) {
		this.dialCode = dialCode;
	}

	/**
	 * Null or unmatched codes give UNKNOWN; UNKNOWN itself never matches, since its code is null.
	 */
	public static CountryCode fromDialCode(Integer dialCode) {
		if (dialCode == null) return UNKNOWN;
		for (CountryCode countryCode : values()) {
			if (dialCode.equals(countryCode.getDialCode())) {
				return countryCode;
			}
		}
		return UNKNOWN;
	}

	public Integer getDialCode() {
		return dialCode;
	}
}
