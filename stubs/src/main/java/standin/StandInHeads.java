// Stand-in server: a small image service on loopback standing in for a web service of player heads.
// GET /avatar/<name>/<size>.png draws a face for that name: skin, hair and eye colours come from the name,
// so each name keeps its own head. Each request is printed as [head service] GET <path>.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class StandInHeads {
    private static final Pattern PATH = Pattern.compile("/avatar/([^/]+)/(\\d+)\\.png");
    // The face on an 8 by 8 grid: H hair, S skin, W eye white, E eye, N nose, M mouth.
    private static final String[] FACE = {"HHHHHHHH", "HHHHHHHH", "HSSSSSSH", "SWESSEWS", "SSSNNSSS", "SSMMMMSS",
        "SSSSSSSS", "SSSSSSSS"};
    private final HttpServer http;
    private final Consumer<String> print;

    StandInHeads(int port, Consumer<String> print) throws IOException {
        this.print = print;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/avatar/", this::answer);
        http.start();
    }

    String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/avatar/";
    }

    void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        print.accept("[head service] GET " + exchange.getRequestURI().getPath());
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        int size = matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
        byte[] body;
        if (size < 1 || size > 512) {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(draw(matcher.group(1), size), "png", png);
            body = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static BufferedImage draw(String name, int size) {
        int hash = name.toLowerCase(Locale.ROOT).hashCode();
        int skin = 0xC08060 + ((hash & 0x3) << 20) + ((hash >> 2 & 0x3) << 12);
        int hair = (hash >> 4 & 0x7F) << 16 | (hash >> 11 & 0x5F) << 8 | (hash >> 18 & 0x3F);
        int eye = (hash >> 24 & 0x1) == 0 ? 0x3355CC : 0x336622;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int rgb = switch (FACE[y * 8 / size].charAt(x * 8 / size)) {
                    case 'H' -> hair;
                    case 'W' -> 0xFFFFFF;
                    case 'E' -> eye;
                    case 'N' -> skin - 0x202020;
                    case 'M' -> 0x803030;
                    default -> skin;
                };
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }
}
