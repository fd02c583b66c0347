/*
 * Pulls reference data, client listings, ads, splash screens and images from remote SOAP and HTTP
 * endpoints, and loads them into the local SQLite database. Download methods build a URL from the
 * endpoint fields plus an optional update date, then hand it to UnZipper with a target folder name
 * ("tempXml", "adMob", "splashXml"); the extract methods later read XML files from those same
 * folder prefixes, so each extract depends on its download having run first. Parsed values go
 * through sqlText or sqlNumber before being spliced into INSERT OR REPLACE or DELETE statements,
 * and getNodeValue supplies the literal text "null" for absent elements. Progress goes to a
 * DownloadProgressListener, and several methods map their work onto a sub-band of one shared 0–100
 * bar. Each method that writes to the database opens its own DatabaseHelper and closes it in a
 * finally block.
 */
package mu.astek.kotsa.webservicehelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.asynctasks.GetGMapCacheTask;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.enums.DeviceType;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.enums.PhoneType;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.RegionService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.DownloaderThread;
import mu.astek.kotsa.utils.HexStringConverter;
import mu.astek.kotsa.utils.ImageDownloader;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.UnZipper;
import mu.astek.kotsa.utils.Utilities;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no state between calls apart from the Context and the endpoint strings, so one instance
 * can be reused for any sequence of calls; no method depends on an earlier call on the same
 * instance.
 */
public class WebServiceHelper {

	/**
	 * Serves both as the SOAP namespace and as the prefix of every SOAP action, so the action for
	 * "listAllImages" is this value with "listAllImages" appended directly, with no separator
	 * added.
	 */
	private String NAMESPACE = "http://webservice.vendor.example";
	/**
	 * Base for the plain GET endpoints (downloadDbSize, downloadImageSize, downloadZipImages,
	 * downloadInfoImages, downloadAdMobImages), and the address that isJavaWebServiceReachable
	 * probes.
	 */
	public String webServiceURL = "http://ws.vendor.example/ws/";
	/**
	 * Computed once from webServiceURL's initial value when the instance is created, so assigning
	 * a new webServiceURL later does not change it; the SOAP methods append their method name to
	 * it to form the endpoint URL.
	 */
	public String NewURL = webServiceURL + "services/WS/";
	/**
	 * Base for the script endpoints (main.php, maps.php, ref.php, updater.php and the others) and
	 * the address that isPhpWebServiceReachable probes; IMGPRO and XMLPRO are the path segments
	 * appended to it.
	 */
	public String KOTSAURL = "http://www.app.example/zipper/";
	public String IMGPRO = "imgpro/";
	public String XMLPRO = "xmlpro/";
	
	/**
	 * Passed to every DatabaseHelper, to CategoryService and RegionService, and to UnZipper, so it
	 * must be a Context that stays usable for the whole duration of a call.
	 */
	private Context context;
	
	/**
	 * Create a new WebServiceHelper
	 * @param context
	 */
	public WebServiceHelper(Context context) {
		// Only stores the context; no network or database work happens until a method is called.
		this.context = context;
	}

	/**
	 * Download the images of the given clients
	 * @param listClient
	 */
	public void downloadClientImages(List<Integer> listClient, String lastUpdated, Double imageSize, DownloadProgressListener mListener) {

	    // Uses the Commons HttpClient API so that the ids can be posted as repeated form
	    // parameters in a single request.
	    HttpClient client = new HttpClient();
	    // The archive is returned by main.php under the image path segment; the request body is
	    // built up before executeMethod sends it.
	    PostMethod method = new PostMethod(KOTSAURL +IMGPRO+"main.php");

	    // Add updateDate only when lastUpdated is not null
	    if (lastUpdated != null)
		method.addParameter("updateDate", lastUpdated);

	    // add all client Ids to the list to download
	    for (Integer i : listClient) {
		// Each id becomes its own "clientId[]" form field, so ids 4 and 9 are sent as clientId[]=4
		// and clientId[]=9. An empty list sends no ids, and then only updateDate is posted, if it
		// was given.
		method.addParameter("clientId[]", i.toString());
	    }

	    try {


		// Running count of bytes received, used only to compute the progress percentage.
		long total = 0;
		// The returned status code is not checked; the body is streamed to disk whatever the
		// status.
		client.executeMethod(method);

		InputStream is = method.getResponseBodyAsStream();
		// The archive goes to one fixed temp file under the external cache directory, so each call
		// overwrites the previous download.
		OutputStream out=new FileOutputStream(SplashScreen.externalCacheDir+"/Kotsa/tempImages");

		// Download the zip file

		byte buf[]=new byte[16384];

		// Reads in 16 KB chunks until the stream reports end of input.
		do {
		    int numread = is.read(buf);
		    total += numread;

		    // Progress is measured against three quarters of imageSize, so it reaches 100 once 75%
		    // of the expected bytes have arrived. With imageSize 4000 the divisor is 3000: after
		    // 1500 bytes the value is 50, after 3000 it is 100.
		    double progress = ((double) total
			    / (imageSize - (imageSize/4)) * 100);

		    // Publishing the progress....
		    if (imageSize > 0) // only if total length is known
			if(progress < 101){
			    // Values of 101 and above are not forwarded, so the listener never sees
			    // percentages such as 130 when more bytes arrive than the estimate predicted.
			    mListener.onProgress((int) (progress));
			}

		    // read returns -1 at end of stream; the break sits before the write so a negative
		    // length is never passed to write.
		    if (numread <= 0)
			break;
		    out.write(buf, 0, numread);

		} while (true);

		is.close();
		out.close();
	    } catch (Exception e) {
		// Failures are printed and not rethrown, so the caller cannot tell a failed download from
		// a successful one.
		System.err.println(e);
	    } finally {
		// Runs whether or not the download step succeeded: the connection is released and the
		// fixed temp file is handed to UnZipper.decompress in every case.
		method.releaseConnection();

		UnZipper.decompress(SplashScreen.externalCacheDir+"/Kotsa/tempImages", null, context,"",null);

	    }

	}

	/**
	 * Download and update adMobs depending on device type
	 * @param deviceType
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void downloadAdMobs(DeviceType deviceType, String lastUpdated) throws IOException, XmlPullParserException {

		// One database connection serves every ad row in the response; the finally block closes it
		// even when the SOAP call or parsing throws.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.open();

		try {
			// CREATE THE SOAP REQUEST

			final String ADMOBS_METHOD_NAME = "listCurrentAdMob";

			// The SOAP operation is listCurrentAdMob, and both the action and the endpoint URL are
			// derived from that name.
			SoapObject request = new SoapObject(NAMESPACE, ADMOBS_METHOD_NAME);
			final String ADMOBS_SOAP_ACTION = NAMESPACE + ADMOBS_METHOD_NAME;
			final String ADMOBS_URL = NewURL + ADMOBS_METHOD_NAME;

			// Include the Device Type
			PropertyInfo typeProperty = new PropertyInfo();
			// The device type is sent as its enum string under the parameter name "type".
			typeProperty.setName("type");
			typeProperty.setValue(deviceType.toString());
			request.addProperty(typeProperty);

			// updateDate is declared with type Date.class but carries the caller's string
			// unchanged, and it may be null.
			PropertyInfo dateProperty = new PropertyInfo();
			dateProperty.setName("updateDate");
			dateProperty.setValue(lastUpdated);
			dateProperty.setType(Date.class);
			request.addProperty(dateProperty);

			// SOAP 1.1 envelope; the request object becomes its outgoing body.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(ADMOBS_URL);
			// Blocking network call; IOException and XmlPullParserException propagate out of this
			// method after the finally block closes the database.
			androidHttpTransport.call(ADMOBS_SOAP_ACTION, envelope);

			// The response body is read as a SoapObject whose properties are the individual ad
			// records.
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

			// LOOP ON EACH RESULT
			for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {

				// Each property is one ad record; null entries are skipped instead of being
				// written.
				SoapObject adMob = (SoapObject) resultsRequestSOAP.getProperty(i);
				if (adMob != null){

					StringBuilder insertOrReplaceAdMob = new StringBuilder();

					// The record is read field by field from its toString() form through
					// matchPattern. A non-numeric id throws NumberFormatException, which stops
					// processing of all the records that follow.
					Integer adMobId = Integer.parseInt(matchPattern("adMobId", adMob.toString()));

					// INSERT OR REPLACE makes a row that conflicts on a unique key replace the
					// existing row, so repeated downloads overwrite the stored ad instead of
					// adding duplicates.
					insertOrReplaceAdMob.append(" INSERT OR REPLACE INTO t_admob (adMobId, startDate, endDate, ");
					insertOrReplaceAdMob.append(" adType, adParameter, picture, lastDateShown) ");
					insertOrReplaceAdMob.append(" VALUES ( ");

					insertOrReplaceAdMob.append(adMobId+ ", ");
					insertOrReplaceAdMob.append(sqlText(matchPattern("startString", adMob.toString())) + ", ");
					insertOrReplaceAdMob.append(sqlText(matchPattern("endString", adMob.toString())) + " ,");
					insertOrReplaceAdMob.append(sqlText(matchPattern("adType", adMob.toString())) + " ,");
					insertOrReplaceAdMob.append(sqlText(matchPattern("adParameter", adMob.toString())) + " ,");
					insertOrReplaceAdMob.append(sqlText(matchPattern("picture", adMob.toString()))+ " ,");
					// Concatenating null with a string gives the text "null", so lastDateShown is
					// written as SQL NULL for every downloaded ad.
					insertOrReplaceAdMob.append(null + ");");

					dbHelper.executeSql(insertOrReplaceAdMob.toString());
				}
			}
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Returns the server's Content-Length as a Double. URLConnection reports -1 when the length is
	 * not known, which gives -1.0; any exception (bad URL, connection failure) gives 0.0.
	 */
	private Double getFileSize(String fileUrl){

		Double finalSize = new Double(0);

		URL url;
		try {
			url = new URL(fileUrl);

			URLConnection conexion;
			// openConnection only prepares the request; connect() below performs it, which is when
			// the headers become available.
			conexion = url.openConnection();

			conexion.connect();

			// this will be useful so that you can show a typical 0-100% progress bar
			finalSize = (double) conexion.getContentLength();


		} catch (Exception e) {
			// Any failure is reported as size 0, which download callers pass along as "size
			// unknown".
			finalSize = new Double(0);
		}

		return finalSize;
	}


	public void downloadSpeakCreoleInfos(final DownloadProgressListener mListener){

		// A fixed archive address; it is downloaded without any update date, so the whole module
		// is fetched every time.
		String downloadFrom = "http://voice.vendor.example/assets/mobile/release/mobZip.zip";


		// A separate request is made first only to learn the archive size, so the listener can
		// show a percentage during the real download.
		Double speakCreoleSize = getFileSize(downloadFrom);

		// The archive goes into the voice module folder that exractSpeakCreoleCategory and
		// extractSpeakCreole later read.
		UnZipper.unzip(downloadFrom, "SpeakCreole", null, speakCreoleSize, mListener, context);


	}

	public void exractSpeakCreoleCategory(DownloadProgressListener mListener){

		// Reads category elements from the voice module XML and upserts one ref_kreolTalkCategory
		// row per category, reporting per-category progress.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.open();

		String language;
		String label;

		// Resets the bar before parsing, so a stale value from an earlier step is not shown.
		mListener.onProgress(0);

		// Same XML file as extractSpeakCreole; this method reads only its "category" elements.
		Document docCategory = XMLFunctions.XMLfromPath("SpeakCreole/SpeakCreole.xml");
		
		try {
			Integer id;

			NodeList nodeCategoryList = docCategory.getElementsByTagName("category");
			// Held as a double so that the progress division below is done in floating point
			// rather than integer arithmetic.
			double count = nodeCategoryList.getLength();
			for (int c = 0; c < nodeCategoryList.getLength(); c++) {
				Element eleCategory = (Element) nodeCategoryList.item(c);
				// A missing or non-numeric id attribute throws NumberFormatException, which is not
				// caught here and escapes after the finally block closes the database.
				id = Integer.parseInt(eleCategory.getAttribute("id"));

				NodeList nodeLabelList = eleCategory.getElementsByTagName("label");

				// A language with no label is stored as an empty string, not as SQL NULL.
				String name = "";
				String name_fr = "";
				String name_sc = "";
				String name_pc = "";

				for (int x = 0; x < nodeLabelList.getLength(); x++) {

					Element eleLabel = (Element) nodeLabelList.item(x);
					// Labels are keyed by the languageID attribute; if two labels carry the same
					// id, the later one wins.
					language = eleLabel.getAttribute("languageID");
					label = getCharacterDataFromElement(eleLabel);

					System.out.println("language = " + language + " label = " + label);

					// String.matches tests the whole string as a regular expression, so only
					// exactly "1" matches, not "12". Ids 1, 2, 4 and 5 fill name, name_fr, name_sc
					// and name_pc; any other id, including 3, is ignored here.
					if (language.matches("1")) {
						name = label;
					}
					else if (language.matches("2")) {
						name_fr = label;
					}
					else if (language.matches("4")) {
						name_sc = label;
					}
					else if (language.matches("5")) {
						name_pc = label;
					}

				}

				// The category id is inserted unquoted because it has already been parsed to an
				// Integer; every label is quoted through sqlText.
				StringBuilder insertOrReplaceQB = new StringBuilder();

				insertOrReplaceQB.append(" INSERT OR REPLACE  INTO ref_kreolTalkCategory (kreolTalkCatId, name, name_fr, name_sc, name_pc) ");
				insertOrReplaceQB.append(" VALUES ( ");

				// Column 1
				insertOrReplaceQB.append(id + ", ");
				insertOrReplaceQB.append(sqlText(name) + ", ");
				insertOrReplaceQB.append(sqlText(name_fr) + ", ");
				insertOrReplaceQB.append(sqlText(name_sc) + ", ");
				insertOrReplaceQB.append(sqlText(name_pc) + "); ");

				System.out.println(insertOrReplaceQB.toString());
				dbHelper.executeSql(insertOrReplaceQB.toString());

				// Progress is index over (count − 1), so the last category reports exactly 100.
				// With 5 categories, c = 2 gives 50 and c = 4 gives 100.
				mListener.onProgress((int) (c/(count-1) * 100));

			}
		} catch (SQLiteException se) {
			// The catch sits outside the loop, so one SQL failure stops all remaining categories;
			// the error is only logged.
			Log.e(getClass().getSimpleName(), "DecompressZip catch ");
		} finally {
			dbHelper.close();
		}

	}

