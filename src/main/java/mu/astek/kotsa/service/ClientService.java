/*
 * Builds client map points and client detail records from ClientDao cursors, localising names and
 * formatting addresses, and switches favourite flags. The public getClientPoints overloads all
 * funnel into one private method. When a location and distance are both given, it first sends the
 * DAO a latitude/longitude box from Utilities.calculateAreaCoordinates, then keeps only rows whose
 * Utilities.getRadius from that location does not exceed the distance. Each row becomes a
 * ClientPointDTO through getClientPoint, which the single-client detail query also uses.
 * calculateCenterPoint reduces a list of points to its bounding-box corners.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.ClientDao;
import mu.astek.kotsa.dto.AddressDTO;
import mu.astek.kotsa.dto.ClientDetailsDTO;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.CoordinatesDTO;
import mu.astek.kotsa.dto.EmailDTO;
import mu.astek.kotsa.dto.PhoneDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.enums.EmailType;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.enums.PhoneType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class ClientService {

	/**
	 * Passed to Utilities.getFormattedAddress when each address is built.
	 */
	Context context;
	ClientDao clientDao;

	public ClientService(Context context) {
		this.context = context;
		this.clientDao = new ClientDao(context);
	}

	/**
	 * Get client points filtered by category, search term and favorite flag.
	 */
	public List<ClientPointDTO> getClientPoints(Context context, String searchTerm, RefCategoryDTO category,
			Boolean favorite) {
		// Only the category id is forwarded, in the main-category slot. A null category forwards a
		// null id.
		return getClientPoints(context, null, null, null, category == null ? null : category.getId(), null, null,
				searchTerm, favorite);
	}

	public List<ClientPointDTO> getClientPoints(Context context, Double distance, CoordinatesDTO userLocation,
			String searchTerm, RefCategoryDTO category, Boolean favorite) {

		return getClientPoints(context, distance, userLocation, null, category == null ? null : category.getId(), null,
				null, searchTerm, favorite);
	}

	public List<ClientPointDTO> getClientPoints(Context context, Double distance, CoordinatesDTO userLocation,
			Integer categoryId) {

		return getClientPoints(context, distance, userLocation, null, categoryId, null, null, null, null);
	}

	/**
	 * The only overload that forwards region, category and sub-category ids. It never filters by
	 * distance.
	 */
	public List<ClientPointDTO> getClientPoints(Context context, Integer mainCatId, Integer catId, Integer subCatId,
			Integer regionId, String searchText, Boolean favorite) {
		return getClientPoints(context, null, null, regionId, mainCatId, catId, subCatId, searchText, favorite);
	}

	private List<ClientPointDTO> getClientPoints(Context context, Double distance, CoordinatesDTO location,
			Integer regionId, Integer maincatId, Integer catId, Integer subCatId, String searchText, Boolean favorite) {
		List<ClientPointDTO> clientPoints = new ArrayList<ClientPointDTO>();
		Cursor cursor;
		Double minlat = null;
		Double minlng = null;
		Double maxlat = null;
		Double maxlng = null;

		// The box is computed only when both location and distance are present. Otherwise all four
		// bounds stay null and are passed to the DAO that way.
		if (location != null && distance != null) {
			List<CoordinatesDTO> areaCoors = Utilities.calculateAreaCoordinates(distance, location);
			// Element 0 is used as the minimum corner and element 1 as the maximum corner of the
			// box.
			minlat = areaCoors.get(0).getLatitude();
			minlng = areaCoors.get(0).getLongitude();
			maxlat = areaCoors.get(1).getLatitude();
			maxlng = areaCoors.get(1).getLongitude();
		}

		cursor = clientDao.getClientPoints(maincatId, catId, subCatId, regionId, minlat, minlng, maxlat, maxlng,
				searchText, favorite);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
			Double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
			// pt serves only the radius check below. getClientPoint reads the coordinates again on
			// its own.
			GeoPoint pt = getPoint(latitude, longitude);

			// userlocation validations
			if (location == null || distance == null) {
				// Without a location or a distance, every row the DAO returns is kept. The
				// continue skips the radius test.
				clientPoints.add(getClientPoint(cursor));
				cursor.moveToNext();
				continue;
			}

			// Rebuilt for every row from the same location, so the value never changes across the
			// loop.
			GeoPoint currentGeoPoint = getPoint(location.getLatitude(), location.getLongitude());

			Double radius = Utilities.getRadius(currentGeoPoint, pt);
			// Rows strictly farther away than distance are skipped, and a point exactly at
			// distance is kept. The box query only narrows the candidates, and this test makes the
			// final decision.
			if (radius > distance) {
				cursor.moveToNext();
			} else {
				clientPoints.add(getClientPoint(cursor));
				cursor.moveToNext();
			}
		}

		cursor.close();
		return clientPoints;
	}

	/**
	 * true inserts a favourite row and false deletes it. A null Boolean throws on unboxing.
	 */
	public void addToFavorite(Integer clientId, Boolean isFavorite) {
		if (isFavorite) {
			clientDao.createFavorite(clientId);
		} else {
			clientDao.deleteFavourite(clientId);
		}

	}

	public void insertFavorites(Context context, Integer clientId) {
		clientDao.createFavorite(clientId);

	}

	public void deleteFavorites(Context context, Integer clientId) {
		clientDao.deleteFavourite(clientId);
	}

	/**
	 * Maps the row the cursor is currently on and does not move the cursor. A translated name
	 * column replaces clientName only when Utilities.isNullOrEmpty rejects it, so a blank
	 * translation falls back to the base name.
	 */
	private ClientPointDTO getClientPoint(Cursor cursor) {
		ClientPointDTO clientPointDTO = new ClientPointDTO();
		Double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		Double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		GeoPoint pt = getPoint(latitude, longitude);

		clientPointDTO.setClientId(cursor.getInt(cursor.getColumnIndex("clientId")));
		clientPointDTO.setClientName(cursor.getString(cursor.getColumnIndex("clientName")));

		if (SplashScreen.currentLanguage == LanguageType.français) {
			String clientNameFr = cursor.getString(cursor.getColumnIndex("clientNameFr"));
			if (!Utilities.isNullOrEmpty(clientNameFr)) {
				clientPointDTO.setClientName(clientNameFr);
			}
		} else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
			String clientNameSc = cursor.getString(cursor.getColumnIndex("clientNameSc"));

			if (!Utilities.isNullOrEmpty(clientNameSc)) {
				clientPointDTO.setClientName(clientNameSc);
			}
		} else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
			String clientNamePc = cursor.getString(cursor.getColumnIndex("clientNamePc"));
			if (!Utilities.isNullOrEmpty(clientNamePc)) {
				clientPointDTO.setClientName(clientNamePc);
			}
		}

		clientPointDTO.setCategoryId(cursor.getInt(cursor.getColumnIndex("mainCatId")));
		clientPointDTO.setCategory(cursor.getString(cursor.getColumnIndex("catName")));
		clientPointDTO.setSubCategory(cursor.getString(cursor.getColumnIndex("subCatName")));
		// The stored text is upper-cased before ClientType.valueOf, so lower-case values match
		// upper-case constant names. A value with no matching constant throws
		// IllegalArgumentException, and a null value throws from toUpperCase.
		clientPointDTO.setType(ClientType.valueOf(cursor.getString(cursor.getColumnIndex("clientType")).toUpperCase()));
		// Boolean.parseBoolean gives true only for the text "true", ignoring case. "1", null or
		// anything else gives false.
		clientPointDTO.setFavorite(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("favorite"))));

		clientPointDTO.setPoint(pt);

		AddressDTO address = new AddressDTO();

		// Each address line is kept only when it is non-null and is not the literal text "null" in
		// any case. Rejected lines stay unset on the AddressDTO.
		if (cursor.getString(cursor.getColumnIndex("address1")) != null
				&& !cursor.getString(cursor.getColumnIndex("address1")).equalsIgnoreCase("null")) {
			address.setAddress1(cursor.getString(cursor.getColumnIndex("address1")));
		}
		if (cursor.getString(cursor.getColumnIndex("address2")) != null
				&& !cursor.getString(cursor.getColumnIndex("address2")).equalsIgnoreCase("null")) {
			address.setAddress2(cursor.getString(cursor.getColumnIndex("address2")));
		}
		if (cursor.getString(cursor.getColumnIndex("address3")) != null
				&& !cursor.getString(cursor.getColumnIndex("address3")).equalsIgnoreCase("null")) {
			address.setAddress3(cursor.getString(cursor.getColumnIndex("address3")));
		}

		clientPointDTO.setAddress(Utilities.getFormattedAddress(address, context));
		return clientPointDTO;
	}

	private GeoPoint getPoint(Double latitude, Double longitude) {
		// GeoPoint takes microdegrees, so degrees are scaled by 1,000,000 and cast to int, which
		// truncates toward zero. For example, 12.3456789 becomes 12345678.
		return new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
	}

	/**
	 * Assembles one client from four DAO queries: the point row, phones, products and emails. When
	 * the phone or email cursor is null, that list stays empty.
	 */
	public ClientDetailsDTO getClientDetails(Integer clientId) {

		ClientDetailsDTO clientDetailsDto = new ClientDetailsDTO();

		// Client Point
		Cursor clientPointCursor = clientDao.getClientDetails(clientId);

		// getClientPoint reads from the cursor's current position, so the cursor from
		// getClientDetails must already be on the client's row.
		clientDetailsDto.setClientPointDTO(getClientPoint(clientPointCursor));

		clientPointCursor.close();

		// Client Phones
		Cursor phoneCursor = clientDao.getClientPhones(clientId);
		List<PhoneDTO> phones = new ArrayList<PhoneDTO>();

		if (phoneCursor != null) {

			phoneCursor.moveToFirst();

			while (!phoneCursor.isAfterLast()) {
				PhoneDTO phoneDTO = new PhoneDTO();

				String phone = phoneCursor.getString(phoneCursor.getColumnIndex("phone"));
				Integer phoneId = phoneCursor.getInt(phoneCursor.getColumnIndex("phoneId"));
				String phoneType = phoneCursor.getString(phoneCursor.getColumnIndex("phoneType"));
				// A phone is added only when the number, id and type are present and neither the
				// number nor the type is the text "null". A number that merely contains "null" is
				// also rejected. PhoneType.valueOf needs the stored type to match a constant name
				// exactly.
				if (!phone.equals(null) && !phone.equalsIgnoreCase("null") && !phone.contains("null")) {
					phoneDTO.setPhone(phone);
				}
				if (!phoneId.equals(null) && !phone.contains("null"))
					phoneDTO.setPhoneId(phoneId);
				if (!phoneType.equals(null) && !phoneType.equalsIgnoreCase("null") && !phone.contains("null"))
					phoneDTO.setPhoneType(PhoneType.valueOf(phoneType));

				if (!phone.equals(null) && !phone.equalsIgnoreCase("null") && !phoneId.equals(null)
						&& !phoneType.equals(null) && !phoneType.equalsIgnoreCase("null") && !phone.contains("null"))
					phones.add(phoneDTO);

				phoneCursor.moveToNext();

			}
			phoneCursor.close();
		}
		clientDetailsDto.setPhones(phones);

		// Client Products
		clientDetailsDto.setProducts(clientDao.getClientProducts(clientId));

		// Emails
		Cursor emailCursor = clientDao.getClientEmails(clientId);
		List<EmailDTO> emails = new ArrayList<EmailDTO>();

		if (emailCursor != null) {
			emailCursor.moveToFirst();

			while (!emailCursor.isAfterLast()) {
				EmailDTO email = new EmailDTO();
				Integer emailId = emailCursor.getInt(emailCursor.getColumnIndex("emailId"));
				String emailAdd = emailCursor.getString(emailCursor.getColumnIndex("email"));
				EmailType emailType;
				// An emailType stored as the text "null" leaves the type unset. Any other value
				// must match an EmailType constant name exactly. An email is kept only when its
				// address is not the text "null" in any case.
				if (!emailCursor.getString(emailCursor.getColumnIndex("emailType")).equals("null")) {
					emailType = EmailType.valueOf(emailCursor.getString(emailCursor.getColumnIndex("emailType")));
					email.setEmailType(emailType);
				} else {
					email.setEmailType(null);
				}
				if (!emailId.equals(null))
					email.setEmailId(emailId);

				if (!emailAdd.equals(null) && !emailAdd.equalsIgnoreCase("null"))
					email.setEmail(emailAdd);

				if (!emailId.equals(null) && !emailAdd.equals(null) && !emailAdd.equalsIgnoreCase("null"))
					emails.add(email);

				emailCursor.moveToNext();
			}
			emailCursor.close();
		}

		clientDetailsDto.setEmails(emails);
		return clientDetailsDto;
	}

	public boolean fetchClientByRegionAndCat(Context context, Integer regionId, Integer categoryId) {

		Cursor clientCursor = clientDao.fetchClientByRegionAndCat(regionId, categoryId);

		clientCursor.moveToFirst();
		// true when the query returned at least one row.
		boolean exists = (clientCursor.getCount() == 0) ? false : true;
		clientCursor.close();
		return exists;
	}

	/**
	 * Returns two GeoPoints, (minLat, minLon) and (maxLat, maxLon), over all the points, or null
	 * when there are none. With favorit true the given list is used. Otherwise all points of the
	 * category are fetched with no search or favourite filter. Example in E6 units: points
	 * (1000000, 5000000) and (3000000, 2000000) give the corners (1000000, 2000000) and (3000000,
	 * 5000000).
	 */
	public List<GeoPoint> calculateCenterPoint(Context context, RefCategoryDTO categoryDTO,
			List<ClientPointDTO> favoritClientPoints, boolean favorit) {
		List<GeoPoint> geoPoints = null;
		List<ClientPointDTO> clientPoints;

		if (favorit) {
			clientPoints = favoritClientPoints;
		} else {
			clientPoints = getClientPoints(context, null, categoryDTO, null);
		}

		if (clientPoints.size() != 0) {
			// Seeding min and max from the first point avoids sentinel values. The loop then
			// revisits that point without changing the result.
			int minLat = clientPoints.get(0).getPoint().getLatitudeE6();
			int maxLat = clientPoints.get(0).getPoint().getLatitudeE6();
			int minLon = clientPoints.get(0).getPoint().getLongitudeE6();
			int maxLon = clientPoints.get(0).getPoint().getLongitudeE6();

			for (ClientPointDTO clientPointDTO : clientPoints) {
				int lat = clientPointDTO.getPoint().getLatitudeE6();
				int lon = clientPointDTO.getPoint().getLongitudeE6();
				maxLat = Math.max(lat, maxLat);
				minLat = Math.min(lat, minLat);
				maxLon = Math.max(lon, maxLon);
				minLon = Math.min(lon, minLon);
			}
			geoPoints = new ArrayList<GeoPoint>();
			geoPoints.add(new GeoPoint(minLat, minLon));
			geoPoints.add(new GeoPoint(maxLat, maxLon));
			return geoPoints;
		} else {
			return geoPoints;
		}

	}

	/**
	 * Both methods delegate to ClientDao and return its answer unchanged.
	 */
	public Integer getClientSize() {
		return clientDao.getClientSize();
	}

	public boolean clientExists(Integer clientId) {
		return clientDao.fetchClientById(clientId);
	}

}
