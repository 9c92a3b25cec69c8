// Stands for the outside lyrics service that LyricsFinder reads (it can't be had here).
// Run: java stubs/lyrics/LyricsServer.java <lyrics dir> <port>  (port 0: any free port)
// GET /lyrics?title=<title> answers <lyrics dir>/<title>.txt as text, or 404 when there is none.
// It binds loopback only and prints its base URL; point the app at it with -Dlyrics_finder.url=<that URL>.
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class LyricsServer {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
        server.createContext("/lyrics", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String title = query == null ? "" : URLDecoder.decode(query.replaceFirst("^title=", ""), StandardCharsets.UTF_8);
            Path file = dir.resolve(title + ".txt");
            byte[] body = Files.isRegularFile(file) && file.getParent().equals(dir) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort());
    }
}
