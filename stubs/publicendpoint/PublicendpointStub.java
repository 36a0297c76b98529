/*
 * Stand-in for the app's own backend, the Cloud Endpoints API "publicendpoint" v1 that the generated
 * client com.quanera.easylipad.gae.api.publicendpoint.Publicendpoint calls. The real server is not part
 * of this project. This one runs on this machine, serves every REST path of the client under
 * /_ah/api/publicendpoint/v1/, keeps in memory what it is sent and answers from that. Payment methods
 * come from paymentmethods.json beside this file.
 *
 * Start: java -cp <test class path> publicendpoint.PublicendpointStub <port>, then run the app or a
 * tool with -Deasylipad.publicendpoint.url=http://localhost:<port>/_ah/api
 */
package publicendpoint;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class PublicendpointStub {

	private static final String SERVICE_PATH = "/_ah/api/publicendpoint/v1/";

	// booking request states as the app reads them
	private static final int STATUS_SUBMITTED = 1;
	private static final int STATUS_ASSIGNED = 2;

	/*
	 * What the stand-in was sent: installations by client_installation_uuid, booking requests and
	 * their states by booking_uuid, the rest in the order received.
	 */
	public final Map<String, JsonObject> installations = new ConcurrentHashMap<String, JsonObject>();
	public final List<JsonObject> useCaseActions = new CopyOnWriteArrayList<JsonObject>();
	public final List<JsonObject> travelAgents = new CopyOnWriteArrayList<JsonObject>();
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	public final Map<String, JsonObject> bookingRequests = new ConcurrentHashMap<String, JsonObject>();
	public final Map<String, JsonObject> bookingStates = new ConcurrentHashMap<String, JsonObject>();

	private final JsonObject paymentMethods;
	private final HttpServer server;

	private PublicendpointStub(int port) throws IOException {
		InputStream data = PublicendpointStub.class.getResourceAsStream("paymentmethods.json");
		paymentMethods = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
		data.close();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(SERVICE_PATH, exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				answer(exchange, 400, error(400, String.valueOf(e)));
			}
		});
		server.start();
	}

	/**
	 * Starts the stand-in on the given port; 0 takes a free one.
	 */
	public static PublicendpointStub start(int port) throws IOException {
		return new PublicendpointStub(port);
	}

	/**
	 * The root URL that GaeApiConfig's setting takes.
	 */
	public String getRootUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/_ah/api";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath().substring(SERVICE_PATH.length());

		if (method.equals("POST") && path.equals("void")) {
			JsonObject installation = readBody(exchange);
			installations.put(installation.get("client_installation_uuid").getAsString(), installation);
			answer(exchange, 204, null);
		} else if (method.equals("POST") && path.equals("createUseCaseAction")) {
			useCaseActions.add(readBody(exchange));
			answer(exchange, 204, null);
		} else if (method.equals("POST") && path.equals("create_travel_agent")) {
			travelAgents.add(readBody(exchange));
			answer(exchange, 204, null);
		} else if (method.equals("POST") && path.startsWith("void/")) {
			messages.add(URLDecoder.decode(path.substring("void/".length()), "UTF-8"));
			answer(exchange, 204, null);
		} else if (method.equals("GET") && path.equals("paymentmethod")) {
			answer(exchange, 200, paymentMethods);
		} else if (method.equals("POST") && path.equals("bookingrequeststatus")) {
			answer(exchange, 200, submitBookingRequest(readBody(exchange)));
		} else if (method.equals("GET") && path.startsWith("bookingrequeststatus/")) {
			JsonObject status = readBookingStatus(URLDecoder.decode(path.substring("bookingrequeststatus/".length()), "UTF-8"));
			if (status == null) {
				answer(exchange, 404, error(404, "No booking request with this uuid."));
			} else {
				answer(exchange, 200, status);
			}
		} else {
			answer(exchange, 404, error(404, "No such method: " + method + " " + path));
		}
	}

	/*
	 * Keeps the request and gives it a new uuid, a booking code, the state Submitted and a timestamp.
	 */
	private synchronized JsonObject submitBookingRequest(JsonObject bookingRequest) {
		String uuid = UUID.randomUUID().toString();
		SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));

		JsonObject status = new JsonObject();
		status.addProperty("booking_uuid", uuid);
		status.addProperty("booking_code", String.format("EL%05d", bookingRequests.size() + 1));
		status.addProperty("booking_status", STATUS_SUBMITTED);
		status.addProperty("booking_timestamp", rfc3339.format(new Date()));
		bookingRequests.put(uuid, bookingRequest);
		bookingStates.put(uuid, status);
		return status;
	}

	/*
	 * A submitted booking request is assigned to the first travel agent created, once there is one.
	 */
	private synchronized JsonObject readBookingStatus(String uuid) {
		JsonObject status = bookingStates.get(uuid);
		if (status != null && status.get("booking_status").getAsInt() == STATUS_SUBMITTED && !travelAgents.isEmpty()) {
			JsonObject agent = travelAgents.get(0);
			status.addProperty("booking_status", STATUS_ASSIGNED);
			status.add("booking_agent_name", agent.get("travel_agent_name"));
			status.add("booking_agent_phone", agent.get("travel_agent_phone"));
			status.add("booking_agent_email", agent.get("travel_agent_email"));
		}
		return status;
	}

	private static JsonObject readBody(HttpExchange exchange) throws IOException {
		InputStream body = exchange.getRequestBody();
		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			body = new GZIPInputStream(body);
		}
		JsonElement json = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8));
		return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		JsonObject wrapper = new JsonObject();
		wrapper.add("error", error);
		return wrapper;
	}

	private static void answer(HttpExchange exchange, int code, JsonObject json) throws IOException {
		if (json == null) {
			exchange.sendResponseHeaders(code, -1);
		} else {
			byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(code, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		PublicendpointStub stub = start(Integer.parseInt(args[0]));
		System.out.println("Publicendpoint stand-in at " + stub.getRootUrl());
	}
}