	/**
	 * Method extract data from the xml file about the voice module
	 * @param mListener
	 */
	public void extractSpeakCreole(DownloadProgressListener mListener) {

		// Rebuilds the t_speak_creole table from the association elements of the voice module XML,
		// with one row per association.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.open();

		// Wipes the table before parsing so that associations removed from the XML do not survive;
		// if parsing fails partway through, only the rows written so far remain.
		dbHelper.executeSql("Delete from t_speak_creole ");

		// Resets the bar to 0 before parsing starts.
		mListener.onProgress(0);

		Document docAssociation = XMLFunctions.XMLfromPath("SpeakCreole/SpeakCreole.xml");
		NodeList nodeAssociationList = docAssociation.getElementsByTagName("association");

		String nameEnglish, nameFrench, nameSimplifiedChinese, nameCreole, namePhoneticChinese, audioPathMale, audioPathFemale;
		int id;
		int kreolTalkCatId,parentForder;

		// Stored as a double so the progress ratio below is computed in floating point.
		double count = nodeAssociationList.getLength();
		try {
			for (int s = 0; s < nodeAssociationList.getLength(); s++) {

				Element eleAssociation = (Element) nodeAssociationList.item(s);

				NodeList nodeLanguageList = eleAssociation.getElementsByTagName("language");
				NodeList nodeVoiceList = eleAssociation.getElementsByTagName("voice");

				// Placeholders are reset for every association, so a language missing from one
				// association gets the placeholder text rather than the previous association's
				// value.
				nameEnglish = "zNovalueEnglish";
				nameFrench = "zNovalueFrench";
				nameSimplifiedChinese = "zNovalueSimplifiedChinese";
				namePhoneticChinese = "zNovaluePhoneticChinese";
				nameCreole = "zNovalueCreole";
				// "beep" is the audio path kept when the association has no voice element.
				audioPathMale = "beep";
				audioPathFemale = "beep";

				// Both the id and categoryID attributes must be integers; a bad value throws
				// NumberFormatException, which escapes this method.
				id = Integer.parseInt(eleAssociation.getAttribute("id"));
				kreolTalkCatId = Integer.parseInt(eleAssociation.getAttribute("categoryID"));
				// The audio folder number defaults to the association id
				parentForder = id;

				StringBuilder insertOrReplaceQB = new StringBuilder();

				for (int x2 = 0; x2 < nodeLanguageList.getLength(); x2++) {

					Element eleLanguage = (Element) nodeLanguageList.item(x2);

					// The language id selects the column: 1 english, 2 french, 3 creole, 4
					// simplifiedChinese, 5 phoneticChinese. Matching is on the whole string, and
					// other ids are ignored.
					if (eleLanguage.getAttribute("id")
							.matches("1")) {
						nameEnglish = getCharacterDataFromElement(eleLanguage);
					} else if (eleLanguage.getAttribute("id")
							.matches("2")) {
						nameFrench = getCharacterDataFromElement(eleLanguage);
					} else if (eleLanguage.getAttribute("id")
							.matches("3")) {
						nameCreole = getCharacterDataFromElement(eleLanguage);
					} else if (eleLanguage.getAttribute("id")
							.matches("4")) {
						nameSimplifiedChinese = getCharacterDataFromElement(eleLanguage);
					} else if (eleLanguage.getAttribute("id")
							.matches("5")) {
						namePhoneticChinese = getCharacterDataFromElement(eleLanguage);
					}


				}

				// Without any voice element the folder number becomes 0 and both audio paths stay
				// "beep".
				if(nodeVoiceList.getLength() == 0){

					parentForder = 0;

				}else {

					// When there are several voice elements, the attributes of the last one win; a
					// voice element without an attribute gives an empty path, since getAttribute
					// returns "" for a missing attribute.
					for (int x2 = 0; x2 < nodeVoiceList.getLength(); x2++) {

						Element eleVoice = (Element) nodeVoiceList.item(x2);
						audioPathFemale = eleVoice.getAttribute("femalepath");
						audioPathMale = eleVoice.getAttribute("malepath");

					}
				}

				// Column order here must match the append order below: english, french,
				// simplifiedChinese, phoneticChinese, creole, then male and female audio.
				insertOrReplaceQB.append(" INSERT OR REPLACE  INTO t_speak_creole (speakCreoleId, kreolTalkCatId, english, french, simplifiedChinese, phoneticChinese, creole, audioMale, audioFemale, age, audioFolderNumber )  VALUES ( ");

				// Column 1
				insertOrReplaceQB.append(id + ", ");
				insertOrReplaceQB.append(kreolTalkCatId + ", ");
				insertOrReplaceQB.append(sqlText(nameEnglish)+ ", ");
				insertOrReplaceQB.append(sqlText(nameFrench)+ ", ");
				insertOrReplaceQB.append(sqlText(nameSimplifiedChinese)+ ", ");
				insertOrReplaceQB.append(sqlText(namePhoneticChinese)+ ", ");
				insertOrReplaceQB.append(sqlText(nameCreole)+ ", ");
				insertOrReplaceQB.append(sqlText(audioPathMale)+ ", ");
				insertOrReplaceQB.append(sqlText(audioPathFemale)+ ", ");
				// The age column receives the constant 400 for every row.
				insertOrReplaceQB.append("400,");
				insertOrReplaceQB.append(parentForder + ")");


				dbHelper.executeSql(insertOrReplaceQB.toString());

				// Same scheme as in exractSpeakCreoleCategory: index over (count − 1), so the last
				// association reports 100.
				mListener.onProgress((int) ((double) s /(count-1) * 100));

			}
		} catch (SQLiteException se) {
			// One SQL failure ends the loop; rows already written stay in the table even though it
			// was wiped at the start.
			Log.e(getClass().getSimpleName(), "DecompressZip catch ");
		} finally {
			dbHelper.close();
		}

	}

