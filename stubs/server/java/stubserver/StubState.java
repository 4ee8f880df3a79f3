/*
 * The stand-in server's state and answers. It loads the seed file (stubserver/seed.json on the
 * class path) into plain objects, keeps them in memory, and computes every answer of
 * shared/API.md from them and the request: accounts and their tokens, places with their photos and
 * tour links, a user's submissions, complaints with their chat threads, emergency reports, and the
 * kecamatan and desa lists. Places and submissions share one list, as on the real server, since a
 * submission that is accepted and switched on is a published place. Every method that reads or
 * changes the state is synchronized, because the HTTP server answers on several threads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StubState {

    /** DetailActivity shows the photos of these categories in a slider, all others as panoramas. */
    private static final int[] NON_VR_CATEGORIES = {0, 4, 31, 32, 36, 37, 38};

    /** null values are written out: API.md gives an empty list as "data": null, a waiting flag as null. */
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The seed's shape; the same objects then hold the live state. */
    static final class Seed {
        List<Integer> kategori;
        List<User> users;
        List<Named> kecamatan;
        List<Desa> desa;
        List<Info> informasi;
        List<Photo> foto;
        List<Link> tur;
        List<Named> kategori_pengaduan;
        List<Named> kategori_darurat;
        List<Complaint> pengaduan;
        List<Emergency> darurat;
    }

    static final class User {
        String username, password, nama, telp, no_identitas;
    }

    static final class Named {
        int id;
        String nama;
    }

    static final class Desa {
        int id, kecamatan_id;
        String nama;
    }

    /** A place or submission; owner is null for the admin's places. */
    static final class Info {
        int id, kategori_id, kecamatan_id, desa_id, status;
        String owner, nama, alamat, data, email, website, telp, harga, flag;
        double latitude, longitude;
    }

    /** file is the image's address relative to the server's root. */
    static final class Photo {
        int id, informasi_id;
        String nama, file;
    }

    static final class Link {
        int foto_id, fotochild;
        double derajat;
    }

    static final class Chat {
        String comment;
        int sender;
        String created_at;
    }

    static final class Complaint {
        int id, kategoripengaduan_id;
        String owner, isi, created_at, file;
        Double latitude, longitude;
        List<Chat> chat;
    }

    static final class Emergency {
        int id, kategoridarurat_id;
        String owner, isi, created_at, file;
        Double latitude, longitude;
    }

    /** An uploaded file part of a multipart body. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One API request: its path segments after api/ and its fields, from a form or multipart body. */
    static final class Request {
        String method;
        String[] segments;
        Map<String, String> fields = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        String body = "";
    }

    /** An answer: its HTTP status and its JSON text. */
    static final class Answer {
        final int http;
        final String json;

        Answer(int http, String json) {
            this.http = http;
            this.json = json;
        }
    }

    private Seed seed;
    /** The last photo id given out; a deleted photo's id is not given out again. */
    private int lastPhotoId;
    /** Issued at login: token to username. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Image bytes by their address relative to the server's root: placeholders and uploads. */
    private final Map<String, byte[]> images = new HashMap<>();
    /** The server's root address, which photo URLs start with. */
    private final String root;

    StubState(String root) {
        this.root = root;
        reset();
    }

    synchronized void reset() {
        try (Reader reader = new InputStreamReader(
                StubState.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        images.clear();
        lastPhotoId = 0;
        for (Photo photo : seed.foto) {
            lastPhotoId = Math.max(lastPhotoId, photo.id);
            photo.file = "foto/" + photo.id + ".png";
            Info info = info(photo.informasi_id);
            boolean panorama = !isNonVr(info.kategori_id);
            // A panorama is twice as wide as high; a slider photo is 4:3.
            images.put(photo.file, Png.solid(panorama ? 64 : 40, panorama ? 32 : 30, photo.id));
        }
        for (Complaint complaint : seed.pengaduan) {
            if (complaint.file != null) {
                images.put(complaint.file, Png.solid(40, 30, complaint.id));
            }
        }
    }

    synchronized byte[] image(String path) {
        return images.get(path);
    }

    /** Routes a request to its answer; null when no call of API.md has this method and path. */
    synchronized Answer handle(Request r) {
        try {
            return route(r);
        } catch (UnknownToken e) {
            return tokenError();
        } catch (NumberFormatException | JsonParseException e) {
            return fail(400, "Data tidak valid");
        }
    }

    /** Arguments are taken left to right, so a call's token is checked before its other values. */
    private Answer route(Request r) {
        String[] a;
        if ((a = match(r, "POST", "register")) != null) return register(r);
        if ((a = match(r, "POST", "login")) != null) return login(r);
        if ((a = match(r, "GET", "informasi/data/*")) != null) return places(num(a[0]));
        if ((a = match(r, "GET", "informasi/data/*/*/*/*")) != null)
            return nearest(num(a[0]), decimal(a[1]), decimal(a[2]), num(a[3]));
        if ((a = match(r, "GET", "foto/data/*")) != null) return photos(num(a[0]));
        if ((a = match(r, "GET", "informasi/wisata/*/first")) != null) return tourFirst(num(a[0]));
        if ((a = match(r, "GET", "informasi/wisata/*/*/relasi")) != null) return tourStep(num(a[0]), num(a[1]));
        if ((a = match(r, "GET", "informasi/kecamatan/all")) != null) return ok(seed.kecamatan);
        if ((a = match(r, "GET", "informasi/desa/all")) != null) return ok(seed.desa);
        if ((a = match(r, "GET", "informasi/detail/*")) != null) return submissionDetail(num(a[0]));
        if ((a = match(r, "POST", "informasi/*/create/*")) != null)
            return createSubmission(user(a[1]), num(a[0]), r);
        if ((a = match(r, "GET", "informasi/pengajuan/*")) != null) return submissions(user(a[0]), true);
        if ((a = match(r, "GET", "informasi/history/*")) != null) return submissions(user(a[0]), false);
        if ((a = match(r, "POST", "informasi/*/update/*")) != null)
            return updateSubmission(user(a[1]), num(a[0]), r);
        if ((a = match(r, "GET", "informasi/update/status/*/*/*")) != null)
            return switchSubmission(user(a[2]), num(a[0]), num(a[1]));
        if ((a = match(r, "POST", "informasi/foto/*/create/*")) != null)
            return addPhoto(user(a[1]), num(a[0]), r);
        if ((a = match(r, "GET", "informasi/foto/*/delete/*/*")) != null)
            return deletePhoto(user(a[2]), num(a[0]), num(a[1]));
        if ((a = match(r, "GET", "pengaduan/kategori/*")) != null) return categories(user(a[0]), seed.kategori_pengaduan);
        if ((a = match(r, "POST", "pengaduan/store")) != null) return storeComplaint(user(r.fields.get("token")), r);
        if ((a = match(r, "GET", "pengaduan/list/*")) != null) return complaints(user(a[0]), a[0]);
        if ((a = match(r, "GET", "pengaduan/chat/*/*")) != null) return chat(user(a[0]), num(a[1]));
        if ((a = match(r, "POST", "pengaduan/chat")) != null)
            return comment(user(r.fields.get("token")), num(r.fields.get("pengaduan_id")), r.fields.get("comment"));
        if ((a = match(r, "GET", "darurat/kategori/*")) != null) return categories(user(a[0]), seed.kategori_darurat);
        if ((a = match(r, "POST", "darurat/store")) != null) return storeEmergency(user(r.fields.get("token")), r);
        return null;
    }

    /** Thrown by user() for a token that no login issued. */
    private static final class UnknownToken extends RuntimeException {
    }

    /** The user whose token a call carries. */
    private String user(String token) {
        String user = tokens.get(token);
        if (user == null) throw new UnknownToken();
        return user;
    }

    // ---- accounts

    /** Registration answers the new account, which has no token until it logs in. */
    private Answer register(Request r) {
        User user = gson.fromJson(r.body, User.class);
        if (user == null || blank(user.username) || blank(user.password)) {
            return fail(400, "Username dan password wajib diisi");
        }
        if (findUser(user.username) != null) {
            return fail(409, "Username sudah digunakan");
        }
        seed.users.add(user);
        return ok(userView(user, null));
    }

    private Answer login(Request r) {
        User user = findUser(r.fields.get("username"));
        if (user == null || !user.password.equals(r.fields.get("password"))) {
            return fail(401, "Username atau password salah!");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.username);
        return ok(userView(user, token));
    }

    private Map<String, Object> userView(User user, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", user.username);
        m.put("nama", user.nama);
        if (token != null) m.put("token", token);
        return m;
    }

    // ---- places, photos, tour

    private Answer places(int kategori) {
        if (!seed.kategori.contains(kategori)) {
            return fail(404, "Kategori tidak ditemukan");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Info info : seed.informasi) {
            if (info.kategori_id == kategori && published(info)) {
                list.add(placeView(info));
            }
        }
        return answer(200, "success", list);
    }

    private Answer nearest(int kategori, final double lat, final double lng, int radiusKm) {
        if (!seed.kategori.contains(kategori)) {
            return fail(404, "Kategori tidak ditemukan");
        }
        List<Info> found = new ArrayList<>();
        for (Info info : seed.informasi) {
            if (info.kategori_id == kategori && published(info)
                    && km(lat, lng, info.latitude, info.longitude) <= radiusKm) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<Info>() {
            @Override
            public int compare(Info x, Info y) {
                return Double.compare(km(lat, lng, x.latitude, x.longitude), km(lat, lng, y.latitude, y.longitude));
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Info info : found) {
            list.add(placeView(info));
        }
        return answer(200, "success", list);
    }

    /** Complaint and emergency categories are the same for every user, once the token is known. */
    private Answer categories(String user, List<Named> categories) {
        return ok(categories);
    }

    private Answer photos(int informasiId) {
        if (info(informasiId) == null) {
            return fail(404, "Informasi tidak ditemukan");
        }
        return ok(photoViews(informasiId));
    }

    /**
     * The tour starts at the place's first panorama. A place with no photos, or an unknown one,
     * gets HTTP 404 as well, which its one caller takes, like a success without data, as no tour.
     */
    private Answer tourFirst(int informasiId) {
        List<Photo> photos = photosOf(informasiId);
        if (info(informasiId) == null || photos.isEmpty()) {
            return new Answer(404, fail(404, "Tidak tersedia gambar").json);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", photos.get(0).id);
        return ok(m);
    }

    private Answer tourStep(int informasiId, int fotoId) {
        Photo now = photo(fotoId);
        if (now == null || now.informasi_id != informasiId) {
            return fail(404, "Gambar tidak ditemukan");
        }
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("id", now.id);
        current.put("nama", now.nama);
        current.put("path", imgTag(now));
        List<Map<String, Object>> navigation = new ArrayList<>();
        for (Link link : seed.tur) {
            Photo child = photo(link.fotochild);
            if (link.foto_id == fotoId && child != null) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("derajat", number(link.derajat));
                n.put("fotochild", String.valueOf(link.fotochild));
                n.put("nama_child", child.nama);
                navigation.add(n);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("now", current);
        // ToursActivity loops over the links, so a panorama without any gets an empty list.
        m.put("navigation", navigation);
        return ok(m);
    }

    // ---- submissions

    private Answer submissionDetail(int id) {
        Info info = info(id);
        return info == null ? fail(404, "Informasi tidak ditemukan") : ok(submissionView(info));
    }

    private Answer submissions(String user, boolean waiting) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = seed.informasi.size() - 1; i >= 0; i--) {
            Info info = seed.informasi.get(i);
            if (user.equals(info.owner) && (info.flag == null) == waiting) {
                list.add(submissionView(info));
            }
        }
        return ok(list);
    }

    private Answer createSubmission(String user, int kategori, Request r) {
        if (!seed.kategori.contains(kategori)) {
            return fail(404, "Kategori tidak ditemukan");
        }
        Info info = new Info();
        info.owner = user;
        info.kategori_id = kategori;
        // New submissions wait for the admin, switched on.
        info.status = 1;
        info.flag = null;
        fill(info, r);
        if (blank(info.nama)) {
            return fail(400, "Nama wajib terisi");
        }
        int max = 0;
        for (Info other : seed.informasi) max = Math.max(max, other.id);
        info.id = max + 1;
        seed.informasi.add(info);
        return ok(submissionView(info));
    }

    private Answer updateSubmission(String user, int id, Request r) {
        Info info = info(id);
        if (info == null) return fail(404, "Informasi tidak ditemukan");
        if (!user.equals(info.owner)) return fail(403, "Bukan pengajuan Anda");
        Info changed = new Info();
        fill(changed, r);
        if (blank(changed.nama)) {
            return fail(400, "Nama wajib terisi");
        }
        fill(info, r);
        return ok(submissionView(info));
    }

    private Answer switchSubmission(String user, int id, int status) {
        Info info = info(id);
        if (info == null) return fail(404, "Informasi tidak ditemukan");
        if (!user.equals(info.owner)) return fail(403, "Bukan pengajuan Anda");
        if (status != 0 && status != 1) return fail(400, "Status tidak valid");
        info.status = status;
        return ok(submissionView(info));
    }

    private Answer addPhoto(String user, int informasiId, Request r) {
        Info info = info(informasiId);
        if (info == null) return fail(404, "Informasi tidak ditemukan");
        if (!user.equals(info.owner)) return fail(403, "Bukan pengajuan Anda");
        Upload upload = firstUpload(r);
        if (upload == null) return fail(400, "Gambar wajib diisi");
        Photo photo = new Photo();
        photo.id = ++lastPhotoId;
        photo.informasi_id = informasiId;
        photo.nama = blank(r.fields.get("nama")) ? upload.filename : r.fields.get("nama");
        photo.file = "foto/" + photo.id + extension(upload.filename);
        images.put(photo.file, upload.bytes);
        seed.foto.add(photo);
        return ok(photoView(photo));
    }

    private Answer deletePhoto(String user, int informasiId, int fotoId) {
        Info info = info(informasiId);
        Photo photo = photo(fotoId);
        if (info == null || photo == null || photo.informasi_id != informasiId) {
            return fail(404, "Gambar tidak ditemukan");
        }
        if (!user.equals(info.owner)) return fail(403, "Bukan pengajuan Anda");
        seed.foto.remove(photo);
        images.remove(photo.file);
        return ok(photoViews(informasiId));
    }

    /** The form of a submission's create and update calls. */
    private void fill(Info info, Request r) {
        Map<String, String> f = r.fields;
        info.nama = f.get("nama");
        info.alamat = f.get("alamat");
        info.data = f.get("data");
        info.latitude = decimal(f.get("latitude"));
        info.longitude = decimal(f.get("longitude"));
        info.email = f.get("email");
        info.website = f.get("website");
        info.telp = f.get("telp");
        info.kecamatan_id = num(f.get("kecamatan_id"));
        info.desa_id = num(f.get("desa_id"));
        info.harga = f.get("harga");
    }

    // ---- complaints and emergencies

    private Answer complaints(String user, String token) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = seed.pengaduan.size() - 1; i >= 0; i--) {
            Complaint c = seed.pengaduan.get(i);
            if (user.equals(c.owner)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("token", token);
                m.put("isi", c.isi);
                m.put("path", c.file);
                m.put("lokasi", c.latitude == null || c.longitude == null ? "-"
                        : number(c.latitude) + ", " + number(c.longitude));
                m.put("kategoripengaduan_id", String.valueOf(c.kategoripengaduan_id));
                m.put("created_at", c.created_at);
                list.add(m);
            }
        }
        return ok(list);
    }

    private Answer storeComplaint(String user, Request r) {
        String isi = r.fields.get("isi");
        if (blank(isi)) return fail(400, "Isi pengaduan wajib diisi");
        Complaint c = new Complaint();
        for (Complaint other : seed.pengaduan) c.id = Math.max(c.id, other.id);
        c.id++;
        c.owner = user;
        c.isi = isi;
        c.kategoripengaduan_id = num(r.fields.get("kategoripengaduan_id"));
        if (named(seed.kategori_pengaduan, c.kategoripengaduan_id) == null) {
            return fail(404, "Kategori tidak ditemukan");
        }
        c.latitude = coordinate(r.fields.get("latitude"));
        c.longitude = coordinate(r.fields.get("longitude"));
        c.created_at = now();
        c.chat = new ArrayList<>();
        // The image is optional: the complaint form may send none.
        Upload upload = r.files.get("image");
        if (upload != null) {
            c.file = "pengaduan/" + c.id + extension(upload.filename);
            images.put(c.file, upload.bytes);
        }
        seed.pengaduan.add(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("isi", c.isi);
        m.put("path", c.file);
        return ok(m);
    }

    private Answer chat(String user, int complaintId) {
        Complaint c = complaint(complaintId);
        if (c == null || !user.equals(c.owner)) return fail(404, "Pengaduan tidak ditemukan");
        return ok(c.chat);
    }

    private Answer comment(String user, int complaintId, String text) {
        Complaint c = complaint(complaintId);
        if (c == null || !user.equals(c.owner)) return fail(404, "Pengaduan tidak ditemukan");
        if (blank(text)) return fail(400, "Komentar wajib diisi");
        Chat chat = new Chat();
        chat.comment = text;
        // The owner writes as sender 0; the admin's answers (sender 1) come only from the seed.
        chat.sender = 0;
        chat.created_at = now();
        c.chat.add(chat);
        return ok(chat);
    }

    private Answer storeEmergency(String user, Request r) {
        Emergency e = new Emergency();
        for (Emergency other : seed.darurat) e.id = Math.max(e.id, other.id);
        e.id++;
        e.owner = user;
        e.isi = r.fields.get("isi");
        e.kategoridarurat_id = num(r.fields.get("kategoridarurat_id"));
        if (named(seed.kategori_darurat, e.kategoridarurat_id) == null) {
            return fail(404, "Kategori tidak ditemukan");
        }
        e.latitude = coordinate(r.fields.get("latitude"));
        e.longitude = coordinate(r.fields.get("longitude"));
        e.created_at = now();
        Upload upload = r.files.get("image");
        if (upload != null) {
            e.file = "darurat/" + e.id + extension(upload.filename);
            images.put(e.file, upload.bytes);
        }
        seed.darurat.add(e);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("kategori", named(seed.kategori_darurat, e.kategoridarurat_id).nama);
        m.put("isi", e.isi);
        m.put("created_at", e.created_at);
        return ok(m);
    }

    // ---- views of the state, in API.md's names

    /** The text members that a place and a submission share; none is ever null. */
    private Map<String, Object> details(Info info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", info.id);
        m.put("nama", text(info.nama));
        m.put("alamat", text(info.alamat));
        m.put("data", text(info.data));
        m.put("email", text(info.email));
        m.put("website", text(info.website));
        m.put("telp", text(info.telp));
        return m;
    }

    private Map<String, Object> placeView(Info info) {
        Map<String, Object> m = details(info);
        Named kecamatan = named(seed.kecamatan, info.kecamatan_id);
        m.put("kecamatan", kecamatan == null ? "-" : kecamatan.nama);
        String desa = "-";
        for (Desa d : seed.desa) if (d.id == info.desa_id) desa = d.nama;
        m.put("desa", desa);
        m.put("latitude", info.latitude);
        m.put("longitude", info.longitude);
        m.put("kategori_id", info.kategori_id);
        return m;
    }

    /** EditSubmission parses the coordinates and ids, so they travel as text here. */
    private Map<String, Object> submissionView(Info info) {
        Map<String, Object> m = details(info);
        m.put("latitude", String.valueOf(info.latitude));
        m.put("longitude", String.valueOf(info.longitude));
        m.put("kategori_id", String.valueOf(info.kategori_id));
        m.put("kecamatan_id", String.valueOf(info.kecamatan_id));
        m.put("desa_id", String.valueOf(info.desa_id));
        m.put("harga", text(info.harga));
        m.put("status", info.status);
        m.put("flag", info.flag);
        return m;
    }

    private List<Map<String, Object>> photoViews(int informasiId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo photo : photosOf(informasiId)) {
            list.add(photoView(photo));
        }
        return list;
    }

    private Map<String, Object> photoView(Photo photo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", photo.id);
        m.put("nama", photo.nama);
        m.put("path", imgTag(photo));
        m.put("foto", root + photo.file);
        return m;
    }

    /** The app takes the second space-separated word and strips "src=", so a space follows the URL. */
    private String imgTag(Photo photo) {
        return "<img src=" + root + photo.file + " alt=\"" + photo.nama + "\">";
    }

    // ---- envelopes

    private Answer ok(Object data) {
        return answer(200, "success", data);
    }

    private Answer fail(int code, String message) {
        return answer(code, message, null);
    }

    /** An empty list goes out as null, which the app's callers take as "nothing". */
    private Answer answer(int code, String message, Object data) {
        if (data instanceof List && ((List<?>) data).isEmpty()) {
            data = null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", code);
        m.put("message", message);
        m.put("data", data);
        return new Answer(200, gson.toJson(m));
    }

    /** API.md: an unknown token gets 201 both as HTTP status and in the body. */
    private Answer tokenError() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", 201);
        m.put("message", "Token tidak valid");
        m.put("data", null);
        return new Answer(201, gson.toJson(m));
    }

    // ---- small helpers

    /**
     * The segments at the pattern's "*" places when method and path match it, else null. The
     * pattern must have as many segments as the path, so the two informasi/data calls differ.
     */
    private static String[] match(Request r, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!r.method.equals(method) || p.length != r.segments.length) return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(r.segments[i]);
            else if (!p[i].equals(r.segments[i])) return null;
        }
        return args.toArray(new String[0]);
    }

    private boolean published(Info info) {
        return "1".equals(info.flag) && info.status == 1;
    }

    private static boolean isNonVr(int kategori) {
        for (int k : NON_VR_CATEGORIES) if (k == kategori) return true;
        return false;
    }

    private User findUser(String username) {
        for (User user : seed.users) if (user.username.equals(username)) return user;
        return null;
    }

    private Info info(int id) {
        for (Info info : seed.informasi) if (info.id == id) return info;
        return null;
    }

    private Photo photo(int id) {
        for (Photo photo : seed.foto) if (photo.id == id) return photo;
        return null;
    }

    private List<Photo> photosOf(int informasiId) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : seed.foto) if (photo.informasi_id == informasiId) list.add(photo);
        return list;
    }

    private Complaint complaint(int id) {
        for (Complaint c : seed.pengaduan) if (c.id == id) return c;
        return null;
    }

    private static Named named(List<Named> list, int id) {
        for (Named n : list) if (n.id == id) return n;
        return null;
    }

    private static Upload firstUpload(Request r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    /** Great-circle distance in kilometres (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A missing field counts as a bad number, which handle answers with 400. */
    private static int num(String text) {
        if (text == null) throw new NumberFormatException("missing");
        return Integer.parseInt(text.trim());
    }

    private static double decimal(String text) {
        if (text == null) throw new NumberFormatException("missing");
        return Double.parseDouble(text.trim());
    }

    /** The forms send a coordinate they do not know as the text "null"; it is stored as none. */
    private static Double coordinate(String text) {
        try {
            return decimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A whole number of degrees without ".0", as the app's text fields expect. */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** new Date() rather than the clock call, which Robolectric's sandbox replaces with its own clock. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
