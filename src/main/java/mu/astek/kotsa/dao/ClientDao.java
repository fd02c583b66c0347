/*
 * Reads clients from the local database together with their addresses, coordinates, categories,
 * phones, emails and products, and records or removes favorites. A private builder produces the
 * shared client SELECT ending in an open WHERE clause, and getClientPoints and getClientDetails
 * append conditions to it before running it. Each public method opens the helper, runs one
 * statement and closes the helper again before returning. Product names and descriptions are
 * chosen per row from the language held in SplashScreen.currentLanguage, falling back to the base
 * columns.
 */
package mu.astek.kotsa.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.ClientDTO;
import mu.astek.kotsa.dto.ClientProductDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class ClientDao {

    /**
     * Created once per DAO instance; each public method opens it before its statement and closes
     * it afterwards.
     */
    DatabaseHelper dbHelper;

    public ClientDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns one row per client and address, with coordinates, main category, a child and a
     * grandchild category, and a favorite flag. The bounding box is added only when all four
     * bounds are non-null, so a single null drops the whole box. The string ends inside the WHERE
     * clause, so callers add " AND ..." conditions and their own ORDER BY.
     */
    private String getClientPointQuery(Double minLat, Double minLng, Double maxLat, Double maxLng) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");

        sql.append(" 	client.clientId as clientId ");
        sql.append(" 	, client.name as clientName ");
        sql.append(" 	, client.name_fr as clientNameFr ");
        sql.append(" 	, client.name_sc as clientNameSc ");
        sql.append(" 	, client.name_pc as clientNamePc "); //Phonetic Chinese
        sql.append(" 	, client.clientType as clientType ");

        sql.append(" 	, addr.address1 as address1 ");
        sql.append(" 	, addr.address2 as address2 ");
        sql.append(" 	, addr.address3 as address3 ");
        sql.append(" 	, coord.latitude as latitude ");
        sql.append(" 	, coord.longitude as longitude ");

        sql.append(" 	, mainCat.categoryId as mainCatId ");
        sql.append(" 	, mainCat.name as mainCatName ");

        sql.append(" 	, cat.categoryId as catId ");
        sql.append(" 	, cat.name as catName ");

        sql.append(" 	, subCat.name as subCatName ");

        // The flag is the text 'True' or 'False', set by whether the left join to t_favorites
        // found a row, so readers compare strings rather than a boolean.
        sql.append("	, CASE WHEN f.clientId IS NULL THEN 'False' ELSE 'True' END as favorite ");
        sql.append(" FROM t_client client ");
        // These are inner joins: a client lacking an address, a coordinates row or an existing
        // main category is left out, and a client with several addresses appears once per address.
        sql.append(" JOIN t_address addr ON client.clientId = addr.clientId ");
        sql.append(" JOIN t_coordinates coord ON coord.coordinatesId = addr.coordinatesId ");
        sql.append(" JOIN ref_category mainCat on client.categoryId = mainCat.categoryId ");

        // cat is a category linked to the client whose parent is the main category; the scalar
        // subquery uses only its first row, and when none matches the cat columns are null.
        sql.append(" LEFT JOIN ref_category cat ON cat.categoryId = (SELECT clientCat.categoryId ");
        sql.append(" 		FROM t_client_category clientCat ");
        sql.append(" 		JOIN ref_category refcat ON clientCat.categoryId = refcat.categoryId ");
        sql.append(" 		WHERE clientCat.clientId = client.clientId ");
        sql.append(" 		AND clientCat.categoryId != client.categoryId ");
        sql.append(" 		AND refcat.parentId = client.categoryId ) ");

        // subCat is a linked category whose parent is cat, so it is null whenever cat is null.
        sql.append(" LEFT JOIN ref_category subCat ON subCat.categoryId = (SELECT clientCat.categoryId ");
        sql.append(" 		FROM t_client_category clientCat ");
        sql.append(" 		JOIN ref_category refcat ON clientCat.categoryId = refcat.categoryId ");
        sql.append(" 		WHERE clientCat.clientId = client.clientId ");
        sql.append(" 		AND clientCat.categoryId not in (client.categoryId, cat.categoryId) ");
        sql.append(" 		AND refcat.parentId = cat.categoryId ) ");

        sql.append(" LEFT JOIN t_favorites f on client.clientId = f.clientId ");

        // Always true, so every later condition, here and in callers, can begin with AND.
        sql.append(" WHERE 1=1 ");

        // Bounds are inclusive; with minLat -20.5 and maxLat -20.0, a client at latitude -20.5 is
        // kept and one at -20.6 is dropped.
        if (minLat != null && minLng != null && maxLat != null && maxLng != null) {
            sql.append(" AND coord.latitude >= " + minLat +  " ");
            sql.append(" AND coord.latitude <= " + maxLat + " ");
            sql.append(" AND coord.longitude >= " + minLng + " ");
            sql.append(" AND coord.longitude <= " + maxLng + " ");
        }

        return sql.toString();
    }


    /**
     * Each numeric filter is skipped when null or not above zero, and favorite applies only when
     * true. A null searchText adds no text filter, while an empty one gives the pattern "%%",
     * which matches any non-null name or address.
     */
    public Cursor getClientPoints(Integer mainCatId, Integer catId, Integer subCatId, Integer regionId, Double minLat, Double minLng,
                                  Double maxLat, Double maxLng, String searchText, Boolean favorite) {

        StringBuilder sql = new StringBuilder(getClientPointQuery(minLat, minLng, maxLat, maxLng));
        List<String> args = new ArrayList<>();

        if (mainCatId != null && mainCatId > 0) {
            sql.append(" AND client.categoryId=" + mainCatId + " ");
        }
        if (searchText != null) {
            // One copy of the pattern is bound per placeholder in the order they appear, so the
            // loop count must match the four ? marks; "port" becomes "%port%".
            String pattern = "%" + searchText + "%";
            sql.append(" AND ( client.name like ? ");
            sql.append("OR addr.address1 like ? ");
            sql.append("OR  addr.address2 like ? ");
            sql.append("OR  addr.address3 like ?) ");
            for (int i = 0; i < 4; i++) {
                args.add(pattern);
            }
        }
        // Relies on the left join to t_favorites in the base query; only clients with a favorite
        // row remain.
        if (favorite != null && favorite == true) {
            sql.append(" AND f.clientId IS NOT NULL ");
        }
        if (regionId != null && regionId > 0 ) {
            sql.append(" AND client.regionId =  " + regionId + " ");
        }

        // These test the joined aliases, so when set they also drop clients whose child or
        // grandchild category is null.
        if (catId != null && catId > 0 ) {
            sql.append(" AND  cat.categoryId = " + catId + " ");
        }

        if (subCatId != null && subCatId > 0 ) {
            sql.append(" AND  subCat.categoryId = " + subCatId + " ");
        }

        // Higher clientType values come first, then names in ascending order.
        sql.append(" ORDER BY client.clientType desc, client.name ");

        dbHelper.open();
        // With no search text the args list is empty, and null is passed instead of an empty
        // array.
        Cursor mCursor = dbHelper.executeQuery(sql.toString(), args.isEmpty() ? null : args.toArray(new String[0]));
        // The returned cursor is positioned on its first row, if any, so callers can read the
        // current row directly.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        dbHelper.close();

        return mCursor;
    }

    public Cursor getClientDetails(Integer clientId) {
        // All bounds are null, so no bounding box is applied and only the clientId condition
        // filters.
        StringBuilder sql = new StringBuilder(getClientPointQuery(null, null, null, null));
        sql.append(" AND client.clientId =  " + clientId);

        dbHelper.open();
        Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        dbHelper.close();

        return mCursor;
    }

    /**
     * Unlike the other methods here that return a cursor, the phone and email cursors are returned
     * without moveToFirst, so callers must position them.
     */
    public Cursor getClientPhones(Integer clientId) {
        String whereClause = " WHERE clientId =  " + clientId;
        dbHelper.open();
        Cursor mCursor = dbHelper.executeQuery(" SELECT phoneId, phone, phoneType FROM t_phone " + whereClause, null);
        dbHelper.close();

        return mCursor;
    }

    public Cursor getClientEmails(Integer clientId) {
        String whereClause = " WHERE clientId =  " + clientId;
        dbHelper.open();
        Cursor mCursor = dbHelper.executeQuery(" SELECT emailId, email, emailType FROM t_email " + whereClause, null);
        dbHelper.close();

        return mCursor;
    }

    /**
     * Builds one DTO per product row of the client, each with a new ClientDTO holding only the
     * given id. Returns an empty list when there are no rows or the cursor is null.
     */
    public List<ClientProductDTO> getClientProducts(Integer clientId) {

        List<ClientProductDTO> clientsProducts = new ArrayList<>();

        String whereClause = " WHERE cp.clientId =  " + clientId;
        dbHelper.open();
        Cursor cursor = dbHelper.executeQuery(" SELECT p.name as name " +
                ", p.name_fr as name_fr, p.name_sc as name_sc, p.name_pc as name_pc" + //Phonetics Chinese
                ", cp.description as description, cp.description_fr as description_fr" +
                ", cp.description_sc as description_sc, cp.description_pc as description_pc " +
                " FROM t_client_product cp " +
                " JOIN ref_product p on cp.productId = p.productId  " + whereClause, null);

        if (cursor != null) {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ClientProductDTO clientProduct = new ClientProductDTO();
                // The French name is checked only for null, while the French description and both
                // Chinese variants also reject the literal text "null"; for example,
                // description_sc stored as "null" falls back to description.
                if (SplashScreen.currentLanguage == LanguageType.français) {
                    if (cursor.getString(cursor.getColumnIndex("name_fr")) != null) {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name_fr")));
                    } else {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("description_fr")) != null
                            && !cursor.getString(cursor.getColumnIndex("description_fr")).equals("null")) {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description_fr")));
                    } else {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    }
                } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
                    if (cursor.getString(cursor.getColumnIndex("name_sc")) != null
                            && !cursor.getString(cursor.getColumnIndex("name_sc")).equals("null")) {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name_sc")));
                    } else {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("description_sc")) != null
                            && !cursor.getString(cursor.getColumnIndex("description_sc")).equals("null")) {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description_sc")));
                    } else {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    }
                } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
                    if (cursor.getString(cursor.getColumnIndex("name_pc")) != null
                            && !cursor.getString(cursor.getColumnIndex("name_pc")).equals("null")) {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name_pc")));
                    } else {
                        clientProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("description_pc")) != null
                            && !cursor.getString(cursor.getColumnIndex("description_pc")).equals("null")) {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description_pc")));
                    } else {
                        clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    }
                } else {
                    clientProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
                    clientProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                }


                ClientDTO client = new ClientDTO();
                client.setId(clientId);
                clientProduct.setClient(client);
                clientsProducts.add(clientProduct);

                cursor.moveToNext();
            }

            cursor.close();
        }

        dbHelper.close();

        return clientsProducts;
    }


    /**
     * Both region and category must match; the cursor holds every t_client column and is
     * positioned on its first row.
     */
    public Cursor fetchClientByRegionAndCat(Integer regionId, Integer categoryId) {
        StringBuffer sql = new StringBuffer();
        dbHelper.open();

        sql.append("SELECT * FROM t_client t").append(" WHERE t.categoryId= ").append(categoryId)
                .append(" AND ").append("t.regionId= ").append(regionId);

        Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        dbHelper.close();

        return mCursor;
    }

    /**
     * updated holds the Date.toString() text of the current time, not a numeric timestamp.
     */
    private ContentValues createContentValuesForFavourite(long clientId) {
        ContentValues values = new ContentValues();
        values.put("clientId", clientId);
        values.put("updated", new Date().toString());

        return values;
    }

    /**
     * Create a new row in database. If the row is successfully created return
     * the new row id . If error then return -1.
     */
    public long createFavorite(Integer clientId) {
        ContentValues values = createContentValuesForFavourite(clientId);
        dbHelper.open();
        long insert = dbHelper.insert("t_favorites", null, values);
        dbHelper.close();
        return insert;
    }

    /**
     * True only when at least one t_favorites row for the client was removed; false when the
     * client was not a favorite.
     */
    public boolean deleteFavourite(Integer clientId) {
        dbHelper.open();
        boolean deleted = dbHelper.delete("t_favorites", "clientId=" + clientId, null) > 0;
        dbHelper.close();
        return deleted;
    }

    /**
     * Returns whether t_client holds any row, not the count itself, by reading column 0 of the
     * COUNT result.
     */
    public boolean getClientCount() {
        dbHelper.open();
        Cursor totalClient = dbHelper.executeQuery("Select COUNT(clientId) from t_client", null);
        dbHelper.close();
        int count = totalClient.getInt(0);
        totalClient.close();
        if (count > 0) {
            return true;

        } else
            return false;
    }

    /**
     * LIMIT 2 caps the result at 0, 1 or 2, which is enough to tell none, one or several clients
     * apart without counting every row.
     */
    public Integer getClientSize() {
        dbHelper.open();
        Cursor mCursor = dbHelper.executeQuery("SELECT * FROM t_client limit 2", null);
        Integer size = 0;
        if (mCursor != null) {
            size = mCursor.getCount();

        }
        mCursor.close();
        dbHelper.close();

        return size;
    }

    /**
     * Reports only whether a client with that id exists; the cursor is closed and no row data is
     * returned.
     */
    public boolean fetchClientById(Integer clientId) {
        boolean exists = false;
        StringBuffer sql = new StringBuffer();
        dbHelper.open();

        sql.append("SELECT * FROM t_client t").append(" WHERE t.clientId= ").append(clientId);

        Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        if (mCursor.getCount() > 0)
            exists = true;
        mCursor.close();
        dbHelper.close();

        return exists;
    }
}
