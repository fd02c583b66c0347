/*
 * Groups a header, its list of child entries and a category into one object. Nothing ties the
 * header's speakCreoleId to the children's ids, so matching them is left to callers.
 */
package mu.astek.kotsa.dto;

import java.util.List;

public class SpeakCreoleDTO {
	private SpeakCreoleHeaderDTO header;
	private List<SpeakCreoleChildDTO> children;
	private SpeakCreoleCategoryDTO category;

	public SpeakCreoleHeaderDTO getHeader() {
		return header;
	}

	public void setHeader(SpeakCreoleHeaderDTO header) {
		this.header = header;
	}

	public List<SpeakCreoleChildDTO> getChildren() {
		return children;
	}

	/**
	 * Stores the list reference as given, without copying it.
	 */
	public void setChildren(List<SpeakCreoleChildDTO> children) {
		this.children = children;
	}

	public SpeakCreoleCategoryDTO getCategory() {
		return category;
	}

	public void setCategory(SpeakCreoleCategoryDTO category) {
		this.category = category;
	}

}
