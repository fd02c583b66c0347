/*
 * Stand-in for the app's backend, which cannot be reached here: the zipper's xmlpro, imgpro and
 * maps scripts, the ws endpoints (sizes and the listAllImages SOAP call), the speak-Creole voice
 * zip and Google's directions and reverse-geocoding JSON. One HTTP server on 127.0.0.1:80 answers
 * for all hosts (they map there through stubs/hosts) and builds every answer from the files of its
 * data directory (default stubs/backend/data), read afresh on each request.
 * Data layout: xml/ holds the feed's XML files; Clients.xml, ClientsProducts.xml,
 * ClientsCategories.xml and DeletedData.xml are master files (each client and each deletion with
 * an updateDate) filtered per request. images/<clientId>/, category/<categoryId>/, info/,
 * splash/ and admob/ hold the pictures, voice/ the content of the voice zip and maps/tile.png the
 * one picture used for every map tile.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendServer {

	private static final String[] BUS_FILES = { "BusStation.xml", "BusSchedule.xml", "BusFare.xml",
			"BusFrequency.xml", "BusInterval.xml", "BusStage.xml" };
	private static final String TILES = "Gmap/tiles/Google Maps/";
	private static final double CENTRE_LAT = -20.27, CENTRE_LON = 57.6;

	private final File data;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private BackendServer(File dataDir) throws IOException {
		data = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static BackendServer start(File dataDir) throws IOException {
		return new BackendServer(dataDir);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/backend/data"));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, List<String>> q = params(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				q.putAll(params(body));
			}
			if (path.equals("/zipper/")) {
				send(ex, 200, "text/html", new byte[0]);
			} else if (path.equals("/zipper/xmlpro/maxdate.php")) {
				send(ex, 200, "text/plain", maxDate().toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/zipper/imgpro/others/")) {
				File f = new File(data, "images/" + URLDecoder.decode(path.substring(22), "UTF-8"));
				if (f.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
			} else if (path.startsWith("/zipper/") || path.equals("/assets/mobile/release/mobZip.zip")) {
				Map<String, byte[]> zip = zipContent(path, q);
				if (zip == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/zip", zip(zip));
				}
			} else if (path.equals("/ws/downloadDbSize")) {
				long total = 0;
				for (File f : files(new File(data, "xml"))) {
					total += f.length();
				}
				send(ex, 200, "text/plain", String.format(Locale.US, "%.2f MB", total / 1048576.0).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ws/downloadImageSize")) {
				long total = 0;
				for (Element c : clients(get(q, "regionId"), get(q, "categoryId"), date(first(q, "updateDate")))) {
					total += new File(data, "images/" + text(c, "clientId") + "/main.png").length();
				}
				send(ex, 200, "text/plain", String.valueOf(total).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ws/services/WS/listAllImages")) {
				send(ex, 200, "text/xml; charset=utf-8", listAllImages(body).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/maps/api/directions/json")) {
				// Only origin and destination are read; mode, language, key and all other
				// parameters are ignored, and the status is always OK. Google's Directions service
				// honours those parameters and can answer with statuses such as ZERO_RESULTS or
				// NOT_FOUND.
				send(ex, 200, "application/json; charset=UTF-8", directions(first(q, "origin"), first(q, "destination")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/maps/api/geocode/json")) {
				// Only latlng is read, and the answer is always status OK with one result holding
				// one locality component, the city of the nearest bus station. Google's Geocoding
				// service returns fuller address components, often several results, and
				// ZERO_RESULTS where nothing matches.
				String place = nearest(first(q, "latlng"));
				String json = "{\"status\":\"OK\",\"results\":[{\"address_components\":[{\"long_name\":" + str(place)
						+ ",\"short_name\":" + str(place) + ",\"types\":[\"locality\",\"political\"]}],\"formatted_address\":"
						+ str(place + ", Mauritius") + "}]}";
				send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The entries (name to content, in order) of the zip a script returns, or null for no such script.
	 */
	private Map<String, byte[]> zipContent(String path, Map<String, List<String>> q) throws Exception {
		Map<String, byte[]> zip = new LinkedHashMap<String, byte[]>();
		switch (path) {
		case "/zipper/xmlpro/ref.php":
			for (String name : get(q, "file[]")) {
				add(zip, new File(name).getName(), new File(data, "xml/" + new File(name).getName()));
			}
			break;
		case "/zipper/xmlpro/buses.php":
			for (String name : BUS_FILES) {
				add(zip, name, new File(data, "xml/" + name));
			}
			break;
		case "/zipper/xmlpro/deleted.php":
			LocalDate since = date(first(q, "updateDate"));
			List<Element> deleted = new ArrayList<Element>();
			for (Element e : elements(xml("DeletedData.xml"), "deleteddata")) {
				if (updatedSince(e, since)) {
					deleted.add(e);
				}
			}
			zip.put("DeletedData.xml", out("deleteddatas", deleted));
			break;
		case "/zipper/xmlpro/updater.php":
			Document products = xml("ClientsProducts.xml"), categories = xml("ClientsCategories.xml");
			for (String r : get(q, "region[]")) {
				for (String c : get(q, "category[]")) {
					List<Element> clients = clients(Arrays.asList(r), Arrays.asList(c), date(first(q, "updateDate")));
					if (clients.isEmpty()) {
						continue;
					}
					Set<String> ids = new HashSet<String>();
					for (Element e : clients) {
						ids.add(text(e, "clientId"));
					}
					String suffix = "_region" + r + "_category" + c + ".xml";
					zip.put("Clients" + suffix, out("clients", clients));
					zip.put("ClientsProducts" + suffix, out("clientproducts", select(products, "clientproduct", "clientId", ids)));
					zip.put("ClientsCategories" + suffix, out("clientcategories", select(categories, "clientcategory", "clientid", ids)));
				}
			}
			break;
		case "/zipper/imgpro/admob.php":
			String picture = "tablet".equals(first(q, "type")) ? "pictureTablet" : "pictureMobile";
			add(zip, "admob.xml", new File(data, "xml/admob.xml"));
			for (Element e : elements(xml("admob.xml"), "admob")) {
				add(zip, text(e, picture), new File(data, "admob/" + text(e, picture)));
			}
			break;
		case "/zipper/imgpro/splash.php":
			for (Element e : elements(xml("Splash.xml"), "splash")) {
				add(zip, text(e, "location"), new File(data, "splash/" + text(e, "location")));
			}
			break;
		case "/zipper/imgpro/category.php":
			tree(zip, new File(data, "category"), "");
			break;
		case "/zipper/imgpro/info.php":
			for (String id : get(q, "infoId[]")) {
				add(zip, id + ".png", new File(data, "info/" + id + ".png"));
			}
			break;
		case "/zipper/imgpro/main.php":
			for (String id : get(q, "clientId[]")) {
				add(zip, id + "/main.png", new File(data, "images/" + id + "/main.png"));
			}
			break;
		case "/zipper/maps/maps.php":
			byte[] tile = Files.readAllBytes(new File(data, "maps/tile.png").toPath());
			zip.put("Gmap/", new byte[0]);
			zip.put("Gmap/tiles/", new byte[0]);
			zip.put(TILES, new byte[0]);
			for (int z = 9; z <= ("Full".equals(first(q, "type")) ? 16 : 15); z++) {
				int n = 1 << z;
				int x = (int) Math.floor((CENTRE_LON + 180) / 360 * n);
				double lat = Math.toRadians(CENTRE_LAT);
				int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
				zip.put(TILES + z + "/", new byte[0]);
				for (int i = x - 1; i <= x + 1; i++) {
					zip.put(TILES + z + "/" + i + "/", new byte[0]);
					for (int j = y - 1; j <= y + 1; j++) {
						zip.put(TILES + z + "/" + i + "/" + j + ".png.tile", tile);
					}
				}
			}
			break;
		case "/assets/mobile/release/mobZip.zip":
			tree(zip, new File(data, "voice"), "");
			break;
		default:
			return null;
		}
		return zip;
	}

	/**
	 * Clients of the given regions and top-level categories updated on or after since (null: all).
	 */
	private List<Element> clients(List<String> regions, List<String> categories, LocalDate since) throws Exception {
		List<Element> result = new ArrayList<Element>();
		for (Element e : elements(xml("Clients.xml"), "client")) {
			if (regions.contains(text(e, "regionId")) && categories.contains(text(e, "categoryId"))
					&& updatedSince(e, since)) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Whether the element's updateDate is on or after since; true when either is missing.
	 */
	private static boolean updatedSince(Element e, LocalDate since) {
		LocalDate updated = date(text(e, "updateDate"));
		return since == null || updated == null || !updated.isBefore(since);
	}

	/**
	 * The newest updateDate of the clients and of the recorded deletions.
	 */
	private LocalDate maxDate() throws Exception {
		LocalDate max = LocalDate.of(2000, 1, 1);
		for (String name : new String[] { "Clients.xml", "DeletedData.xml" }) {
			for (Element e : elements(xml(name), "updateDate")) {
				LocalDate d = date(e.getTextContent());
				max = d.isAfter(max) ? d : max;
			}
		}
		return max;
	}

	private String listAllImages(String request) {
		Matcher m = Pattern.compile("<(?:\\w+:)?clientId[^>]*>\\s*(\\d+)").matcher(request);
		String id = m.find() ? m.group(1) : "0";
		StringBuilder sb = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ns=\"http://webservice.vendor.example\">"
				+ "<soapenv:Body><ns:listAllImagesResponse><Picture xsi:type=\"ns:Picture\">");
		for (File f : files(new File(data, "images/" + id))) {
			if (!f.getName().equals("main.png")) {
				sb.append("<picture>").append(f.getName()).append("</picture>");
			}
		}
		sb.append("<picture>main.png</picture></Picture></ns:listAllImagesResponse></soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	/**
	 * A straight one-step route from origin to destination, both "lat,lon".
	 */
	private String directions(String origin, String destination) throws Exception {
		double[] from = latLon(origin), to = latLon(destination);
		long metres = Math.round(distance(from[0], from[1], to[0], to[1]));
		// Duration assumes a constant 40 km/h over the straight-line distance, so 1000 m gives 90
		// s. Google estimates travel time along roads.
		long seconds = Math.round(metres / (40000 / 3600.0));
		String points = str(polyline(from, to));
		String place = nearest(destination);
		String measures = "\"distance\":{\"text\":" + str(String.format(Locale.US, "%.1f km", metres / 1000.0)) + ",\"value\":" + metres
				+ "},\"duration\":{\"text\":" + str((seconds + 30) / 60 + " mins") + ",\"value\":" + seconds + "},"
				+ "\"start_location\":{\"lat\":" + from[0] + ",\"lng\":" + from[1] + "},"
				+ "\"end_location\":{\"lat\":" + to[0] + ",\"lng\":" + to[1] + "}";
		return "{\"status\":\"OK\",\"routes\":[{\"summary\":" + str(place) + ",\"overview_polyline\":{\"points\":" + points + "},"
				+ "\"legs\":[{" + measures + ",\"start_address\":" + str(nearest(origin) + ", Mauritius") + ",\"end_address\":"
				+ str(place + ", Mauritius") + ",\"steps\":[{\"html_instructions\":" + str("Head to <b>" + place + "</b>") + ","
				+ measures + ",\"polyline\":{\"points\":" + points + "},\"travel_mode\":\"DRIVING\"}]}]}]}";
	}

	/**
	 * The city of the bus station nearest to "lat,lon".
	 */
	private String nearest(String latLon) throws Exception {
		double[] p = latLon(latLon);
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Element e : elements(xml("BusStation.xml"), "busstation")) {
			double d = distance(p[0], p[1], Double.parseDouble(text(e, "latitude")), Double.parseDouble(text(e, "longitude")));
			if (d < bestDistance) {
				bestDistance = d;
				best = text(e, "city");
			}
		}
		return best;
	}

	private static double[] latLon(String s) {
		String[] parts = s.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	/**
	 * Haversine distance in metres.
	 */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Google's encoded polyline of the given points.
	 */
	private static String polyline(double[]... points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLon = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
			for (long v : new long[] { lat - lastLat, lon - lastLon }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				while (v >= 0x20) {
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
					v >>= 5;
				}
				sb.append((char) (v + 63));
			}
			lastLat = lat;
			lastLon = lon;
		}
		return sb.toString();
	}

	private static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private Document xml(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(data, "xml/" + name));
	}

	private static List<Element> elements(Document doc, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList list = doc.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}

	private static List<Element> select(Document doc, String tag, String key, Set<String> values) {
		List<Element> result = new ArrayList<Element>();
		for (Element e : elements(doc, tag)) {
			if (values.contains(text(e, key))) {
				result.add(e);
			}
		}
		return result;
	}

	private static String text(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : null;
	}

	/**
	 * The given elements as an XML file under a root of the given name.
	 */
	private static byte[] out(String root, List<Element> items) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(root));
		for (Element e : items) {
			doc.getDocumentElement().appendChild(doc.importNode(e, true));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bytes));
		return bytes.toByteArray();
	}

	/**
	 * A date given as yyyy-MM-dd, yyyy-M-d or yyyy-MM-dd'T'HH:mm; null when absent.
	 */
	private static LocalDate date(String s) {
		if (s == null || s.isEmpty() || s.equals("null")) {
			return null;
		}
		String[] parts = s.split("\\D+");
		return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	private static Map<String, List<String>> params(String query) throws IOException {
		Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), k -> new ArrayList<String>())
							.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return result;
	}

	private static List<String> get(Map<String, List<String>> q, String key) {
		return q.containsKey(key) ? q.get(key) : Collections.<String>emptyList();
	}

	private static String first(Map<String, List<String>> q, String key) {
		return q.containsKey(key) ? q.get(key).get(0) : null;
	}

	private static List<File> files(File dir) {
		File[] list = dir.listFiles();
		List<File> result = new ArrayList<File>(list == null ? Collections.<File>emptyList() : Arrays.asList(list));
		Collections.sort(result);
		return result;
	}

	private static void add(Map<String, byte[]> zip, String name, File f) throws IOException {
		if (f.isFile()) {
			zip.put(name, Files.readAllBytes(f.toPath()));
		}
	}

	/**
	 * Adds the files under dir, named by their path below it.
	 */
	private static void tree(Map<String, byte[]> zip, File dir, String prefix) throws IOException {
		for (File f : files(dir)) {
			if (f.isDirectory()) {
				tree(zip, f, prefix + f.getName() + "/");
			} else {
				add(zip, prefix + f.getName(), f);
			}
		}
	}

	/**
	 * A zip of the given entries, all STORED so each local header carries its size; names ending
	 * in "/" are directory entries.
	 */
	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		if (entries.isEmpty()) {
			return new byte[] { 0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			ZipEntry e = new ZipEntry(entry.getKey());
			CRC32 crc = new CRC32();
			crc.update(entry.getValue());
			e.setMethod(ZipEntry.STORED);
			e.setSize(entry.getValue().length);
			e.setCompressedSize(entry.getValue().length);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(entry.getValue());
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		if (!ex.getRequestMethod().equals("HEAD")) {
			os.write(body);
		}
		os.close();
	}
}
