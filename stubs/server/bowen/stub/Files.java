/*
 * Builds every served file in code from a name or id, so a repeated request gets the same bytes. A
 * Range header that lists several ranges (it contains a comma) is not split up: the whole body is
 * sent with status 200.
 */
package bowen.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the backend's file service: builds the files the app fetches (placeholder PNG
 * images, lesson media, the lesson and paper zips) in code, and sends bytes with HTTP Range
 * support. Also parses the multipart upload.
 */
final class Files {
    private Files() {}

    /** A 16x16 solid-colour PNG; the colour comes from the name, so each image is distinct. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >> 8) & 0x7f)), b = (byte) (64 + ((h >> 16) & 0x7f));
        int w = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(r); raw.write(g); raw.write(b); }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** A few KB standing in for a lesson video: an MP4 'ftyp' box followed by a 'free' box. */
    static byte[] mp4(int lessonId) {
        byte[] b = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        int n = b.length - 24;
        byte[] free = {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n, 'f', 'r', 'e', 'e'};
        System.arraycopy(free, 0, b, 24, 8);
        for (int i = 32; i < b.length; i++) b[i] = (byte) (lessonId + i);
        return b;
    }

    /** A minimal valid PDF with the given number of pages, each showing its page number. */
    static byte[] pdf(String title, int pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int objs = 3 + pages * 2;
        int[] off = new int[objs + 1];
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + i * 2).append(" 0 R ");
        off[1] = sb.length();
        sb.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        off[2] = sb.length();
        sb.append("2 0 obj\n<< /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >>\nendobj\n");
        off[3] = sb.length();
        sb.append("3 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
        for (int i = 0; i < pages; i++) {
            int p = 4 + i * 2;
            String text = "BT /F1 24 Tf 72 720 Td (" + title.replaceAll("[^A-Za-z0-9 .-]", "") + " - page " + (i + 1) + ") Tj ET";
            off[p] = sb.length();
            sb.append(p).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents ")
                    .append(p + 1).append(" 0 R >>\nendobj\n");
            off[p + 1] = sb.length();
            sb.append(p + 1).append(" 0 obj\n<< /Length ").append(text.length()).append(" >>\nstream\n").append(text).append("\nendstream\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= objs; i++) sb.append(String.format("%010d 00000 n \n", off[i]));
        sb.append("trailer\n<< /Size ").append(objs + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Zip of named entries; fixed entry times so a resumed (Range) download gets the same bytes. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(out);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            ZipEntry ze = new ZipEntry(e.getKey());
            ze.setTime(1577836800000L);
            z.putNextEntry(ze);
            z.write(e.getValue());
            z.closeEntry();
        }
        z.close();
        return out.toByteArray();
    }

    /** The paper zip: meta.json {paperId, paper} and the question and option images it names. */
    static byte[] paperZip(JSONObject paper) throws Exception {
        Map<String, byte[]> m = new LinkedHashMap<>();
        JSONObject meta = new JSONObject().put("paperId", paper.optInt("id")).put("paper", paper);
        m.put("meta.json", meta.toString().getBytes(StandardCharsets.UTF_8));
        JSONArray qs = paper.optJSONArray("questionList");
        for (int i = 0; qs != null && i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            JSONArray imgs = q.optJSONArray("images");
            for (int j = 0; imgs != null && j < imgs.length(); j++) m.put(imgs.getString(j), png("paper" + paper.optInt("id") + imgs.getString(j)));
            JSONArray opts = q.optJSONArray("options");
            for (int j = 0; opts != null && j < opts.length(); j++) {
                String img = opts.getJSONObject(j).optString("image");
                if (!img.isEmpty()) m.put(img, png("paper" + paper.optInt("id") + img));
            }
        }
        return zip(m);
    }

    /** Sends bytes, honouring a "Range: bytes=a-b" header with 206 / Content-Range (416 when unsatisfiable). */
    static void send(HttpExchange x, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = x.getRequestHeaders().getFirst("Range");
        int len = body.length, from = 0, to = len - 1, status = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).trim().split("-", -1);
            try {
                if (se[0].isEmpty()) { from = Math.max(0, len - Integer.parseInt(se[1].trim())); }
                else { from = Integer.parseInt(se[0].trim()); if (!se[1].trim().isEmpty()) to = Math.min(len - 1, Integer.parseInt(se[1].trim())); }
            } catch (NumberFormatException e) { from = 0; to = len - 1; }
            if (from >= len || from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + len);
                x.sendResponseHeaders(416, -1);
                x.close();
                return;
            }
            status = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        int n = to - from + 1;
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(status, head ? -1 : (n == 0 ? -1 : n));
        if (!head && n > 0) {
            OutputStream os = x.getResponseBody();
            os.write(body, from, n);
        }
        x.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One multipart part: its file name (null for a plain field) and bytes. */
    static final class Part {
        final String fileName;
        final byte[] bytes;
        Part(String fileName, byte[] bytes) { this.fileName = fileName; this.bytes = bytes; }
        String text() {
            String s = new String(bytes, StandardCharsets.UTF_8).trim();
            return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
        }
    }

    /** Parses a multipart/form-data body into parts by name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = param(head, "name"), file = param(head, "filename");
            if (name != null) parts.put(name, new Part(file, data));
            pos = next;
        }
        return parts;
    }

    private static String param(String head, String key) {
        for (String s : head.split("[;\r\n]")) {
            s = s.trim();
            if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
