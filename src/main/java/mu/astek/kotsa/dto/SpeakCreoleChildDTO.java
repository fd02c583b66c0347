/*
 * Mutable entry for one word: its id, its language, a male and a female audio string, and an
 * optional folder number. The only constructor fills every field except the folder number.
 */
package mu.astek.kotsa.dto;

import mu.astek.kotsa.enums.SpeakCreoleLanguageType;

public class SpeakCreoleChildDTO {
	private Integer speakCreoleId;
	private String word;
	private SpeakCreoleLanguageType language;
	private Integer folderNumber;
	private String audioMale;
	private String audioFemale;

	/**
	 * folderNumber stays null after construction and is set only through setFolderNumber. The
	 * audio fields are first cleared and then assigned through their setters. A subclass that
	 * overrides those setters is therefore called from this constructor before it is fully built.
	 */
	public SpeakCreoleChildDTO(Integer speakCreoleId, String word,
			String audioMale, String audioFemale, SpeakCreoleLanguageType language) {
		super();
		this.audioMale = null;
		this.audioFemale = null;
		this.folderNumber = null;
		this.speakCreoleId = speakCreoleId;
		this.word = word;
		this.setAudioMale(audioMale);
		this.setAudioFemale(audioFemale);
		this.speakCreoleId = speakCreoleId;
		this.language = language;
	}

	public Integer getSpeakCreoleId() {
		return speakCreoleId;
	}

	public void setSpeakCreoleId(Integer speakCreoleId) {
		this.speakCreoleId = speakCreoleId;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public SpeakCreoleLanguageType getLanguage() {
		return language;
	}

	public void setLanguage(SpeakCreoleLanguageType language) {
		this.language = language;
	}

	public Integer getFolderNumber() {
		return folderNumber;
	}

	public void setFolderNumber(Integer folderNumber) {
		this.folderNumber = folderNumber;
	}

	public String getAudioMale() {
		return audioMale;
	}

	public void setAudioMale(String audioMale) {
		this.audioMale = audioMale;
	}

	public String getAudioFemale() {
		return audioFemale;
	}

	public void setAudioFemale(String audioFemale) {
		this.audioFemale = audioFemale;
	}

}
