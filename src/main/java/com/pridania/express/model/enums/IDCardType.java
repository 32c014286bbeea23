/*
 * Names three ID-card image kinds by string tag. getValue returns the constant whose tag equals
 * the input, or NULL for null or unmatched input. setType changes what later lookups match.
 */
package com.pridania.express.model.enums;

public enum IDCardType {
	imgInfo("imgInfo"),
	imgFront("imgFront"),
	imgPeople("imgPeople"),
	NULL(null),
	;

	private String type;

	IDCardType(String type) {
		this.type = type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public static IDCardType getValue(String value) {
		IDCardType[] types = IDCardType.values();
		for (IDCardType type : types) {
			if (value != null && value.equals(type.getType())) {
				return type;
			}
		}
		return NULL;
	}
}
