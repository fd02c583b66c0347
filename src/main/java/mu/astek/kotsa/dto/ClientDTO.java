/*
 * Mutable record of a client: English and French names and descriptions, a client type, and a
 * region and a category object. It can be built empty and filled through setters, or built whole
 * with the eight-argument constructor.
 */
package mu.astek.kotsa.dto;

import mu.astek.kotsa.enums.ClientType;

public class ClientDTO {
	private Integer id;
	private String name;
	private String description;
	private ClientType type;
	private RefRegionDTO region;
	private RefCategoryDTO category;
	private String nameFR;
	private String descriptionFR;

	/**
	 * Leaves every field null, ready to be filled through the setters.
	 */
	public ClientDTO() {
	}

	/**
	 * The parameters come in a different order from the fields: name, nameFR, description,
	 * descriptionFR, then type, region and category. All four text parameters are Strings, so
	 * swapping them at a call site still compiles but mixes up the languages.
	 */
	public ClientDTO(final Integer clientId, final String name,
			final String nameFR, final String description,
			final String descriptionFR, final ClientType type,
			final RefRegionDTO region, final RefCategoryDTO category) {
		this.id = clientId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.region = region;
		this.category = category;
		this.nameFR = nameFR;
		this.descriptionFR = descriptionFR;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public RefRegionDTO getRegion() {
		return region;
	}

	public void setRegion(RefRegionDTO region) {
		this.region = region;
	}

	public RefCategoryDTO getCategory() {
		return category;
	}

	public void setCategory(RefCategoryDTO category) {
		this.category = category;
	}

	public ClientType getType() {
		return type;
	}

	public void setType(ClientType type) {
		this.type = type;
	}

	public String getNameFR() {
		return nameFR;
	}

	public void setNameFR(String nameFR) {
		this.nameFR = nameFR;
	}

	public String getDescriptionFR() {
		return descriptionFR;
	}

	public void setDescriptionFR(String descriptionFR) {
		this.descriptionFR = descriptionFR;
	}

}
