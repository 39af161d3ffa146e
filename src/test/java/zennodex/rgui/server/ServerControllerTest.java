package zennodex.rgui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.ServerChecking;

/**
 * The start-up answers the client accepts and rejects (server check, server URL, server time, new
 * id), against a server that gives each path a fixed answer (null = HTTP 500).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerControllerTest {

    final Map<String, String> answers = new HashMap<>();
    HttpServer http;
    ServerController server = new ServerController();

    interface Call {
        void run() throws Exception;
    }

    @Before
    public void serve() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String body = answers.get(ex.getRequestURI().getPath().substring(1));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        Define.initServerUrl = Define.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Define.networkTimeout = 5000;
    }

    @After
    public void stop() {
        http.stop(0);
    }

    void rejected(String path, String answer, Call call) throws Exception {
        answers.put(path, answer);
        try {
            call.run();
            fail(path + " accepted " + answer);
        } catch (NetworkError expected) {
        }
    }

    @Test
    public void startupAnswersTheClientRejects() throws Exception {
        rejected("get_server_checking.php", "", server::checkServer);
        rejected("get_server_checking.php", null, server::checkServer);
        answers.put("get_server_checking.php", "N|점검|안내");
        server.checkServer();
        answers.put("get_server_checking.php", "Y|점검|안내");
        try {
            server.checkServer();
            fail("maintenance not reported");
        } catch (ServerChecking e) {
            assertEquals("Y|점검|안내", e.getMessage());
        }

        rejected("get_server_url.php", "", server::requestServerUrl);
        rejected("get_server_url.php", "fatal error", server::requestServerUrl);
        answers.put("get_server_url.php", "http://127.0.0.1:1/GAME/");
        server.requestServerUrl();
        assertEquals("http://127.0.0.1:1/GAME/", Define.serverUrl);
        Define.serverUrl = Define.initServerUrl;

        rejected("get_server_time.php", "", server::initServerTime);
        answers.put("get_server_time.php", "1718000000000||2024-06-10||15:13:20||월");
        server.initServerTime();
        assertEquals("2024-06-10", Define.initDate);
        assertEquals(1718000000000L, Define.initTimestamp);

        rejected("get_new_id.php", "", () -> server.getID("none"));
        rejected("get_new_id.php", "db error", () -> server.getID("none"));
        answers.put("get_new_id.php", "1000001");
        assertEquals("1000001", server.getID("none"));
    }

    @Test
    public void eventFactorsThatAreNoNumberKeepTheirDefault() throws Exception {
        ServerController.userInfo = new UserInfo(Robolectric.buildActivity(MainActivity.class).setup().get().glSurfaceView.mainController);
        answers.put("event/event_payment_bp.php", "db error");
        answers.put("event/event_gacha_half_bp.php", "db error");
        assertEquals(1, server.eventPaymentBp());
        assertEquals(1f, server.eventGachaHalfBp(), 0f);
    }
}
