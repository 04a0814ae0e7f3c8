/*
 * Robolectric tests of the complaint screen. Each test sets RestHandler.baseUrl, launches
 * MainActivity and drains the main looper. submit types the five fields, taps Submit and polls
 * until a new toast appears, because the reply comes from another thread and is posted back to the
 * main looper. The tests cover prefilling from saved details, a real post to SendMailServer run as
 * a child process, and validation, offline and server refusals.
 */
package com.garreren.khusbooapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.garreren.khusbooapplication.rest.RestHandler;
import com.garreren.khusbooapplication.util.SharedPrefHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * FIELDS and FORM match by index. KEYS covers only the first four, because the message is
     * never saved.
     */
    private static final int[] FIELDS = {R.id.edt_name, R.id.edt_namecompnay, R.id.edt_email, R.id.edt_phone, R.id.edt_message};
    private static final String[] KEYS = {"name", "company", "email", "mobileno"};
    private static final String[] FORM = {"Asha", "Acme", "asha@acme.com", "9876543210", "Parcel came broken"};
    private MainActivity activity;

    private void launch(String baseUrl) {
        // Set before launching, so any ApiService built afterwards targets this server.
        RestHandler.baseUrl = baseUrl;
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks posted to the main looper, such as the fragment commit, so the form's
        // views exist before findViewById.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String saved(String key) {
        return SharedPrefHelper.getSharedPreferencesString(activity, key, "");
    }

    /** Types the form (fields not given from FORM), taps Submit and waits for the message shown. */
    private String submit(String... form) throws InterruptedException {
        for (int i = 0; i < FIELDS.length; i++)
            ((TextView) activity.findViewById(FIELDS[i])).setText(i < form.length ? form[i] : FORM[i]);
        // The count is taken before the click, so the loop waits for a new toast, not an earlier
        // one.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // Waits at most 200 × 50 ms = 10 s. Sleeping lets the HTTP thread post its callback, and
        // idle() runs it. Validation toasts appear at once, so for them the loop never iterates.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // By the time the message shows, the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensComplaintPageWithSavedDetails() {
        for (int i = 0; i < KEYS.length; i++)
            SharedPrefHelper.putSharedPreferencesString(RuntimeEnvironment.getApplication(), KEYS[i], FORM[i]);
        launch("http://localhost:8080/");
        assertEquals("Make a Complaint", text(R.id.toolbar_title));
        for (int i = 0; i < KEYS.length; i++)
            assertEquals(FORM[i], text(FIELDS[i]));
    }

    @Test
    public void submitsComplaintToMailServer() throws Exception {
        int port;
        // Port 0 asks the OS for a free port; the socket is closed again so the server can bind
        // it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the stub as a single-file source program with the test JVM's own java binary. The
        // stub's path is relative to the working directory. stderr is merged so every line the
        // server writes is read here.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/SendMailServer.java", "" + port).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Blocks until the server prints its ready line, so the post cannot arrive before the
            // server listens.
            assertTrue(out.readLine().contains("listening"));
            launch("http://localhost:" + port + "/");
            assertEquals("Thank you Asha, your complaint has been sent", submit());
            // After a success only the message is cleared; the other four fields stay and are also
            // saved.
            assertEquals("", text(R.id.edt_message));
            for (int i = 0; i < KEYS.length; i++) {
                assertEquals(FORM[i], saved(KEYS[i]));
                assertEquals(FORM[i], text(FIELDS[i]));
            }
            StringBuilder mail = new StringBuilder();
            // Reads the printed mail up to its end marker; the preceding "--- outbox ---" line is
            // collected too, which is why the check uses contains.
            for (String line; !(line = out.readLine()).equals("--- end ---"); )
                mail.append(line).append('\n');
            assertTrue(mail.toString().contains("From: Asha <asha@acme.com>\nSubject: Complaint from Asha, Acme\n"
                    + "Phone: 9876543210\n\nParcel came broken\n"));
        } finally {
            // Runs in finally, so a failed assertion does not leave the server process running.
            server.destroy();
        }
    }

    @Test
    public void sendsNothingWhenInvalidOrOffline() throws Exception {
        // Nothing is enqueued: every case here must be refused before any request is sent.
        MockWebServer server = new MockWebServer();
        launch(server.url("/").toString());
        // The name is empty and the email "bad" is also invalid, yet the name message is shown, so
        // the name is checked first.
        assertEquals("Enter Name", submit("", "", "bad"));
        assertEquals("Please enter valid email", submit("Asha", "Acme", "asha@"));
        // Nine digits are rejected as a phone number.
        assertEquals("Please enter valid phone number", submit("Asha", "Acme", "asha@acme.com", "987654321"));
        // A message of only a space counts as empty.
        assertEquals("Enter message", submit("Asha", "Acme", "asha@acme.com", "9876543210", " "));
        // A null active network makes isNetworkConnected false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No internet connection", submit());
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void refusalsKeepTheFormAndSaveNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        // Replies are served in order: first an HTTP 200 with responseCode 0, whose message is
        // shown, then a bare 500.
        server.enqueue(new MockResponse().setBody("{\"responseCode\":0,\"message\":\"Mail not sent\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        launch(server.url("/").toString());
        assertEquals("Mail not sent", submit());
        assertEquals(FORM[4], text(R.id.edt_message));
        assertEquals("/api/SendMail/send_mail", server.takeRequest().getPath());
        // The error text carries the HTTP code and its reason phrase.
        assertEquals("Response Error code : 500 - Server Error", submit());
        // After shutdown nothing is listening, so the call itself fails.
        server.shutdown();
        assertEquals("Network call failure", submit());
        // None of the refused submissions saved the details.
        assertEquals("", saved("name"));
    }
}
