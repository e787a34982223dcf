package com.jaltalin.kdsg;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A server on this machine that records each request and answers them in turn from its answers. */
public class LocalServer {
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private final HttpServer server;
	private int count;

	/** Each answer is "status body"; the last one answers every request after it. Port 0 picks one. */
	public LocalServer(int port, final String... answers) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "utf-8"));
				String[] answer = answers[Math.min(count++, answers.length - 1)].split(" ", 2);
				byte[] out = answer[1].getBytes("utf-8");
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	/** The next request, as "METHOD uri decoded-body". */
	public String next() throws InterruptedException {
		String request = requests.poll(30, TimeUnit.SECONDS);
		assertNotNull("no request came", request);
		return request;
	}

	public boolean idle() {
		return requests.isEmpty();
	}

	public void stop() {
		server.stop(0);
	}
}
