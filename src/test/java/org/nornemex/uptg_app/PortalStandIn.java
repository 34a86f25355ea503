/*
 * Runs a Python HTTP server script as a child process on a free local port. The server reads the
 * given data file and appends each post it receives as one JSON line to a temporary file. Tests
 * call start first, then give url to the app, use sessionStatus and endSession to inspect or end a
 * session by its JSESSIONID cookie, and use received to read the recorded posts. stop ends the
 * process, so later requests find no server.
 */
package org.nornemex.uptg_app;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the portal stand-in (stubs/portal.py) on a free port of this machine for one test.
 */
public class PortalStandIn {
    /**
     * Base address without a trailing slash; the paths appended to it begin with one.
     */
    public final String url;
    private final Process process;
    /**
     * Temporary file holding one JSON object per line, written by the script.
     */
    private final File received;

    private PortalStandIn(String url, Process process, File received) {
        this.url = url;
        this.process = process;
        this.received = received;
    }

    static PortalStandIn start(String dataFile) throws IOException {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed again so the script can
        // bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File received = File.createTempFile("received", ".jsonl");
        // The script's stderr goes to the test output, while stdout is kept so the readiness line
        // can be read.
        Process process = new ProcessBuilder("python3", "stubs/portal.py", "--port", String.valueOf(port),
                "--data", dataFile, "--received", received.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // the first line says the server listens
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // null means stdout closed before any line came, so the process ended early.
        if (line == null) {
            throw new IOException("the portal stand-in did not start");
        }
        return new PortalStandIn("http://localhost:" + port, process, received);
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waits for the process to exit, so once stop returns the server no longer answers.
        process.waitFor();
    }

    /** The status the portal answers for the session cookie: 200 while it lives, else 403. */
    public int sessionStatus(String cookie) throws IOException {
        return call("GET", "/rtdm/auth/user", cookie);
    }

    /** Ends the session on the portal, as when it expires. */
    public void endSession(String cookie) throws IOException {
        call("POST", "/rtdm/auth/logout", cookie);
    }

    private int call(String method, String path, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
        // getResponseCode reports 403 as a plain status without throwing; the body is never read.
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    /** What checkAdd, checkKIPAdd and incorrectJoinAdd delivered, in order. */
    public List<JSONObject> received() throws IOException, JSONException {
        List<JSONObject> posted = new ArrayList<>();
        // The whole file is read again on each call, so the list grows with every post; a file
        // with no posts yet gives an empty list.
        for (String line : Files.readAllLines(received.toPath(), StandardCharsets.UTF_8)) {
            posted.add(new JSONObject(line));
        }
        return posted;
    }
}