	/**
	 * Returns the data of the element's first child only when that child is character data (text
	 * or CDATA, both CharacterData in DOM). For <label>Hi</label> it returns "Hi"; an empty
	 * element, or one whose first child is an element, gives "". Text split across several nodes
	 * returns only the first part.
	 */
	private String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			return ((CharacterData) child).getData();
		}
		return "";
	} 

	/**
	 * Quote the given value as an SQL string literal.
	 */
	private static String sqlText(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so it's
		// becomes 'it''s'. String.valueOf turns a null into the quoted text 'null', not SQL NULL,
		// and turns enums into their toString() value.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Return the given value as an SQL numeric literal or null,
	 * or quoted as an SQL string literal when it is not a number.
	 */
	private static String sqlNumber(String value) {
		// Maps null, and "null" in any letter case after trimming, to SQL NULL, which is how an
		// absent element reported by getNodeValue becomes NULL in numeric columns.
		if (value == null || value.trim().equalsIgnoreCase("null")) {
			return "null";
		}
		String number = value.trim();
		// Accepts an optional sign and digits with an optional decimal part, or a leading-dot
		// decimal: "12" gives 12, " -3.5 " gives -3.5, ".5" gives .5, and "7." gives 7. Exponents
		// such as "1e3" and comma decimals such as "1,5" do not match.
		if (number.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)")) {
			return number;
		}
		// Non-numeric text is quoted instead, using the original untrimmed value, so " abc "
		// becomes ' abc '.
		return DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * Download and update adMob images depending on device type
	 * @param deviceType
	 */
	@SuppressWarnings("unused")
	public void downloadAdMobImages(DeviceType deviceType, String lastUpdated) {

		try {

			// ASSEMBLE THE URL
			String ADMOB_URL = webServiceURL + "downloadAdMobImages" + "?type=" + deviceType.toString() ;

			// Include the update date only when given
			if(lastUpdated != null)
				ADMOB_URL = ADMOB_URL + "&updateDate=" + lastUpdated;

			// The ad image archive is handed to UnZipper with the folder name "admob"; no size or
			// listener is passed, so there is no progress reporting.
			UnZipper.unzip(ADMOB_URL, "admob", null, null, null, context);
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers continue as if the download had
			// succeeded.
			e.printStackTrace();
		}

	}

	/**
	 * Match the given pattern in the source string.
	 * @param patternStr
	 * @param source
	 * @return
	 */
	private String matchPattern(String patternStr, String source) {

		// Pulls one "key=value;" field out of a SOAP object's toString() text. For
		// "anyType{adMobId=12; picture=a/b.png; }", asking for "picture" gives "a/b.png", and
		// asking for "adMobId" gives "12".
		String splitPattern = ";";

		// Replace some characters with placeholders,
		// they are restored in the output below.
		source = source.replace("\r\n", "^").replace("/", "***")
				.replace("(", "♪").replace(")", "**");

		Matcher matcher;
		String output;
		String tempString;

		// The greedy ".*;" runs from the first occurrence of "key=" to the last semicolon in the
		// text; the split below then keeps only the part before the first semicolon, which is the
		// field's own value.
		Pattern pattern = Pattern.compile(patternStr + "=.*;",
				Pattern.MULTILINE);

		matcher = pattern.matcher(source);
		// The result of find() is not checked. When the key is absent, group() throws
		// IllegalStateException, which propagates to downloadAdMobs or listCurrentSplash and ends
		// their loop.
		matcher.find();
		tempString = matcher.group();
		// Drops the "key=" prefix, then restores the line breaks, slashes and parentheses in the
		// reverse of the order in which they were replaced.
		output = tempString.split(splitPattern)[0].replace(patternStr + "=", "")
				.replace("^", "\r\n").replace("***", "/").replace("♪", "(")
				.replace("**", ")");

		// An empty SOAP value appears as "anyType{}" in the text form, so it is turned into an
		// empty string before it is stored.
		if (output.equals("anyType{}")) {
			output = "";
		}
		return output;
	}

	/**
	 * Download the client images of the given regions and categories.
	 * @param regions
	 */
	@SuppressWarnings("unused")
	public void downloadClientsImages(List<RefRegionDTO> regions, List<RefCategoryDTO> categories, String lastUpdated, Double imageSize, DownloadProgressListener mListener) {

		// Assembles one GET URL listing every selected region and category; with regions 1 and 2,
		// category 7 and no date the result is
		// "...downloadZipImages?regionId=1&regionId=2&categoryId=7".
		try {

			// ASSEMBLE THE URL
			
			String clientImagesUrl = webServiceURL + "downloadZipImages?";
			for (RefRegionDTO rr : regions) {
				clientImagesUrl = clientImagesUrl + "regionId=" + rr.getRegionId() + "&";
			}
			for (RefCategoryDTO cc : categories) {
				clientImagesUrl = clientImagesUrl + "categoryId=" + cc.getId() + "&";
			}
			// Add the update date only when an update is running.
			if(lastUpdated != null && !lastUpdated.equals(null) && !lastUpdated.equalsIgnoreCase("")){
				clientImagesUrl = clientImagesUrl + "updateDate=" + lastUpdated;
			}
			else{
				// remove the last &
				clientImagesUrl = clientImagesUrl.substring(0, clientImagesUrl.length()-1);
			}

			// imageSize and the listener are passed on so that UnZipper can report progress
			// against the expected size.
			UnZipper.unzip(clientImagesUrl, "", null, imageSize, mListener, context);
		} catch (Exception e) {
			// Errors are printed only, and nothing is returned to signal them.
			e.printStackTrace();
		}

	}
	/**
	 * Download the map cache of the given type.
	 */
	public void downloadMapCache(final GetGMapCacheTask.GetMapCacheTaskListener mListener, GMapType version) {

		try {

			// ASSEMBLE THE URL

			String mapCacheURL = KOTSAURL + "maps/maps.php?type=" + version;

			// Download the map cache
			DownloaderThread downloaderThread = new DownloaderThread(mapCacheURL, mListener, version);

			// run() is called directly rather than start(), so the download executes on the
			// calling thread and this method blocks until it finishes.
			downloaderThread.run();

		} catch (Exception e) {
			// Exceptions are only printed, so a failed map download is not reported to the caller.
			e.printStackTrace();
		}

	}

	/**
	 * Download the category images
	 */
	@SuppressWarnings("unused")
	public void downloadCategoryImages() {

		try {

			// ASSEMBLE THE URL

			String catImagesUrl = KOTSAURL + IMGPRO + "category.php";

			// Extracted under the "category" folder, with no size or listener, so there is no
			// progress reporting.
			UnZipper.unzip(catImagesUrl, "category", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download the Current Splash Screen
	 *
	 */
	@SuppressWarnings("unused")
	public void downloadCurrentSplash(String updateDate) {

		// Declared outside the try so the URL is in scope for the whole method.
		String SPLASH_URL = "";

		try {

			// ASSEMBLE THE URL

			SPLASH_URL = KOTSAURL + IMGPRO + "splash.php";


			// Append the update date
			if(updateDate != null && updateDate.length() > 0){
				// The date is added only when it is non-null and non-empty; the endpoint otherwise
				// returns the current splash with no filter.
				SPLASH_URL = SPLASH_URL+"?updateDate="+updateDate;
			}

			// Extracted under the "splash" folder; failures are printed only.
			UnZipper.unzip(SPLASH_URL, "splash", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download all images of a client.
	 */
	@SuppressWarnings("unused")
	public void downloadAllImages(int clientId) {

		String newWebSerceUrl;
		StringBuilder imageUrlBuiler;
		String baseImageUrl;

		try {

			// Per-client images sit under others/<clientId>/ on the server, so for client 42 the
			// base becomes ".../others/42/".
			newWebSerceUrl = KOTSAURL + IMGPRO + "others/";

			imageUrlBuiler = new StringBuilder(newWebSerceUrl);
			imageUrlBuiler.append(clientId).append("/");

			baseImageUrl = imageUrlBuiler.toString();

			// Asks the SOAP service which images the client currently has, so the local copy can
			// be compared against that list.
			String[] currentImages = listAllImages(clientId);

			// ImageUtilities decides, from the server list and the client id, which names need
			// fetching; only those names are downloaded here.
			List<String> newImagesList = ImageUtilities.getImagesToDownload(currentImages, clientId);

			for (int x=0; x<newImagesList.size(); x++) {
				String newImage = newImagesList.get(x);
				// The extension test is case-sensitive, so "photo.JPG" is skipped, as is any blank
				// fragment left over from splitting the server list.
				if (newImage.endsWith("png") || newImage.endsWith("jpg") || newImage.endsWith("jpeg")) {
					ImageDownloader.downloadFile(baseImageUrl + newImage, clientId, newImage);
				}
			}

			// Runs after the downloads, using the same server list, and is handed to
			// ImageUtilities so that local files are compared against that list.
			ImageUtilities.deleteOldImages(currentImages, clientId);

		} catch (Exception e) {
			// Any failure, including a failed SOAP call, is printed, and the remaining steps are
			// skipped.
			e.printStackTrace();
		}

	}

	/**
	 * Retrive the list of images of a client.
	 */
	public String[] listAllImages(int clientId) {
		// SOAP call that returns the image file names the server holds for one client, parsed from
		// the response's text form.
		final String LIST_ALL_IMAGE_METHOD_NAME = "listAllImages";
		SoapObject request = new SoapObject(NAMESPACE, LIST_ALL_IMAGE_METHOD_NAME);

		final String LIST_ALL_IMAGE_SOAP_ACTION = NAMESPACE + LIST_ALL_IMAGE_METHOD_NAME;
		final String LIST_ALL_IMAGE_URL = NewURL + LIST_ALL_IMAGE_METHOD_NAME;

		PropertyInfo client = new PropertyInfo();
		client.setName("clientId");
		// The client id is sent as an int property named "clientId".
		client.setValue(clientId);
		request.addProperty(client);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(LIST_ALL_IMAGE_URL);

		try {
			// Transport errors are printed and execution continues, so the response handling below
			// runs regardless of whether the call succeeded.
			androidHttpTransport.call(LIST_ALL_IMAGE_SOAP_ACTION, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		SoapObject object = (SoapObject) envelope.bodyIn;

		// Strips the wrapper and key names from the first property's text. For
		// "Picture{picture=a.jpg; picture=b.png; }" the steps give "a.jpg;b.png; ". " picture=" is
		// removed before "picture=" so that the space after each separator goes with it.
		String clientImages = object.getProperty(0).toString().replace("Picture{", "").replace("}", "").replace(" picture=","").replace("picture=", "");

		// Splitting on ";" gives "a.jpg", "b.png" and a trailing " "; split drops only empty
		// trailing pieces, not blank ones, which is why downloadAllImages filters by extension.
		return clientImages.split(";");
	}

	/**
	 * CALL THE WEB SERVICE AND RETRIVE THE DATABASE SIZE
	 * @return
	 */
	public String getDatabaseSize() {

		// GET request whose body is returned unchanged as a string; callers must parse it
		// themselves.
		String DATABASE_SIZE_URL = webServiceURL + "downloadDbSize";

		String result = null;

		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(DATABASE_SIZE_URL);

		HttpResponse response = null;
		try {
			// Protocol and I/O errors are printed rather than thrown.
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HttpEntity entity = response.getEntity();

		try {
			// EntityUtils reads the entire body into a string using the charset declared in the
			// response, falling back to ISO-8859-1 when none is declared.
			result = EntityUtils.toString(entity);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * RETRIVE THE SIZE OF THE IMAGES
	 * @return
	 */
	public Double getImageSize(List<RefRegionDTO> regions, List<RefCategoryDTO> categories, String lastUpdated) {

		// Defaults to 0.0, which is also the result for any failure, including a body that is not
		// a number.
		Double result = Double.valueOf(0);
		String GET_IMAGE_SIZE_URL;
		try {

			// Uses the same URL shape as downloadClientsImages but against downloadImageSize, so
			// the size corresponds to the archive that the same selection would download.
			GET_IMAGE_SIZE_URL = webServiceURL + "downloadImageSize?";

			for (RefRegionDTO rr : regions) {
				GET_IMAGE_SIZE_URL = GET_IMAGE_SIZE_URL + "regionId=" + rr.getRegionId() + "&";
			}
			for (RefCategoryDTO cc : categories) {
				GET_IMAGE_SIZE_URL = GET_IMAGE_SIZE_URL + "categoryId=" + cc.getId() + "&";
			}
			// Add the update date only when an update is running.
			if(lastUpdated != null && !lastUpdated.equals(null) && !lastUpdated.equalsIgnoreCase("")){
				GET_IMAGE_SIZE_URL = GET_IMAGE_SIZE_URL + "updateDate=" + lastUpdated;
			}
			else{
				// remove the last &
				GET_IMAGE_SIZE_URL = GET_IMAGE_SIZE_URL.substring(0, GET_IMAGE_SIZE_URL.length()-1);
			}

			org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(GET_IMAGE_SIZE_URL);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			// The body must be a plain number: "2048" gives 2048.0, while "2 KB" throws
			// NumberFormatException and leaves the result at 0.0.
			result =  Double.valueOf(EntityUtils.toString(entity)).doubleValue();



		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return result;

	}

	/**
	 * TEST WEB JAVA SERVICE REACHABLE
	 */
	public boolean isJavaWebServiceReachable() {
		// Sends a HEAD request to webServiceURL. Only status 200 counts as reachable, so 404, 500
		// or any I/O error gives false; HttpURLConnection follows same-protocol redirects by
		// default, so the status tested is the final one.
		boolean result = false;
		HttpURLConnection connection = null;
		try {
			URL u = new URL(webServiceURL);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (MalformedURLException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		} finally {
			// The connection is released in every case, including when getResponseCode throws.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Same HEAD probe as isJavaWebServiceReachable, but against KOTSAURL; true only for a final
	 * 200 response.
	 */
	public boolean isPhpWebServiceReachable() {
		boolean result = false;
		HttpURLConnection connection = null;
		try {
			URL u = new URL(KOTSAURL);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (MalformedURLException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Download info images
	 */
	@SuppressWarnings("unused")
	public void downloadInfoImage(String lastUpdated) {

		try {

			// ASSEMBLE THE URL

			String url = webServiceURL + "downloadInfoImages";
			// Only null is excluded here, so an empty string still adds "?updateDate=" with no
			// value.
			if(lastUpdated !=null)
				url += "?updateDate=" + lastUpdated;

			// Extracted under "info" with no size or listener, so there is no progress reporting.
			UnZipper.unzip(url, "info", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download the client xmls of the given categories and regions.
	 * 
	 * @param categories
	 * @param regions
	 * @param lastUpdated
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	@SuppressWarnings("unused")
	public void downloadClientsXML(List<RefCategoryDTO> categories, List<RefRegionDTO> regions, String lastUpdated, DownloadProgressListener mListener) throws IOException, XmlPullParserException {

		try {
			
			// The PHP endpoint takes array-style parameters: regions 1 and 2 with category 7 and
			// date D give "updater.php?region[]=1&region[]=2&category[]=7&updateDate=D".
			String clientXMLURL = KOTSAURL + XMLPRO + "updater.php?";
			for (RefRegionDTO rr : regions) {
				clientXMLURL = clientXMLURL + "region[]=" + rr.getRegionId() + "&";
			}
			for (RefCategoryDTO cc : categories) {
				clientXMLURL = clientXMLURL + "category[]=" + cc.getId() + "&";
			}
			// Add the update date only when an update is running.
			if(lastUpdated != null && !lastUpdated.equals(null) && !lastUpdated.equalsIgnoreCase("")){
				clientXMLURL = clientXMLURL + "updateDate=" + lastUpdated;
			}
			else{
				// remove the last &
				clientXMLURL = clientXMLURL.substring(0, clientXMLURL.length()-1);
			}

			// Files land in tempXml, where extractClients, extractClientsProducts and
			// extractClientsCategories look for Clients_, ClientsProducts_ and
			// ClientsCategories_region<r>_category<c>.xml.
			UnZipper.unzip(clientXMLURL, "tempXml", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download all category and region xmls.
	 * 
	 * @param lastUpdated
	 * @param mListener
	 */
	@SuppressWarnings("unused")
	public void downloadCategoryAndRegionXML(String lastUpdated, DownloadProgressListener mListener) {

		try {
			
			String crXMLURL = KOTSAURL + XMLPRO + "ref.php?";

			// Requests exactly the two files that extractCategory and extractRegion read from
			// tempXml.
			crXMLURL = crXMLURL + "file[]=Category.xml&file[]=Region.xml&";

			// Add the update date only when an update is running.
			if(lastUpdated != null && !lastUpdated.equals(null) && !lastUpdated.equalsIgnoreCase("")){
				crXMLURL = crXMLURL + "updateDate=" + lastUpdated;
			}
			else{
				// remove the last &
				crXMLURL = crXMLURL.substring(0, crXMLURL.length()-1);
			}

			// This download is the only ref.php call here that passes the listener on to UnZipper.
			UnZipper.unzip(crXMLURL, "tempXml", null, null, mListener, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download all product, exchange rate, info, recommendation and emergency xmls.
	 * 
	 * @param updateDate
	 * @param mListener
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	@SuppressWarnings("unused")
	public void downloadProductAndExchangeRateAndInfoXml(String updateDate, DownloadProgressListener mListener)
			throws IOException, XmlPullParserException {

		try {
			String urlDownloader = KOTSAURL + XMLPRO + "ref.php?";


			// The five files requested are the ones read by extractInfo, extractRefproducts,
			// extractExchangeRate, extractRecommendation and extractEmergency.
			urlDownloader = urlDownloader
					+ "file[]=Info.xml&file[]=Product.xml&file[]=ExchangeRate.xml&file[]=Recommendation.xml&file[]=Emergency.xml&";
			// Only null drops the date; unlike the client and category downloads, an empty string
			// is still sent as "updateDate=".
			if (updateDate == null) {
				urlDownloader = urlDownloader.substring(0,
						urlDownloader.length() - 1);

			} else {
				urlDownloader = urlDownloader + "updateDate=" + updateDate;
			}

			// Extracted into tempXml next to the other reference files.
			UnZipper.unzip(urlDownloader, "tempXml", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Download the bus xmls.
	 * 
	 * @param updateDate
	 * @param mListener
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	@SuppressWarnings("unused")
	public void downloadBusInfo(String updateDate, DownloadProgressListener mListener)
			throws IOException, XmlPullParserException {

		try {
			// Without a date the URL keeps its trailing "?", which is sent as-is; the archive is
			// expected to hold the Bus*.xml files that the extractBus methods read.
			String url = KOTSAURL + XMLPRO + "buses.php?";

			if (updateDate != null) {
				url = url + "updateDate=" + updateDate;
			}

			// Extracted into tempXml, where the bus extract methods look for BusSchedule.xml,
			// BusFare.xml and the others.
			UnZipper.unzip(url, "tempXml", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloader active splash screen
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public boolean listCurrentSplash() throws IOException, XmlPullParserException {

		// The connection is opened before the SOAP call so the finally block can close it even
		// when the call fails.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.open();

		try {

			// CREATE THE SOAP REQUEST
			final String SPLASH_METHOD_NAME = "listCurrentSplash";
			// SOAP operation with no parameters; the response lists every splash the service
			// considers current.
			SoapObject request = new SoapObject(NAMESPACE, SPLASH_METHOD_NAME);
			final String SPLASH_SOAP_ACTION = NAMESPACE + SPLASH_METHOD_NAME;
			final String SPLASH_URL = NewURL + SPLASH_METHOD_NAME;

			// POST
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(SPLASH_URL);
			// IOException and XmlPullParserException propagate out of this method after the
			// database is closed.
			androidHttpTransport.call(SPLASH_SOAP_ACTION, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

			for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {

				SoapObject object = (SoapObject) resultsRequestSOAP.getProperty(i);

				// Null entries are skipped; every other entry becomes one t_splash row, the same
				// table that extractSplashXml fills.
				if (object != null){

					StringBuilder insertOrReplaceQB = new StringBuilder();

					insertOrReplaceQB.append(" INSERT OR REPLACE INTO t_splash (splashId, startDate, endDate, ");
					insertOrReplaceQB.append(" clientName, picture )  VALUES ( ");

					// splashId goes through sqlNumber so "7" is stored as 7; the dates, client
					// name and picture are stored as quoted text.
					insertOrReplaceQB.append(sqlNumber(matchPattern("splashId", object.toString()))+ ", ");
					insertOrReplaceQB.append(sqlText(matchPattern("startDate", object.toString()))+ ", ");
					insertOrReplaceQB.append(sqlText(matchPattern("endDate", object.toString()))+ ",");
					insertOrReplaceQB.append(sqlText(matchPattern("clientName", object.toString()))+ ", ");
					insertOrReplaceQB.append(sqlText(matchPattern("picture", object.toString()))+ ")");

					dbHelper.executeSql(insertOrReplaceQB.toString());

				}
			}

			// Returns true whenever no exception was thrown, even if the response held no splash
			// entries.
			return true;
		} finally{
			dbHelper.close();
		}


	}

	/**
	 * Extract category
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public boolean extractCategory() throws IOException, XmlPullParserException, Exception{

		// Used only to read each category's existing dataDownloaded flag before its row is
		// replaced.
		CategoryService catService = new CategoryService(context);

		// XMLfromPath yields null when the file cannot be loaded, and that is the only case in
		// which this method returns false.
		Document doc = XMLFunctions.XMLfromPath("tempXml/Category.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();
			NodeList nodeCategoryList = doc.getElementsByTagName("category");

			try {
				for (int i = 0; i < nodeCategoryList.getLength(); i++) {
					Element e = (Element) nodeCategoryList.item(i);
					// categoryId, name and parentId are required; when one is missing, item(0)
					// returns null and the chained call throws NullPointerException, which is not
					// caught here and escapes after the finally block closes the database.
					String categoryId = e.getElementsByTagName("categoryId")
							.item(0).getFirstChild().getNodeValue();

					String name = e.getElementsByTagName("name").item(0)
							.getFirstChild().getNodeValue();

					// Optional fields come through getNodeValue, so an absent nameFR is stored by
					// sqlText as the quoted text 'null', not as SQL NULL.
					String nameFR = getNodeValue(e.getElementsByTagName("nameFR"));

					String parentId = e.getElementsByTagName("parentId").item(0)
							.getFirstChild().getNodeValue();

					String type = getNodeValue(e.getElementsByTagName("type"));

					String namePC = getNodeValue(e.getElementsByTagName("namePinyin"));
					String nameSC = getNodeValue(e.getElementsByTagName("nameMDR"));

					// The flag is read before the write because INSERT OR REPLACE rewrites every
					// listed column; writing the existing value back keeps a category's download
					// state across reference updates.
					Boolean categoryDownloaded = catService.categoryDataDownloaded(Integer.parseInt(categoryId));

					StringBuilder insertOrReplaceCategory = new StringBuilder();

					insertOrReplaceCategory.append(" INSERT OR REPLACE INTO ref_category (categoryId, name, name_fr, name_sc, name_pc, parentId, type, dataDownloaded) ");
					insertOrReplaceCategory.append(" VALUES ( ");
					insertOrReplaceCategory.append(sqlNumber(categoryId) + ", ");
					// Utilities.getStars is applied only to the default and French names; the
					// other two name columns are stored exactly as received.
					insertOrReplaceCategory.append(sqlText(Utilities.getStars(name)) + ", ");
					insertOrReplaceCategory.append(sqlText(Utilities.getStars(nameFR))
							+ ", ");
					insertOrReplaceCategory.append(sqlText(nameSC) + ", ");
					insertOrReplaceCategory.append(sqlText(namePC) + ",");
					// parentId goes through sqlNumber, so "3" is stored as 3 and a value of "null"
					// becomes SQL NULL.
					insertOrReplaceCategory.append(sqlNumber(parentId) + ",");
					insertOrReplaceCategory.append(sqlText(type)+",");
					if(categoryDownloaded){
						insertOrReplaceCategory.append("1);");
					}
					else{
						insertOrReplaceCategory.append("0);");
					}

					dbHelper.executeSql(insertOrReplaceCategory.toString());
				}
				// A full pass returns true; an SQLiteException is logged, and execution falls
				// through to the final return, which also gives true.
				return true;
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		} else {
			return false;
		}
		return true;


	}

	/**
	 * Extract region
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractRegion() throws IOException, XmlPullParserException, Exception{

		// Used only to read each region's existing dataDownloaded flag, so that the replace below
		// keeps it.
		RegionService regService = new RegionService(context);

		// When the file cannot be loaded, the method returns without touching the database.
		Document doc = XMLFunctions.XMLfromPath("tempXml/Region.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeRegionList = doc.getElementsByTagName("region");

				for (int i = 0; i < nodeRegionList.getLength(); i++) {
					Element e = (Element) nodeRegionList.item(i);
					// regionId, name, minCoordinatesId and maxCoordinatesId are required, and a
					// missing one throws out of the method; nameFR, namePinyin and nameMDR are
					// optional.
					String regionId = e.getElementsByTagName("regionId")
							.item(0).getFirstChild().getNodeValue();

					String name = e.getElementsByTagName("name").item(0)
							.getFirstChild().getNodeValue();

					String nameFR = getNodeValue(e.getElementsByTagName("nameFR"));

					String minCoordinatesId = e.getElementsByTagName("minCoordinatesId").item(0)
							.getFirstChild().getNodeValue();

					String maxCoordinatesId = e.getElementsByTagName("maxCoordinatesId")
							.item(0).getFirstChild().getNodeValue();

					String namePC = getNodeValue(e.getElementsByTagName("namePinyin"));
					String nameSC = getNodeValue(e.getElementsByTagName("nameMDR"));

					// Read before the INSERT OR REPLACE so the row is rewritten with its current
					// flag instead of losing it.
					Boolean regionDownloaded = regService.refRegionDataDownloaded(Integer.parseInt(regionId));

					StringBuilder insertOrReplaceRegion = new StringBuilder();
					insertOrReplaceRegion.append(" INSERT OR REPLACE INTO ref_region (regionId, name, name_fr,");
					insertOrReplaceRegion.append("name_sc, name_pc, minCoordinatesId, maxCoordinatesId, ");
					insertOrReplaceRegion.append("dataDownloaded ) ");
					insertOrReplaceRegion.append(" VALUES ( ");
					insertOrReplaceRegion.append(sqlNumber(regionId) + ", ");
					insertOrReplaceRegion.append(sqlText(name) + ", ");
					insertOrReplaceRegion.append(sqlText(nameFR)+ ", ");
					insertOrReplaceRegion.append(sqlText(nameSC)+ ", ");
					insertOrReplaceRegion.append(sqlText(namePC) + ", ");
					// The coordinate ids go through sqlNumber, so numeric text is stored unquoted
					// and "null" becomes SQL NULL.
					insertOrReplaceRegion.append(sqlNumber(minCoordinatesId) + ", ");
					insertOrReplaceRegion.append(sqlNumber(maxCoordinatesId) + ",");
					if(regionDownloaded){
						insertOrReplaceRegion.append("1);");
					}
					else{
						insertOrReplaceRegion.append("0);");
					}

					dbHelper.executeSql(insertOrReplaceRegion.toString());
				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}


	}
	
	/**
	 * Extract info
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public List<Integer> extractInfo(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		// Starts the bar at 0; when the file is missing it jumps straight to 100.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/Info.xml");
		// Ids are returned in document order; the list has the same element type that
		// downloadInfoImages takes.
		List<Integer> infoIds = new ArrayList<Integer>();
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeInfoList = doc.getElementsByTagName("info");
				double count = nodeInfoList.getLength();
				for (int i = 0; i < nodeInfoList.getLength(); i++) {
					Element e = (Element) nodeInfoList.item(i);
					// infoId is required and must parse as an integer, otherwise the exception
					// escapes this method.
					Integer infoId = Integer.parseInt(e.getElementsByTagName("infoId")
							.item(0).getFirstChild().getNodeValue());

					// The id is recorded before its row is written, so after an SQLiteException
					// the partly filled list is still returned.
					infoIds.add(infoId);

					String title = getNodeValue(e.getElementsByTagName("title"));
					String titleFR = getNodeValue(e.getElementsByTagName("titleFR"));
					String description = getNodeValue(e.getElementsByTagName("desc"));
					String descriptionFR = getNodeValue(e.getElementsByTagName("descFR"));
					String visible = getNodeValue(e.getElementsByTagName("visible"));
					String titlePC = getNodeValue(e.getElementsByTagName("titlePinyin"));
					String titleSC = getNodeValue(e.getElementsByTagName("titleMDR"));
					String descriptionPC = getNodeValue(e.getElementsByTagName("descriptionPinyin"));
					String descriptionSC = getNodeValue(e.getElementsByTagName("descriptionMDR"));

					// Tags each row as "info", because extractRecommendation writes into the same
					// ref_info table with the tag "recommendation".
					String type = "info";

					// Only the default and French descriptions pass through stringToHex, and only
					// when the default description is present; the other description columns are
					// stored as received.
					if (!description.equalsIgnoreCase("null")) {
						description = HexStringConverter.getHexStringConverterInstance()
								.stringToHex(description);
						descriptionFR = HexStringConverter.getHexStringConverterInstance()
								.stringToHex(descriptionFR);
					}

					StringBuilder insertOrReplaceInfo = new StringBuilder();

					insertOrReplaceInfo.append(" INSERT OR REPLACE INTO ref_info (infoId, title, title_fr,");
					insertOrReplaceInfo.append("title_sc, title_pc, description, description_fr, description_sc, description_pc,");
					insertOrReplaceInfo.append("type, visible ) ");
					insertOrReplaceInfo.append(" VALUES ( ");
					insertOrReplaceInfo.append(infoId + ", ");
					insertOrReplaceInfo.append(sqlText(title) + ", ");
					insertOrReplaceInfo.append(sqlText(titleFR)+ ", ");
					insertOrReplaceInfo.append(sqlText(titleSC)+ ", ");
					insertOrReplaceInfo.append(sqlText(titlePC)+ ", ");
					insertOrReplaceInfo.append(sqlText(description) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionFR) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionSC) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionPC) + ", ");
					insertOrReplaceInfo.append(sqlText(type) + ",");
					// visible goes through sqlNumber, so "1" is stored as 1 and an absent element
					// becomes SQL NULL.
					insertOrReplaceInfo.append(sqlNumber(visible) + ");");

					dbHelper.executeSql(insertOrReplaceInfo.toString());

					// Index over (count − 1), so with 3 infos the bar reads 0, 50 and then 100.
					mListener.onProgress((int) ((double) i / (count-1) * 100));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

		return infoIds;
	}

	/**
	 * Extract Exchange Rate
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractExchangeRate(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		// Starts at 0; if ExchangeRate.xml is missing, the bar is set to 100 and nothing is
		// written.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/ExchangeRate.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeExchangeRateList = doc.getElementsByTagName("exchangerate");
				double count = nodeExchangeRateList.getLength();
				for (int i = 0; i < nodeExchangeRateList.getLength(); i++) {
					Element e = (Element) nodeExchangeRateList.item(i);
					// Every field except the two optional country names is required; a missing one
					// throws NullPointerException out of the method.
					String exchangeRateId = e.getElementsByTagName("exchangeRateId")
							.item(0).getFirstChild().getNodeValue();

					String country = e.getElementsByTagName("country")
							.item(0).getFirstChild().getNodeValue();

					String countryFR = e.getElementsByTagName("countryFR").item(0).getFirstChild().getNodeValue();
					String countryPC = getNodeValue(e.getElementsByTagName("countryPinyin"));
					String countrySC = getNodeValue(e.getElementsByTagName("countryMDR"));
					String countryCode = e.getElementsByTagName("countryCode").item(0).getFirstChild().getNodeValue();


					String buyingPrice = e.getElementsByTagName("buyingPrice").item(0).getFirstChild().getNodeValue();

					String sellingPrice = e.getElementsByTagName("sellingPrice").item(0).getFirstChild().getNodeValue();

					String updated = e.getElementsByTagName("updated").item(0).getFirstChild().getNodeValue();

					StringBuilder insertOrReplaceExchangeRate = new StringBuilder();

					insertOrReplaceExchangeRate.append(" INSERT OR REPLACE INTO t_exchange_rate (exchangeRateId, buyingPrice, sellingPrice,");
					insertOrReplaceExchangeRate.append("countryCode, country, country_fr,country_sc, country_pc, updated ) ");
					insertOrReplaceExchangeRate.append(" VALUES ( ");
					insertOrReplaceExchangeRate.append(sqlNumber(exchangeRateId) + ",");
					// Prices go through sqlNumber: "25.50" is stored as the number 25.50, while
					// "25,50" would be stored as quoted text.
					insertOrReplaceExchangeRate.append(sqlNumber(buyingPrice)+ ", ");
					insertOrReplaceExchangeRate.append(sqlNumber(sellingPrice)+ ", ");
					insertOrReplaceExchangeRate.append(sqlText(countryCode) + ",");
					insertOrReplaceExchangeRate.append(sqlText(country) + ", ");
					insertOrReplaceExchangeRate.append(sqlText(countryFR)+ ",");
					insertOrReplaceExchangeRate.append(sqlText(countrySC) + ",");
					insertOrReplaceExchangeRate.append(sqlText(countryPC) + ",");
					insertOrReplaceExchangeRate.append(sqlText(updated) + ");");

					dbHelper.executeSql(insertOrReplaceExchangeRate.toString());

					// Same scheme as extractInfo: index over (count − 1), so the last row reports
					// 100.
					mListener.onProgress((int) ((double) i / (count-1) * 100));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusFare
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusFare(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		// Unlike most extract methods, this one does not reset the bar to 0 first; its progress
		// values lie between 10 and 15.
		Document doc = XMLFunctions.XMLfromPath("tempXml/BusFare.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeBusFareList = doc.getElementsByTagName("busfare");
				double count = nodeBusFareList.getLength();
				for (int i = 0; i < nodeBusFareList.getLength(); i++) {
					Element e = (Element) nodeBusFareList.item(i);
					// The fare id is optional here; when absent, sqlNumber turns the "null" text
					// into SQL NULL.
					String id = getNodeValue(e.getElementsByTagName("id"));

					// The stage id and all six fare values are required; a missing one throws out
					// of the method.
					String stageId = e.getElementsByTagName("stageId")
							.item(0).getFirstChild().getNodeValue();

					String adultPresentFare = e.getElementsByTagName("adultPresentFare")
							.item(0).getFirstChild().getNodeValue();

					String adultNewFare = e.getElementsByTagName("adultNewFare").item(0).getFirstChild().getNodeValue();

					String childPresentFare = e.getElementsByTagName("childPresentFare").item(0).getFirstChild().getNodeValue();

					String childNewFare = e.getElementsByTagName("childNewFare").item(0).getFirstChild().getNodeValue();

					String studentPresentFare = e.getElementsByTagName("studentPresentFare").item(0).getFirstChild().getNodeValue();

					String studentNewFare = e.getElementsByTagName("studentNewFare").item(0).getFirstChild().getNodeValue();

					StringBuilder insertOrReplaceBusFare = new StringBuilder();

					insertOrReplaceBusFare.append(" INSERT OR REPLACE INTO t_bus_fare (busFareId, adultNewFare, adultPresentFare,");
					insertOrReplaceBusFare.append("childNewFare, childPresentFare, studentNewFare, studentPresentFare, busStageId) ");
					insertOrReplaceBusFare.append(" VALUES ( ");
					// Every column, including the stage id, goes through sqlNumber, so numeric
					// text is stored unquoted.
					insertOrReplaceBusFare.append(sqlNumber(id) + ",");
					insertOrReplaceBusFare.append(sqlNumber(adultNewFare)+ ",");
					insertOrReplaceBusFare.append(sqlNumber(adultPresentFare)+ ",");
					insertOrReplaceBusFare.append(sqlNumber(childNewFare) + ",");
					insertOrReplaceBusFare.append(sqlNumber(childPresentFare) + ",");
					insertOrReplaceBusFare.append(sqlNumber(studentNewFare) + ",");
					insertOrReplaceBusFare.append(sqlNumber(studentPresentFare) + ",");
					insertOrReplaceBusFare.append(sqlNumber(stageId) + ");");

					dbHelper.executeSql(insertOrReplaceBusFare.toString());

					// Maps this file onto the 10–15 band of the shared bar: with 3 rows the values
					// are 10, 12 and 15. The schedule, frequency, interval, stage and station
					// methods use 5–10, 15–20, 20–25, 25–100 and 0–5.
					mListener.onProgress((int) (10 + (((double) i / (count-1) * 100)*0.05)));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusFrequency
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusFrequency(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		// All six fields are required; a missing one throws out of the method.
		Document doc = XMLFunctions.XMLfromPath("tempXml/BusFrequency.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeBusFrequencyList = doc.getElementsByTagName("busfrequency");
				double count = nodeBusFrequencyList.getLength();
				for (int i = 0; i < nodeBusFrequencyList.getLength(); i++) {
					Element e = (Element) nodeBusFrequencyList.item(i);
					String busFrequencyId = e.getElementsByTagName("busFrequencyId").item(0).getFirstChild().getNodeValue();

					String busScheduleId = e.getElementsByTagName("busScheduleId").item(0).getFirstChild().getNodeValue();

					String dayType = e.getElementsByTagName("dayType").item(0).getFirstChild().getNodeValue();

					String firstBusTime = e.getElementsByTagName("firstBusTime").item(0).getFirstChild().getNodeValue();

					String secondBusTime = e.getElementsByTagName("secondBusTime").item(0).getFirstChild().getNodeValue();

					String direction = e.getElementsByTagName("direction").item(0).getFirstChild().getNodeValue();


					StringBuilder insertOrReplaceBusFrequency = new StringBuilder();

					insertOrReplaceBusFrequency.append(" INSERT OR REPLACE INTO t_bus_frequency (busFrequencyId, dayType, direction,");
					insertOrReplaceBusFrequency.append("firstBusTime, secondBusTime, busScheduleId) ");
					insertOrReplaceBusFrequency.append(" VALUES ( ");
					// Only the frequency id is passed through sqlNumber; day type, direction, both
					// times and the schedule id are stored as quoted text.
					insertOrReplaceBusFrequency.append(sqlNumber(busFrequencyId) + ", ");
					insertOrReplaceBusFrequency.append(sqlText(dayType)+ ", ");
					insertOrReplaceBusFrequency.append(sqlText(direction)+ ", ");
					insertOrReplaceBusFrequency.append(sqlText(firstBusTime) + ", ");
					insertOrReplaceBusFrequency.append(sqlText(secondBusTime) + ", ");
					insertOrReplaceBusFrequency.append(sqlText(busScheduleId) + ");");

					dbHelper.executeSql(insertOrReplaceBusFrequency.toString());
					// Maps onto the 15–20 band: 15 plus 5% of the file's own 0–100 progress.
					mListener.onProgress((int) (15 + (((double) i / (count-1) * 100)*0.05)));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusInterval
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusInterval(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		Document doc = XMLFunctions.XMLfromPath("tempXml/BusInterval.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeBusIntervalList = doc.getElementsByTagName("businterval");
				double count = nodeBusIntervalList.getLength();
				for (int i = 0; i < nodeBusIntervalList.getLength(); i++) {
					Element e = (Element) nodeBusIntervalList.item(i);
					String busIntervalId = e.getElementsByTagName("busIntervalId")
							.item(0).getFirstChild().getNodeValue();

					String busScheduleId = e.getElementsByTagName("busScheduleId")
							.item(0).getFirstChild().getNodeValue();

					// The time interval and both direction time slots are optional; when absent
					// they are stored as the quoted text 'null'.
					String timeInterval = getNodeValue(e.getElementsByTagName("timeInterval"));

					String forwardDirectionTimeSlot = getNodeValue(e.getElementsByTagName("forwardDirectionTimeSlot"));

					String reverseDirectionTimeSlot = getNodeValue(e.getElementsByTagName("reverseDirectionTimeSlot"));

					// insertOrder is required and is stored as quoted text, not as a number.
					String insertOrder = e.getElementsByTagName("insertOrder").item(0).getFirstChild().getNodeValue();

					StringBuilder insertOrReplaceBusInterval = new StringBuilder();

					insertOrReplaceBusInterval.append(" INSERT OR REPLACE INTO t_bus_interval (busIntervalId, fwdDirectionTimeSlot, rvsDirectionTimeSlot,");
					insertOrReplaceBusInterval.append("insertOrder, timeInterval, busScheduleId) ");
					insertOrReplaceBusInterval.append(" VALUES ( ");
					insertOrReplaceBusInterval.append(sqlNumber(busIntervalId) + ", ");
					insertOrReplaceBusInterval.append(sqlText(forwardDirectionTimeSlot) + ", ");
					insertOrReplaceBusInterval.append(sqlText(reverseDirectionTimeSlot) + ", ");
					insertOrReplaceBusInterval.append(sqlText(insertOrder)+ ", ");
					insertOrReplaceBusInterval.append(sqlText(timeInterval) + ", ");
					insertOrReplaceBusInterval.append(sqlNumber(busScheduleId) + ");");

					dbHelper.executeSql(insertOrReplaceBusInterval.toString());

					// Maps onto the 20–25 band of the shared bar.
					mListener.onProgress((int) (20 + (((double) i / (count-1) * 100)*0.05)));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusSchedule
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusSchedule(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		Document doc = XMLFunctions.XMLfromPath("tempXml/BusSchedule.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeBusScheduleList = doc.getElementsByTagName("busschedule");
				double count = nodeBusScheduleList.getLength();
				// The double count can serve as the loop bound because the int index is widened
				// for the comparison.
				for (int i = 0; i < count; i++) {
					Element e = (Element) nodeBusScheduleList.item(i);
					String busScheduleId = e.getElementsByTagName("busScheduleId")
							.item(0).getFirstChild().getNodeValue();

					String firstStationId = e.getElementsByTagName("firstStationId")
							.item(0).getFirstChild().getNodeValue();

					String secondStationId = e.getElementsByTagName("secondStationId").item(0).getFirstChild().getNodeValue();

					String route = e.getElementsByTagName("route").item(0).getFirstChild().getNodeValue();

					// Both notes are optional; every other schedule field is required.
					String note = getNodeValue(e.getElementsByTagName("note"));
					String noteFr = getNodeValue(e.getElementsByTagName("noteFR"));
					String operator = e.getElementsByTagName("operator").item(0).getFirstChild().getNodeValue();

					StringBuilder insertOrReplaceBusSchedule = new StringBuilder();

					insertOrReplaceBusSchedule.append(" INSERT OR REPLACE INTO t_bus_schedule (busScheduleId, fromStationId, toStationId, ");
					insertOrReplaceBusSchedule.append("route, note, note_fr, operator ) ");
					insertOrReplaceBusSchedule.append(" VALUES ( ");
					insertOrReplaceBusSchedule.append(sqlNumber(busScheduleId) + ",");
					// The first and second station ids are stored in the fromStationId and
					// toStationId columns.
					insertOrReplaceBusSchedule.append(sqlNumber(firstStationId)+ ",");
					insertOrReplaceBusSchedule.append(sqlNumber(secondStationId) + ", ");
					insertOrReplaceBusSchedule.append(sqlText(route) + ", ");
					insertOrReplaceBusSchedule.append(sqlText(note) + ", ");
					insertOrReplaceBusSchedule.append(sqlText(noteFr)+ ", ");
					insertOrReplaceBusSchedule.append(sqlText(operator)+ ");");

					dbHelper.executeSql(insertOrReplaceBusSchedule.toString());

					// Maps onto the 5–10 band of the shared bar.
					mListener.onProgress((int) (5 + (((double) i / (count-1) * 100)*0.05)));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusStage
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusStage(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		Document doc = XMLFunctions.XMLfromPath("tempXml/BusStage.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeBusStageList = doc.getElementsByTagName("busstage");
				double count = nodeBusStageList.getLength();
				for (int i = 0; i < count; i++) {
					Element e = (Element) nodeBusStageList.item(i);
					String busStageId = e.getElementsByTagName("busStageId")
							.item(0).getFirstChild().getNodeValue();

					// Both average journey times are required and are stored as numbers through
					// sqlNumber; locality is optional.
					String avgJourneyTimeFwd = e.getElementsByTagName("avgJourneyTimeFwd")
							.item(0).getFirstChild().getNodeValue();

					String avgJourneyTimeRev = e.getElementsByTagName("avgJourneyTimeRev")
							.item(0).getFirstChild().getNodeValue();

					String locality = getNodeValue(e.getElementsByTagName("locality"));

					String busScheduleId = e.getElementsByTagName("busScheduleId")
							.item(0).getFirstChild().getNodeValue();

					String busFareId = e.getElementsByTagName("busFareId")
							.item(0).getFirstChild().getNodeValue();

					StringBuilder insertOrReplaceBusStage = new StringBuilder();

					insertOrReplaceBusStage.append(" INSERT OR REPLACE INTO t_bus_stage (busStageId, avgJourneyTimeFwd, avgJourneyTimeRvs,");
					insertOrReplaceBusStage.append("locality, busScheduleId, busFareId) ");
					insertOrReplaceBusStage.append(" VALUES ( ");
					insertOrReplaceBusStage.append(sqlNumber(busStageId) + ",");
					insertOrReplaceBusStage.append(sqlNumber(avgJourneyTimeFwd)+ ",");
					insertOrReplaceBusStage.append(sqlNumber(avgJourneyTimeRev) + ", ");
					insertOrReplaceBusStage.append(sqlText(locality) + " ,");
					insertOrReplaceBusStage.append(sqlNumber(busScheduleId)+ ",");
					insertOrReplaceBusStage.append(sqlNumber(busFareId) + ");");

					dbHelper.executeSql(insertOrReplaceBusStage.toString());

					// Covers the largest band, 25–100: with 5 stages, i = 2 gives 25 + 50 × 0.75 =
					// 62.5, which is reported as 62.
					mListener.onProgress((int) (25 + (((double) i / (count-1) * 100)*0.75)));
				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract BusStation
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractBusStation(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		Document doc = XMLFunctions.XMLfromPath("tempXml/BusStation.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();
			try {
				NodeList nodeBusStationList = doc.getElementsByTagName("busstation");
				double count = nodeBusStationList.getLength();
				for (int i = 0; i < count; i++) {
					Element e = (Element) nodeBusStationList.item(i);
					String busStationId = e.getElementsByTagName("busStationId")
							.item(0).getFirstChild().getNodeValue();

					// Only the station id is required; name and city are optional and are stored
					// as 'null' text when absent.
					String name = getNodeValue(e.getElementsByTagName("name"));
					String city = getNodeValue(e.getElementsByTagName("city"));

					StringBuilder insertOrReplaceBusStation = new StringBuilder();

					insertOrReplaceBusStation.append(" INSERT OR REPLACE INTO ref_bus_station (busStationId, name, city ) ");
					insertOrReplaceBusStation.append(" VALUES ( ");
					insertOrReplaceBusStation.append(sqlNumber(busStationId)+ ", ");
					insertOrReplaceBusStation.append(sqlText(name) + ", ");
					insertOrReplaceBusStation.append(sqlText(city) + ");");

					dbHelper.executeSql(insertOrReplaceBusStation.toString());
					// Maps onto the 0–5 band: 5% of the file's own 0–100 progress, with no offset.
					mListener.onProgress((int) ((double) i / (count-1) * 100*0.05));
				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Extract clients
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public List<Integer> extractClients(List<RefCategoryDTO> categories, List<RefRegionDTO> regions, 
			String lastUpdated, DownloadProgressListener mListener, Double factor, boolean adMobReturned ) 
					throws IOException, XmlPullParserException{

		// Loads client rows for every region × category pair from
		// tempXml/Clients_region<r>_category<c>.xml, writing coordinates, client, address, email
		// and phone rows, and returns every client id it read in file order.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		double count = 0;

		// Number of region × category pairs; each pair's file gets an equal share of the bar,
		// namely (100 / factor) / totalXmls.
		Double totalXmls = Double.valueOf(regions.size()*categories.size());
		Double totalXmlsRead = Double.valueOf(0);
		Double progress = Double.valueOf(0);

		List<Integer> cliendIds = new ArrayList<Integer>();

		// When ads were already processed, the bar starts at 100 / factor; with factor 3 that is
		// 33.
		if(adMobReturned){
			mListener.onProgress((int) (100/factor));
		}
		else{
			mListener.onProgress(0);
		}
		try {
			for (RefRegionDTO refRegion : regions) {

				for (RefCategoryDTO refCat : categories) {

					// Snapshot of progress at the start of each file, so the file's share is added
					// to this base rather than compounded on every row.
					Double currentProgress = Double.valueOf(progress);

					totalXmlsRead++;

					// For region 2 and category 7 the path is
					// tempXml/Clients_region2_category7.xml; a pair without a file is skipped, and
					// its share of the bar is never added.
					Document doc = XMLFunctions.XMLfromPath("tempXml/Clients_region"+refRegion.getRegionId()+"_category"+refCat.getId()+".xml");

					if (doc != null) {

						dbHelper.open();
						NodeList nodeClientList = doc.getElementsByTagName("client");
						count = nodeClientList.getLength();

						for (int k = 0; k < nodeClientList.getLength(); k++) {

							//MAIN NODE
							Element e = (Element) nodeClientList.item(k);
							// clientId, coordinatesId, latitude, longitude, name, regionId and
							// categoryId are required; a missing or non-integer value throws out
							// of the method and is not caught by the SQLiteException handler.
							Integer clientId = Integer.parseInt(e.getElementsByTagName("clientId").item(0).getFirstChild().getNodeValue());
							// Ids are collected before the client's rows are written, so the
							// returned list can include a client whose insert then failed.
							cliendIds.add(clientId);

							Integer coordinatesId = Integer.parseInt(e.getElementsByTagName("coordinatesId").item(0).getFirstChild().getNodeValue());
							String latitude = e.getElementsByTagName("latitude").item(0).getFirstChild().getNodeValue();
							String longitude = e.getElementsByTagName("longitude").item(0).getFirstChild().getNodeValue();
							String address1 = getNodeValue(e.getElementsByTagName("address1"));
							String address2 = getNodeValue(e.getElementsByTagName("address2"));
							String address3 = getNodeValue(e.getElementsByTagName("address3"));
							String name = e.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
							String nameFR = getNodeValue(e.getElementsByTagName("nameFR"));
							String namePC = getNodeValue(e.getElementsByTagName("namePinyin"));
							String nameSC = getNodeValue(e.getElementsByTagName("nameMDR"));
							String description = getNodeValue(e.getElementsByTagName("description"));
							String descriptionFR = getNodeValue(e.getElementsByTagName("descriptionFR"));
							String descriptionPC = getNodeValue(e.getElementsByTagName("descriptionPinyin"));
							String descriptionSC = getNodeValue(e.getElementsByTagName("descriptionMDR"));
							Integer regionId = Integer.parseInt(e.getElementsByTagName("regionId").item(0).getFirstChild().getNodeValue());
							Integer categoryId = Integer.parseInt(e.getElementsByTagName("categoryId").item(0).getFirstChild().getNodeValue());


							// POPULATE DATABASE
							// T_COORDINATES
							StringBuilder insertOrReplaceCoord = new StringBuilder();

							// The coordinates row is written first; the address row written below
							// stores the same coordinatesId.
							insertOrReplaceCoord.append(" INSERT OR REPLACE INTO t_coordinates (coordinatesId, latitude, longitude) ");
							insertOrReplaceCoord.append(" VALUES ( ");
							insertOrReplaceCoord.append(coordinatesId+ ",");
							insertOrReplaceCoord.append(sqlText(latitude) + ", ");
							insertOrReplaceCoord.append(sqlText(longitude) + ");");

							dbHelper.executeSql(insertOrReplaceCoord.toString());

							// T_CLIENT
							ClientType clientType = ClientType.BASIC;

							try{
								clientType = ClientType.valueOf(e.getElementsByTagName("clientType").item(0).getFirstChild().getNodeValue());
							}catch(Exception ex){

							}

							StringBuilder insertOrReplaceClient = new StringBuilder();

							insertOrReplaceClient.append(" INSERT OR REPLACE INTO t_client (clientId, name, name_fr,");
							insertOrReplaceClient.append("name_sc, name_pc, regionId, categoryId, clientType, description, ");
							insertOrReplaceClient.append("description_fr, description_sc, description_pc ) ");
							insertOrReplaceClient.append(" VALUES ( ");
							insertOrReplaceClient.append(clientId + ", ");
							insertOrReplaceClient.append(sqlText(name) + ", ");
							insertOrReplaceClient.append(sqlText(nameFR)+ ", ");
							insertOrReplaceClient.append(sqlText(nameSC)+ ", ");
							insertOrReplaceClient.append(sqlText(namePC)+ ",");
							insertOrReplaceClient.append(regionId + ",");
							insertOrReplaceClient.append(categoryId + ", ");
							// The enum is stored as its toString() value inside quotes.
							insertOrReplaceClient.append(sqlText(clientType) + ", ");
							insertOrReplaceClient.append(sqlText(description) + ", ");
							insertOrReplaceClient.append(sqlText(descriptionFR) + ", ");
							insertOrReplaceClient.append(sqlText(descriptionSC) + ", ");
							insertOrReplaceClient.append(sqlText(descriptionPC) + " );");

							dbHelper.executeSql(insertOrReplaceClient.toString());

							// T_ADDRESS
							StringBuilder insertOrReplaceAddress = new StringBuilder();

							insertOrReplaceAddress.append(" INSERT OR REPLACE INTO t_address (clientId, address1, address2, address3, coordinatesId) ");
							insertOrReplaceAddress.append(" VALUES ( ");
							insertOrReplaceAddress.append(clientId + ",");
							insertOrReplaceAddress.append(sqlText(address1) + ", ");
							insertOrReplaceAddress.append(sqlText(address2) + " ,");
							insertOrReplaceAddress.append(sqlText(address3) + ",");
							insertOrReplaceAddress.append(coordinatesId + ");");

							dbHelper.executeSql(insertOrReplaceAddress.toString());

							// T_EMAIL
							String emailIds = getNodeValue(e.getElementsByTagName("emailIdList"));
							String emailAdds = getNodeValue(e.getElementsByTagName("emailList"));
							String emailType = getNodeValue(e.getElementsByTagName("emailType"));
							int m = 0;
							// "null" is the text getNodeValue returns when the element is missing;
							// in that case no email rows are written.
							if(emailIds != null && !emailIds.equals("null")){
								for (String emailId : emailIds.split(",")) {

									StringBuilder insertOrUpdateEmail = new StringBuilder();

									insertOrUpdateEmail.append(" INSERT OR REPLACE INTO t_email (emailId, clientId, email, emailType) ");
									insertOrUpdateEmail.append(" VALUES ( ");
									insertOrUpdateEmail.append(sqlNumber(emailId)+ ",");
									insertOrUpdateEmail.append(clientId + ", ");
									insertOrUpdateEmail.append(sqlText(emailAdds.split(",")[m]) + ", ");
									insertOrUpdateEmail.append(sqlText(emailType.split(",")[m]) + ");");

									dbHelper.executeSql(insertOrUpdateEmail.toString());

									m++;
								}
							}

							String phoneIds = getNodeValue(e.getElementsByTagName("phoneIdList"));
							String phoneNums = getNodeValue(e.getElementsByTagName("phoneList"));
							String phoneTypes = getNodeValue(e.getElementsByTagName("phoneTypeList"));
							int n = 0;
							if(phoneIds != null && !phoneIds.equals("null")){
								for (String phoneId : phoneIds.split(",")) {

									// Each phone defaults to TEL when its entry in phoneTypeList
									// is missing or is not a PhoneType constant.
									PhoneType phoneType = PhoneType.TEL;
									try{
										phoneType = PhoneType.valueOf(phoneTypes.split(",")[n]);
									}catch(Exception ex){

									}

									StringBuilder insertOrReplacePhone = new StringBuilder();

									insertOrReplacePhone.append(" INSERT OR REPLACE INTO t_phone (phoneId, clientId, phone, phoneType ) ");
									insertOrReplacePhone.append(" VALUES ( ");
									insertOrReplacePhone.append(sqlNumber(phoneId)+ ",");
									insertOrReplacePhone.append(clientId + ", ");
									// Every stored number gets the "+230" prefix in front of the
									// raw entry from phoneList.
									insertOrReplacePhone.append(sqlText("+230"+ phoneNums.split(",")[n]) + ", ");
									insertOrReplacePhone.append(sqlText(phoneType) + ");");

									dbHelper.executeSql(insertOrReplacePhone.toString());
									n++;
								}
							}

							// Files with a single client are skipped for progress, because (count
							// − 1) would be zero in the division.
							if(count > 1){
								if(adMobReturned){
									// With factor 3 and two files, each file adds 100 / 3 / 2 ≈
									// 16.7. For the first file's last row (k = count − 1) progress
									// is 16.7; with ads returned, 33.3 is added, giving 50.
									progress = currentProgress + ((((double) k / (count-1) * 100) / factor) / totalXmls) ;
									Double actualProgress = (100 /factor) + progress;
									mListener.onProgress((actualProgress.intValue()));
								}
								else{
									progress = currentProgress + ((((double) k / (count-1) * 100) / factor) / totalXmls) ;
									mListener.onProgress((progress.intValue()));
								}
							}

						}
					}
				}

			}
			// Returns every id read; an SQLiteException also returns the ids collected up to that
			// point.
			return cliendIds;

		} catch (SQLiteException se) {
			Log.e(getClass().getSimpleName(),
					"DecompressZip catch ");
			return cliendIds;
		} finally {
			// The single close in finally runs on every exit path.
			dbHelper.close();
		}

	}

	/**
	 * Extract Client Products
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractClientsProducts(List<RefCategoryDTO> categories,
			List<RefRegionDTO> regions, DownloadProgressListener mListener, Double factor, Boolean adMobReturned) throws IOException, XmlPullParserException{

		// OPEN DATABASE
		DatabaseHelper dbHelper = new DatabaseHelper(context);

		// Same per-file share scheme as extractClients, offset by a further 100/3 so that product
		// progress sits after client progress on the shared bar.
		double count = 0;
		Double totalXmls = Double.valueOf(regions.size()*categories.size());
		Double totalXmlsRead = Double.valueOf(0);
		Double progress = Double.valueOf(0);

		try {
			for (RefRegionDTO refRegion : regions) {
				for (RefCategoryDTO refCat : categories) {

					Double currentProgress = Double.valueOf(progress);

					totalXmlsRead++;
					// For region 2 and category 7 this reads
					// tempXml/ClientsProducts_region2_category7.xml; a missing file is skipped.
					Document doc = XMLFunctions
							.XMLfromPath("tempXml/ClientsProducts_region"
									+ refRegion.getRegionId() + "_category" + refCat.getId()
									+ ".xml");



					if (doc != null) {
						dbHelper.open();
						NodeList nodeClientProductsList = doc.getElementsByTagName("clientproduct");
						count = nodeClientProductsList.getLength();

						for (int i = 0; i < nodeClientProductsList.getLength(); i++) {

							//MAIN NODE
							Element e = (Element) nodeClientProductsList.item(i);
							// clientId and productId are required integers; the four descriptions
							// are optional.
							Integer clientId = Integer.parseInt(e.getElementsByTagName("clientId").item(0).getFirstChild().getNodeValue());
							Integer productId = Integer.parseInt(e.getElementsByTagName("productId").item(0).getFirstChild().getNodeValue());

							String description = getNodeValue(e.getElementsByTagName("desc"));
							String descriptionFR = getNodeValue(e.getElementsByTagName("descFR"));
							String descriptionPC = getNodeValue(e.getElementsByTagName("descriptionPinyin"));
							String descriptionSC = getNodeValue(e.getElementsByTagName("descriptionMDR"));

							// Only the default and French descriptions are hex-encoded, and only
							// when the default description is present.
							if (!description.equalsIgnoreCase("null")) {
								description = HexStringConverter.getHexStringConverterInstance()
										.stringToHex(description);
								descriptionFR = HexStringConverter.getHexStringConverterInstance()
										.stringToHex(descriptionFR);
							}


							// POPULATE t_client_product
							StringBuilder insertOrReplaceClientProduct  = new StringBuilder();

							insertOrReplaceClientProduct.append(" INSERT OR REPLACE INTO t_client_product (clientId, productId, description, description_fr, ");
							insertOrReplaceClientProduct.append("description_sc, description_pc ) ");
							insertOrReplaceClientProduct.append(" VALUES ( ");
							insertOrReplaceClientProduct.append(clientId + ",");
							insertOrReplaceClientProduct.append(productId + ", ");
							insertOrReplaceClientProduct.append(sqlText(description) + ", ");
							insertOrReplaceClientProduct.append(sqlText(descriptionFR) + ", ");
							insertOrReplaceClientProduct.append(sqlText(descriptionSC) + ", ");
							insertOrReplaceClientProduct.append(sqlText(descriptionPC) + ");");

							dbHelper.executeSql(insertOrReplaceClientProduct.toString());

							// The same count > 1 guard as in extractClients keeps (count − 1) away
							// from zero.
							if(count > 1){
								if(adMobReturned){
									progress = currentProgress + ((((double) i / (count-1) * 100) / factor) / totalXmls) ;
									Double actualProgress = (100 /factor) + progress;
									// With factor 3, two files and ads returned, the first file's
									// last row gives 33.3 + 16.7 + 33.3 = 83.3, reported as 83.
									mListener.onProgress((int) (actualProgress + (double) 100/3));
								}
								else{
									progress = currentProgress + ((((double) i / (count-1) * 100) / factor) / totalXmls) ;
									mListener.onProgress((int) (progress + (double) 100/3));
								}
							}
						}
					}

				}
			}
		} catch (SQLiteException se) {
			Log.e(getClass().getSimpleName(),
					"DecompressZip catch ");
		} finally {
			dbHelper.close();
		}


	}

	/**
	 * Extract Client Category
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void extractClientsCategories(List<RefCategoryDTO> categories,
			List<RefRegionDTO> regions, String lastUpdated, DownloadProgressListener mListener, Double factor, Boolean adMobReturned) throws IOException, XmlPullParserException{

		// OPEN DATABASE
		DatabaseHelper dbHelper = new DatabaseHelper(context);

		// Same scheme again, with an offset of 100/1.5 ≈ 66.7, which places category links after
		// products on the shared bar.
		double count = 0;
		Double totalXmls = Double.valueOf(regions.size()*categories.size());
		Double totalXmlsRead = Double.valueOf(0);
		Double progress = Double.valueOf(0);

		try {
			for (RefRegionDTO refRegion : regions) {
				for (RefCategoryDTO refCat : categories) {

					Double currentProgress = Double.valueOf(progress);

					totalXmlsRead++;
					// For region 2 and category 7 this reads
					// tempXml/ClientsCategories_region2_category7.xml; a missing file is skipped.
					Document doc = XMLFunctions
							.XMLfromPath("tempXml/ClientsCategories_region"
									+ refRegion.getRegionId() + "_category" + refCat.getId()
									+ ".xml");



					if (doc != null) {
						dbHelper.open();
						NodeList nodeClientCategoryList = doc.getElementsByTagName("clientcategory");
						count = nodeClientCategoryList.getLength();

						for (int i = 0; i < nodeClientCategoryList.getLength(); i++) {

							//MAIN NODE
							Element e = (Element) nodeClientCategoryList.item(i);
							// DOM tag names are case-sensitive, so the element has to be spelled
							// "clientid" exactly; both ids come through getNodeValue, and
							// sqlNumber turns a missing one into SQL NULL.
							String clientId = getNodeValue(e.getElementsByTagName("clientid"));
							String categoryId = getNodeValue(e.getElementsByTagName("categoryId"));


							// POPULATE t_client_category
							StringBuilder insertOrReplaceClientCategory = new StringBuilder();

							insertOrReplaceClientCategory.append(" INSERT OR REPLACE INTO t_client_category (clientId, categoryId )  ");
							insertOrReplaceClientCategory.append(" VALUES ( ");
							insertOrReplaceClientCategory.append(sqlNumber(clientId) + ",");
							insertOrReplaceClientCategory.append(sqlNumber(categoryId) + ")");
							dbHelper.executeSql(insertOrReplaceClientCategory.toString());

							if(count > 1){
								if(adMobReturned){
									progress = currentProgress + ((((double) i / (count-1) * 100) / factor) / totalXmls) ;
									Double actualProgress = (100 /factor) + progress;
									// With factor 3, one file and no ads, the last row gives 33.3
									// + 66.7 = 100.
									mListener.onProgress((int) (actualProgress + (double) 100/1.5));
								}
								else{
									progress = currentProgress + ((((double) i / (count-1) * 100) / factor) / totalXmls) ;
									mListener.onProgress((int) (progress + (double) 100/1.5));
								}
							}
						}
					}
				}
			}
		} catch (SQLiteException se) {
			Log.e(getClass().getSimpleName(),
					"DecompressZip catch ");
		} finally {
			dbHelper.close();
		}


	}

	/**
	 * Extract ref product
	 */
	public void extractRefproducts(DownloadProgressListener mListener){

		// Starts at 0; a missing Product.xml sets the bar to 100 and writes nothing.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/Product.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeProductList = doc.getElementsByTagName("product");
				double count = nodeProductList.getLength();
				for (int i = 0; i < nodeProductList.getLength(); i++) {
					Element e = (Element) nodeProductList.item(i);
					// productId, name and nameFR are required here; only the two remaining name
					// columns come through getNodeValue.
					String productId = e.getElementsByTagName("productId")
							.item(0).getFirstChild().getNodeValue();
					String name = e.getElementsByTagName("name").item(0)
							.getFirstChild().getNodeValue();
					String nameFR = e.getElementsByTagName("nameFR").item(0)
							.getFirstChild().getNodeValue();
					String nameSC = getNodeValue(e.getElementsByTagName("nameMDR"));
					String namePC = getNodeValue(e.getElementsByTagName("namePinyin"));

					StringBuilder insertOrReplaceProduct  = new StringBuilder();

					// Column order is name_pc then name_sc, matched by the namePC and nameSC
					// values appended below.
					insertOrReplaceProduct.append(" INSERT OR REPLACE INTO ref_product (productId, name, name_fr, name_pc, name_sc ) ");
					insertOrReplaceProduct.append(" VALUES ( ");
					insertOrReplaceProduct.append(sqlNumber(productId) + ", ");
					insertOrReplaceProduct.append(sqlText(name) + ", ");
					insertOrReplaceProduct.append(sqlText(nameFR) + ", ");
					insertOrReplaceProduct.append(sqlText(namePC) + ", ");
					insertOrReplaceProduct.append(sqlText(nameSC) + ");");


					dbHelper.executeSql(insertOrReplaceProduct.toString());

					// Index over (count − 1), so the last product reports 100.
					mListener.onProgress((int) ((double) i / (count-1) * 100));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Helper method to return the result from a Node
	 * @param field
	 * @return
	 */
	public final static String getNodeValue(NodeList field) {
		// Returns the node value of the first child of the first element in the list, and the text
		// "null" when the list is empty or the element has no child, since the resulting exception
		// is swallowed. When that first child is itself an element, DOM's getNodeValue gives a
		// Java null instead.
		String value = "null";
		try{
			value = field.item(0).getChildNodes().item(0).getNodeValue();
		}catch(Exception e){

		}
		return value;
	}

	/**
	 * Download the xml of the deleted data.
	 */
	public void downloadXmlDeleteClients(String updateDate, DownloadProgressListener mListener) {


		try {

			// ASSEMBLE THE URL
			String XmlPro_URL = KOTSAURL + XMLPRO + "deleted.php";

			// Include the update date only when given
			if(updateDate != null)
				XmlPro_URL = XmlPro_URL + "?updateDate=" + updateDate;


			// The same URL is requested once just to learn its size, so the listener can show a
			// percentage during the real download.
			Double zipSize = getFileSize(XmlPro_URL);

			// Extracted into tempXml, where deleteClients reads DeletedData.xml.
			UnZipper.unzip(XmlPro_URL, "tempXml", null, zipSize, mListener, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Extract deleteddatas
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void deleteClients(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{

		// Applies server-side deletions from DeletedData.xml; each deleteddata element carries a
		// comma-separated id list and a type that selects which tables are purged.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/DeletedData.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeDeletedDataList = doc.getElementsByTagName("deleteddata");
				double count = nodeDeletedDataList.getLength();
				for (int i = 0; i < count; i++) {
					Element e = (Element) nodeDeletedDataList.item(i);
					String id = e.getElementsByTagName("id")
							.item(0).getFirstChild().getNodeValue();
					
					// Strips one trailing comma after trimming, so "3,5, " becomes "3,5"; without
					// this the split would leave a " " entry, which sqlNumber would quote and turn
					// into a useless condition.
					if(id.trim().endsWith(",")){
						id = id.trim().substring(0, id.trim().length() - 1);
					}
					
					String type = e.getElementsByTagName("type")
							.item(0).getFirstChild().getNodeValue();

					String[] deletedIds = id.split(",");
					for (int d = 0; d < deletedIds.length; d++) {
						// Each id is rewritten as an SQL literal: "7" becomes 7, "null" becomes
						// null, and any other text is quoted so it cannot alter the statement.
						deletedIds[d] = sqlNumber(deletedIds[d]);
					}

					// If CLIENT
					if(type.equals("CLIENT")){

						// A CLIENT entry removes the client row together with its category links,
						// product links, emails, phones, coordinates and address.
						for (String clientId : deletedIds) {

							// Delete from t_client
							StringBuilder deleteClient  = new StringBuilder();

							deleteClient.append(" DELETE FROM t_client WHERE clientId = ");
							deleteClient.append(clientId+";");

							dbHelper.executeSql(deleteClient.toString());

							// Delete from t_client_category
							StringBuilder deleteClientsCategory  = new StringBuilder();

							deleteClientsCategory.append("DELETE FROM t_client_category WHERE clientId = ");
							deleteClientsCategory.append(clientId+";");

							dbHelper.executeSql(deleteClientsCategory.toString());

							// Delete from t_client_product
							StringBuilder deleteClientProduct  = new StringBuilder();

							deleteClientProduct.append("DELETE FROM t_client_product WHERE clientId = ");
							deleteClientProduct.append(clientId+";");

							dbHelper.executeSql(deleteClientProduct.toString());

							// Delete from t_email
							StringBuilder deleteClientEmail  = new StringBuilder();

							deleteClientEmail.append("DELETE FROM t_email WHERE clientId = ");
							deleteClientEmail.append(clientId+";");

							dbHelper.executeSql(deleteClientEmail.toString());

							// Delete from t_phone
							StringBuilder deleteClientPhone  = new StringBuilder();

							deleteClientPhone.append("DELETE FROM t_phone WHERE clientId = ");
							deleteClientPhone.append(clientId+";");

							dbHelper.executeSql(deleteClientPhone.toString());

							// Delete from t_coordinates
							StringBuffer sql = new StringBuffer();
							// The coordinates id is looked up through t_address before the address
							// row is deleted at the end of this block; reversing that order would
							// lose the link to the coordinates row.
							sql.append("SELECT coordinatesId")
							.append(" FROM t_address a ")
							.append(" WHERE a.clientId= ").append(clientId);
							Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
							if(mCursor!= null &&  mCursor.getCount()>0) {
								mCursor.moveToFirst();
								// Only the first matching address row is used, so at most one
								// coordinates row is deleted per client.
								int coordinatesId = (mCursor.getInt(mCursor.getColumnIndex("coordinatesId")));

								StringBuilder deleteClientCoordinates  = new StringBuilder();
								deleteClientCoordinates.append("DELETE FROM t_coordinates WHERE coordinatesId = ");
								deleteClientCoordinates.append(coordinatesId+";");

								dbHelper.executeSql(deleteClientCoordinates.toString());
							}
							mCursor.close();

							// Delete from t_address
							StringBuilder deleteClientAddress  = new StringBuilder();
							deleteClientAddress.append("DELETE FROM t_address WHERE clientId = ");
							deleteClientAddress.append(clientId+";");

							dbHelper.executeSql(deleteClientAddress.toString());
						}
					}

					// If PRODUCT
					else if(type.equals("PRODUCT")){

						// A PRODUCT entry removes the product and every client link to it.
						for (String productId : deletedIds) {

							// Delete from ref_product
							StringBuilder deleteProduct  = new StringBuilder();

							deleteProduct.append(" DELETE FROM ref_product WHERE productId = ");
							deleteProduct.append(productId+";");

							dbHelper.executeSql(deleteProduct.toString());

							// Delete from t_client_product
							StringBuilder deleteClientProduct  = new StringBuilder();

							deleteClientProduct.append("DELETE FROM t_client_product WHERE productId = ");
							deleteClientProduct.append(productId+";");

							dbHelper.executeSql(deleteClientProduct.toString());
						}

					}	

					// If BUSSCHEDULE
					else if(type.equals("BUSSCHEDULE")){
						// A BUSSCHEDULE entry also removes the frequency, interval and stage rows
						// keyed by the same schedule id; fare rows are left in place.
						for (String busScheduleId : deletedIds) {

							// Delete from t_bus_schedule
							StringBuilder deleteBusSchedule  = new StringBuilder();

							deleteBusSchedule.append(" DELETE FROM t_bus_schedule WHERE busScheduleId = ");
							deleteBusSchedule.append(busScheduleId+";");

							dbHelper.executeSql(deleteBusSchedule.toString());

							// Delete from t_bus_frequency
							StringBuilder deleteBusFrequency  = new StringBuilder();
							deleteBusFrequency.append("DELETE FROM t_bus_frequency WHERE busScheduleId = ");
							deleteBusFrequency.append(busScheduleId+";");

							dbHelper.executeSql(deleteBusFrequency.toString());

							// Delete from t_bus_interval
							StringBuilder deleteBusInterval  = new StringBuilder();
							deleteBusInterval.append("DELETE FROM t_bus_interval WHERE busScheduleId = ");
							deleteBusInterval.append(busScheduleId+";");

							dbHelper.executeSql(deleteBusInterval.toString());

							// Delete from t_bus_stage
							StringBuilder deleteBusStage  = new StringBuilder();

							deleteBusStage.append("DELETE FROM t_bus_stage WHERE busScheduleId = ");
							deleteBusStage.append(busScheduleId+";");

							dbHelper.executeSql(deleteBusStage.toString());
						}
					}	

					// If BUSSTAGE
					else if(type.equals("BUSSTAGE")){
						for (String busStageId : deletedIds) {

							// Delete from t_bus_stage
							StringBuilder deleteBusStage  = new StringBuilder();

							deleteBusStage.append("DELETE FROM t_bus_stage WHERE busStageId = ");
							deleteBusStage.append(busStageId+";");

							dbHelper.executeSql(deleteBusStage.toString());

						}
					}	

					// If ADDRESS
					else if(type.equals("ADDRESS")){
						// ADDRESS ids are client ids; the coordinates row that the address
						// referenced is not deleted.
						for (String clientId : deletedIds) {

							// Delete from t_address
							StringBuilder deleteAddress  = new StringBuilder();
							deleteAddress.append("DELETE FROM t_address WHERE clientId = ");
							deleteAddress.append(clientId+";");

							dbHelper.executeSql(deleteAddress.toString());

						}	

					}
					// If PHONE
					else if(type.equals("PHONE")){
						for (String phoneId : deletedIds) {

							// Delete from t_phone
							StringBuilder deletePhone  = new StringBuilder();
							deletePhone.append("DELETE FROM t_phone WHERE phoneId = ");
							deletePhone.append(phoneId+";");

							dbHelper.executeSql(deletePhone.toString());

						}		

					}
					
					// If BUSFREQUENCY
					else if(type.equals("BUSFREQUENCY")){
						for (String busFrequencyId : deletedIds) {

							// Delete from t_bus_frequency
							StringBuilder deleteFrequency  = new StringBuilder();
							deleteFrequency.append("DELETE FROM t_bus_frequency WHERE busFrequencyId = ");
							deleteFrequency.append(busFrequencyId+";");

							dbHelper.executeSql(deleteFrequency.toString());

						}		

					}
					// If BUSINTERVAL
					else if(type.equals("BUSINTERVAL")){
						for (String busIntervalId : deletedIds) {

							// Delete from t_bus_interval
							StringBuilder deleteBusInterval  = new StringBuilder();
							deleteBusInterval.append("DELETE FROM t_bus_interval WHERE busIntervalId = ");
							deleteBusInterval.append(busIntervalId+";");

							dbHelper.executeSql(deleteBusInterval.toString());

						}		

					}
					// If EMAIL
					else if(type.equals("EMAIL")){
						for (String emailId : deletedIds) {

							// Delete from t_email
							StringBuilder deleteEmail  = new StringBuilder();
							deleteEmail.append(" DELETE FROM t_email WHERE emailId = ");
							deleteEmail.append(emailId+";");

							dbHelper.executeSql(deleteEmail.toString());

						}		

					}
					// If INFO
					else if(type.equals("INFO")){
						// ref_info holds both info and recommendation rows, so either kind is
						// removed by its infoId.
						for (String infoId : deletedIds) {

							// Delete from ref_info
							StringBuilder deleteInfo  = new StringBuilder();
							deleteInfo.append(" DELETE FROM ref_info WHERE infoId = ");
							deleteInfo.append(infoId+";");

							dbHelper.executeSql(deleteInfo.toString());

						}		

					} 
					
					// Progress is reported once per deleteddata element, using index over (count −
					// 1).
					mListener.onProgress((int) ((double) i / (count-1) * 100));

				}

				
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

	/**
	 * Downloader adMobs and related images
	 * @param deviceType
	 */
	public void downloadAdMobInfoAndImages(DeviceType deviceType, String updatedDate) {

		try {

			// ASSEMBLE THE URL
			String url = KOTSAURL + IMGPRO + "admob.php?";

			// The device type is concatenated through its toString(); with no date the trailing
			// "&" is removed, giving for example "admob.php?type=mobile".
			url = url + "type="+deviceType+"&";

			if(updatedDate == null)
				url = url.substring(0, url.length()-1);
			else{
				url = url +"updateDate=" + updatedDate;
			}


			// Extracted under "adMob", which is the folder extractAdMobInfo reads admob.xml from.
			UnZipper.unzip(url, "adMob", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloader active splash screen
	 */
	public void downloadSplashXml(String updateDate) {

		try {

			// ASSEMBLE THE URL
			String url = KOTSAURL + XMLPRO + "ref.php?file[]=Splash.xml&";

			if(updateDate == null)
				url = url.substring(0, url.length()-1);
			else{
				url = url +"updateDate=" + updateDate;
			}


			// Extracted under "splashXml", the folder extractSplashXml reads from.
			UnZipper.unzip(url, "splashXml", null, null, null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Extract app splashs
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public boolean extractSplashXml() throws IOException, XmlPullParserException{

		// When the file is missing the result stays false, and it also stays false for a file with
		// no splash elements.
		Document doc = XMLFunctions.XMLfromPath("splashXml/Splash.xml");
		boolean result = false;
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeSplashList = doc.getElementsByTagName("splash");
				for (int i = 0; i < nodeSplashList.getLength(); i++) {

					Element e = (Element) nodeSplashList.item(i);
					// Every field is required; the picture value is read from the location
					// element.
					String splashId = e.getElementsByTagName("splashId")
							.item(0).getFirstChild().getNodeValue();
					String startDate = e.getElementsByTagName("startDate")
							.item(0).getFirstChild().getNodeValue();
					String endDate = e.getElementsByTagName("endDate")
							.item(0).getFirstChild().getNodeValue();
					String clientName = e.getElementsByTagName("clientName")
							.item(0).getFirstChild().getNodeValue();
					String picture = e.getElementsByTagName("location")
							.item(0).getFirstChild().getNodeValue();


					StringBuilder insertOrReplaceSplash = new StringBuilder();

					insertOrReplaceSplash.append(" INSERT OR REPLACE INTO t_splash (splashId, startDate, endDate, ");
					insertOrReplaceSplash.append(" clientName, picture )  VALUES ( ");

					insertOrReplaceSplash.append(sqlNumber(splashId) + ", ");
					insertOrReplaceSplash.append(sqlText(startDate)+ ", ");
					insertOrReplaceSplash.append(sqlText(endDate)+ ",");
					insertOrReplaceSplash.append(sqlText(clientName)+ ", ");
					insertOrReplaceSplash.append(sqlText(picture)+ ")");

					dbHelper.executeSql(insertOrReplaceSplash.toString());
					// Set after each successful insert, so true means at least one row was
					// written; rows written before an SQLiteException still count.
					result = true;
				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}

		return result;
	}

	/**
	 * Extract adMob info
	 */
	public void extractAdMobInfo(DeviceType deviceType){

		// Reads the ad XML unpacked by downloadAdMobInfoAndImages; nothing is written when the
		// file is missing.
		Document doc = XMLFunctions.XMLfromPath("adMob/admob.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeAdmobList = doc.getElementsByTagName("admob");
				for (int i = 0; i < nodeAdmobList.getLength(); i++) {

					Element e = (Element) nodeAdmobList.item(i);
					String adMobId = e.getElementsByTagName("adMobId")
							.item(0).getFirstChild().getNodeValue();
					String startString = e.getElementsByTagName("startDate")
							.item(0).getFirstChild().getNodeValue();
					String endString = e.getElementsByTagName("endDate")
							.item(0).getFirstChild().getNodeValue();
					String adType = e.getElementsByTagName("adType")
							.item(0).getFirstChild().getNodeValue();
					String adParameter = e.getElementsByTagName("adParameter")
							.item(0).getFirstChild().getNodeValue();



					String picture;

					// Only DeviceType.mobile uses pictureMobile; every other device type reads
					// pictureTablet, and each row needs the picture element that matches the
					// device.
					if(deviceType == DeviceType.mobile){
						picture = e.getElementsByTagName("pictureMobile")
								.item(0).getFirstChild().getNodeValue();
					}
					else{
						picture = e.getElementsByTagName("pictureTablet")
								.item(0).getFirstChild().getNodeValue();
					}
					StringBuilder insertOrReplaceAdMob = new StringBuilder();

					insertOrReplaceAdMob.append(" INSERT OR REPLACE INTO t_admob (adMobId, startDate, endDate, ");
					insertOrReplaceAdMob.append(" adType, adParameter, picture, lastDateShown)  VALUES ( ");

					insertOrReplaceAdMob.append(sqlNumber(adMobId) + ", ");
					insertOrReplaceAdMob.append(sqlText(startString)+ ", ");
					insertOrReplaceAdMob.append(sqlText(endString)+ " ,");
					insertOrReplaceAdMob.append(sqlText(adType) + " ,");
					insertOrReplaceAdMob.append(sqlText(adParameter) + " ,");
					insertOrReplaceAdMob.append(sqlText(picture) + " ,");
					// As in downloadAdMobs, the null concatenation produces the SQL keyword null,
					// so lastDateShown starts empty.
					insertOrReplaceAdMob.append(null + ");");

					dbHelper.executeSql(insertOrReplaceAdMob.toString());
				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}


	}

	/**
	 * Download the images of the given infos
	 * @param listInfo
	 */
	public void downloadInfoImages(List<Integer> listInfo, String lastUpdated) {

		// Posts all info ids in one request and unpacks the returned archive into the info image
		// folder.
		HttpClient client = new HttpClient();
		PostMethod method = new PostMethod(KOTSAURL + IMGPRO + "info.php");

		for (Integer i : listInfo) {
			// Each id becomes a separate "infoId[]" form field; an empty list posts no fields at
			// all.
			method.addParameter("infoId[]",i.toString());
		}

		try {

			int returnCode = client.executeMethod(method);

			// Status 501 is the only code handled separately: its body is read and discarded, and
			// nothing is written or decompressed.
			if (returnCode == HttpStatus.SC_NOT_IMPLEMENTED) {

				System.err
				.println("The Post method is not implemented by this URI");
				// still consume the response body
				method.getResponseBodyAsString();
			} else {

				// Any other status, error codes included, has its body saved as the archive.
				InputStream inputStream = method.getResponseBodyAsStream();
				if(inputStream!= null){
					// Fixed temp file under the external cache directory, overwritten on each
					// call.
					OutputStream outputStream = new FileOutputStream(SplashScreen.externalCacheDir+"/Kotsa/infoImages");

					byte[] buffer = new byte[10000];
					int count;
					// read returns -1 at end of stream, so every chunk actually received is
					// written in full.
					while((count=inputStream.read(buffer, 0, buffer.length)) != -1)
					{
						outputStream.write(buffer, 0, count);
					}
					outputStream.close();
					inputStream.close();
				}
				// Runs even when the response had no body, passing the fixed file path and the
				// "info" target to UnZipper.
				UnZipper.decompress(SplashScreen.externalCacheDir+"/Kotsa/infoImages", null, context, "info", null);	
			}

		} catch (Exception e) {
			// Errors are printed, and the connection is still released in the finally block.
			System.err.println(e);
		} finally {
			// release any connection resources used by the method
			method.releaseConnection();
		}

	}

	/**
	 * Requests maxdate.php and returns its body as text; the caller must interpret the format.
	 */
	public String getUpdatDate() throws IOException, XmlPullParserException {

		String result = null;

		// ASSEMBLE THE URL
		String UPDATE_DATE_URL = new StringBuilder()
		.append(KOTSAURL)
		.append(XMLPRO)
		.append("maxdate.php").toString();

		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(UPDATE_DATE_URL);

		HttpResponse response = null;
		try {
			// Transport errors are printed rather than thrown.
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HttpEntity entity = response.getEntity();

		try {
			// The whole body becomes the result, using the response charset or ISO-8859-1 when
			// none is declared.
			result = EntityUtils.toString(entity);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Extract recommendations
	 * @throws Exception 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public List<Integer> extractRecommendation(DownloadProgressListener mListener) throws IOException, XmlPullParserException, Exception{



		// Starts at 0; a missing Recommendation.xml sets the bar to 100 and returns an empty list.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/Recommendation.xml");
		List<Integer> recommendationIds = new ArrayList<Integer>();
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeRecommendationList = doc.getElementsByTagName("recommendation");
				double count = nodeRecommendationList.getLength();
				for (int i = 0; i < nodeRecommendationList.getLength(); i++) {
					Element e = (Element) nodeRecommendationList.item(i);
					// The recommendation's key is read from its infoId element, because the rows
					// go into ref_info alongside info rows.
					Integer infoId = Integer.parseInt(e.getElementsByTagName("infoId")
							.item(0).getFirstChild().getNodeValue());

					String title = getNodeValue(e.getElementsByTagName("title"));
					String titleFR = getNodeValue(e.getElementsByTagName("titleFR"));
					String description = getNodeValue(e.getElementsByTagName("desc"));
					String descriptionFR = getNodeValue(e.getElementsByTagName("descFR"));
					String visible = getNodeValue(e.getElementsByTagName("visible"));
					String titlePC = getNodeValue(e.getElementsByTagName("titlePinyin"));
					String titleSC = getNodeValue(e.getElementsByTagName("titleMDR"));
					String descriptionPC = getNodeValue(e.getElementsByTagName("descriptionPinyin"));
					String descriptionSC = getNodeValue(e.getElementsByTagName("descriptionMDR"));

					// The "recommendation" tag separates these rows from the "info" rows written
					// by extractInfo.
					String type = "recommendation";

					// Same hex rule as extractInfo: only the default and French descriptions are
					// encoded, and only when the default description is present.
					if (!description.equalsIgnoreCase("null")) {
						description = HexStringConverter.getHexStringConverterInstance()
								.stringToHex(description);
						descriptionFR = HexStringConverter.getHexStringConverterInstance()
								.stringToHex(descriptionFR);
					}

					StringBuilder insertOrReplaceInfo = new StringBuilder();

					insertOrReplaceInfo.append(" INSERT OR REPLACE INTO ref_info (infoId, title, title_fr,");
					insertOrReplaceInfo.append("title_sc, title_pc, description, description_fr, description_sc, description_pc,");
					insertOrReplaceInfo.append("type, visible ) ");
					insertOrReplaceInfo.append(" VALUES ( ");
					insertOrReplaceInfo.append(infoId + ", ");
					insertOrReplaceInfo.append(sqlText(title) + ", ");
					insertOrReplaceInfo.append(sqlText(titleFR)+ ", ");
					insertOrReplaceInfo.append(sqlText(titleSC)+ ", ");
					insertOrReplaceInfo.append(sqlText(titlePC)+ ", ");
					insertOrReplaceInfo.append(sqlText(description) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionFR) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionSC) + ", ");
					insertOrReplaceInfo.append(sqlText(descriptionPC) + ", ");
					insertOrReplaceInfo.append(sqlText(type) + ",");
					insertOrReplaceInfo.append(sqlNumber(visible) + ");");

					dbHelper.executeSql(insertOrReplaceInfo.toString());

					mListener.onProgress((int) ((double) i / (count-1) * 100));

					// Unlike extractInfo, the id is added only after its row is written and its
					// progress reported.
					recommendationIds.add(infoId);

				}
				// Returning inside the try still runs the finally block, so the database is closed
				// on this path too.
				return recommendationIds;
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

		return recommendationIds;
	}

	/**
	 * Extract Emergency
	 */
	public void extractEmergency(DownloadProgressListener mListener){

		// Starts at 0; a missing Emergency.xml sets the bar to 100 and writes nothing.
		mListener.onProgress(0);

		Document doc = XMLFunctions.XMLfromPath("tempXml/Emergency.xml");
		if (doc != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			dbHelper.open();

			try {
				NodeList nodeEmergencyList = doc.getElementsByTagName("emergency");
				double count = nodeEmergencyList.getLength();
				for (int i = 0; i < nodeEmergencyList.getLength(); i++) {
					Element e = (Element) nodeEmergencyList.item(i);
					// emergencyId, name and hotline are required; the other name columns, parentId
					// and phone are optional.
					String emergencyId = e.getElementsByTagName("emergencyId")
							.item(0).getFirstChild().getNodeValue();

					String name = e.getElementsByTagName("name")
							.item(0).getFirstChild().getNodeValue();

					String nameFR = getNodeValue(e.getElementsByTagName("nameFR"));
					String nameSC = getNodeValue(e.getElementsByTagName("nameMDR"));
					String namePC = getNodeValue(e.getElementsByTagName("namePinyin"));

					String parentId = getNodeValue(e.getElementsByTagName("parentId"));
					String phone = getNodeValue(e.getElementsByTagName("phone"));
					// hotline must parse as an integer; it is appended unquoted below.
					Integer hotline = Integer.parseInt(e.getElementsByTagName("hotline")
							.item(0).getFirstChild().getNodeValue());

					StringBuilder insertOrReplaceEmergency = new StringBuilder();

					insertOrReplaceEmergency.append(" INSERT OR REPLACE INTO t_emergency (emergencyId, name, name_fr, ");
					insertOrReplaceEmergency.append("name_pc, name_sc,");
					insertOrReplaceEmergency.append("parentId, phone, hotline)");
					insertOrReplaceEmergency.append(" VALUES ( ");
					insertOrReplaceEmergency.append(sqlNumber(emergencyId) + ", ");
					insertOrReplaceEmergency.append(sqlText(name) + ", ");
					insertOrReplaceEmergency.append(sqlText(nameFR) + ", ");
					insertOrReplaceEmergency.append(sqlText(namePC) + ", ");
					insertOrReplaceEmergency.append(sqlText(nameSC) + ", ");
					insertOrReplaceEmergency.append(sqlNumber(parentId) + ",");
					// The phone value goes through sqlNumber, so "123" is stored as a number,
					// while "123-4" and other non-numeric text are stored quoted.
					insertOrReplaceEmergency.append(sqlNumber(phone) + ", ");
					insertOrReplaceEmergency.append(hotline + ")");

					dbHelper.executeSql(insertOrReplaceEmergency.toString());

					// Index over (count − 1), so the last emergency entry reports 100.
					mListener.onProgress((int) ((double) i / (count-1) * 100));

				}
			} catch (SQLiteException se) {
				Log.e(getClass().getSimpleName(),
						"DecompressZip catch ");
			} finally {
				dbHelper.close();
			}
		}else
			mListener.onProgress(100);

	}

}
