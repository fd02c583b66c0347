/*
 * Pairs a category id, 0 until set, with its display name, which is null until set.
 */
package mu.astek.kotsa.dto;

/**
 * A category of the Speak Creole phrases.
 */
public class SpeakCreoleCategoryDTO {
	private int speakCreoleCatId;
	private String name;

	public int getSpeakCreoleCatId() {
		return speakCreoleCatId;
	}

	public void setSpeakCreoleCatId(int speakCreoleCatId) {
		this.speakCreoleCatId = speakCreoleCatId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
