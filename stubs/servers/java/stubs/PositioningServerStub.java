// Stands in for the positioning server (the FPP adapter at PluckConfig.adapterUrl) for this
// project: the real server cannot be had. It answers cell positioning requests from a small
// table of cells around Beijing, loaded from the classpath resource cells.txt next to this class.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Serves POST /FPP_AD/adapter on 127.0.0.1.
 *
 * <p>Request: the client's Req message (UTF-8 XML); the server reads the mcc, mnc, lac and cid
 * attributes of its first CellInfo element.
 *
 * <p>Answer for a known cell (HTTP 200, text/xml; charset=UTF-8):
 * {@code <Resp><Result val="0"/><Coord lat="39.9063" lon="116.3914" h="0.0" radius="150"/>
 * <Addr province="北京市" city="北京市" district="东城区" val="东城区东长安街天安门"/></Resp>}
 * (one line; cells carry no height, so h is always 0.0).
 *
 * <p>Error answer, for an unknown cell or a request without CellInfo (HTTP 200), or for a body
 * that is not XML (HTTP 400): {@code <Resp><Result val="1"/><Err val="unknown cell"/></Resp>}
 * with the reason in Err.
 */
public final class PositioningServerStub {

	private static final String PATH = "/FPP_AD/adapter";

	/** Request bodies received on the adapter path, in arrival order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final HttpServer server;
	private final Map<String, Cell> cells;

	private static final class Cell {
		final String lat;
		final String lon;
		final String radius;
		final String province;
		final String city;
		final String district;
		final String address;

		Cell(String[] f) {
			// Validates the numbers but keeps the table text, so answers repeat it exactly.
			Double.parseDouble(f[4]);
			Double.parseDouble(f[5]);
			Double.parseDouble(f[6]);
			this.lat = f[4];
			this.lon = f[5];
			this.radius = f[6];
			this.province = f[7];
			this.city = f[8];
			this.district = f[9];
			this.address = f[10];
		}
	}

	private PositioningServerStub(HttpServer server, Map<String, Cell> cells) {
		this.server = server;
		this.cells = cells;
	}

	/**
	 * Loads the cell table and starts serving.
	 *
	 * @param port the port to bind on 127.0.0.1; 0 picks a free one
	 */
	public static PositioningServerStub start(int port) throws IOException {
		Map<String, Cell> cells = loadCells();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		PositioningServerStub stub = new PositioningServerStub(server, cells);
		server.createContext(PATH, stub::handle);
		server.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String adapterUrl() {
		return "http://127.0.0.1:" + port() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private static String key(String mcc, String mnc, String lac, String cid) {
		return mcc.trim() + "/" + mnc.trim() + "/" + lac.trim() + "/" + cid.trim();
	}

	private static Map<String, Cell> loadCells() throws IOException {
		InputStream in = PositioningServerStub.class.getResourceAsStream("cells.txt");
		if (in == null) {
			throw new IOException("cells.txt not found next to " + PositioningServerStub.class.getName());
		}
		Map<String, Cell> cells = new HashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				number++;
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t", -1);
				if (f.length != 11) {
					throw new IOException("cells.txt line " + number + ": expected 11 fields, got " + f.length);
				}
				try {
					cells.put(key(f[0], f[1], f[2], f[3]), new Cell(f));
				} catch (NumberFormatException ex) {
					throw new IOException("cells.txt line " + number + ": " + ex.getMessage());
				}
			}
		}
		return Collections.unmodifiableMap(cells);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			requests.add(new String(body, StandardCharsets.UTF_8));

			Element cellInfo;
			try {
				cellInfo = firstCellInfo(body);
			} catch (Exception ex) {
				send(exchange, 400, errorAnswer("bad request"));
				return;
			}
			if (cellInfo == null) {
				send(exchange, 200, errorAnswer("no cell info"));
				return;
			}
			Cell cell = cells.get(key(cellInfo.getAttribute("mcc"), cellInfo.getAttribute("mnc"),
					cellInfo.getAttribute("lac"), cellInfo.getAttribute("cid")));
			if (cell == null) {
				send(exchange, 200, errorAnswer("unknown cell"));
				return;
			}
			send(exchange, 200, "<Resp><Result val=\"0\"/>"
					+ "<Coord lat=\"" + escape(cell.lat) + "\" lon=\"" + escape(cell.lon)
					+ "\" h=\"0.0\" radius=\"" + escape(cell.radius) + "\"/>"
					+ "<Addr province=\"" + escape(cell.province) + "\" city=\"" + escape(cell.city)
					+ "\" district=\"" + escape(cell.district) + "\" val=\"" + escape(cell.address) + "\"/>"
					+ "</Resp>");
		} finally {
			exchange.close();
		}
	}

	/**
	 * Parses a Req message without loading its DTD and returns its first CellInfo element, or
	 * null when there is none.
	 */
	private static Element firstCellInfo(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// DefaultHandler stays silent instead of printing [Fatal Error] lines; fatal errors still
		// reach the caller as exceptions.
		builder.setErrorHandler(new DefaultHandler());
		Document document = builder.parse(new ByteArrayInputStream(body));
		NodeList list = document.getElementsByTagName("CellInfo");
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static String errorAnswer(String reason) {
		return "<Resp><Result val=\"1\"/><Err val=\"" + escape(reason) + "\"/></Resp>";
	}

	private static String escape(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private static void send(HttpExchange exchange, int status, String answer) throws IOException {
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
