/*
 * Holds only an id and a word, the same first two values a SpeakCreoleChildDTO carries, with no
 * link kept between them.
 */
package mu.astek.kotsa.dto;

public class SpeakCreoleHeaderDTO {
	private Integer speakCreoleId;
	private String word;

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

}
