/*
 * Build helper run by Maven (exec-maven-plugin, `java tools/AndroidBuild.java MODE ...`): the two
 * Android steps that Maven has no plugin for.
 *
 *   aars DIR CLASSES RESOUT   unpack every AAR in DIR: classes.jar and libs/*.jar into CLASSES,
 *                             res/, R.txt and AndroidManifest.xml into RESOUT/<aar name>/ (not for
 *                             the old support-* libraries, whose classes ARouter calls and whose
 *                             resources would clash with AndroidX's)
 *   res  OUT APPRES MANIFEST LIBRES GIVENR FRAMEWORK
 *                             compile the libraries' and the app's resources with aapt2, link them
 *                             (the ids in the given R$*.java files kept as stable ids) into
 *                             OUT/resources.apk, OUT/r-src/com/evnofen/aimusic/R.java, and an R
 *                             class for each library holding only the symbols of its own R.txt
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs one of two build steps, chosen by the first argument. aars copies classes from every AAR's
 * jars into one class tree and each AAR's resources, R.txt and manifest into a folder named after
 * it. res expects that folder layout under LIBRES. It turns the given R fields into aapt2 stable
 * ids, compiles each library's resources and the app's in parallel, then links them all into one
 * apk. It then sets the zip UTF-8 flag on the apk's non-ASCII names and writes an R class for each
 * library from the linked R.txt.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        if (args[0].equals("aars")) aars(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        else res(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]), Path.of(args[5]), args[6]);
    }

    static void aars(Path dir, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted, so AARs are unpacked in name order; a jar entry path found in two AARs ends
            // up with the later one's bytes, because copies replace existing files.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "foo-1.0.aar" unpacks its resources into
            // RESOUT/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Jars are unpacked for every AAR, support-* ones included; only their
                    // resources are skipped.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                    } else if (!e.isDirectory() && !name.startsWith("support-") && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
                        Path t = res.resolve(n);
                        Files.createDirectories(t.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
        }
        System.out.println("unpacked " + aars.size() + " AARs");
    }

    static void unjar(InputStream jar, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(jar);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Directory entries are skipped, and so are .SF files under META-INF/; other META-INF
            // files are copied like any class.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path t = out.resolve(e.getName()).normalize();
            // An entry whose normalized path leaves the output folder, such as "../x", is dropped
            // without notice.
            if (!t.startsWith(out)) continue;
            Files.createDirectories(t.getParent());
            // Copies from the zip stream only up to the end of the current entry.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void res(Path out, Path appRes, Path manifest, Path libRes, Path givenR, String framework) throws Exception {
        Path flat = out.resolve("flat");
        Files.createDirectories(flat);
        // Stable ids: every id the given R$*.java files name keeps its value.
        Pattern field = Pattern.compile("public static int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        List<String> stable = new ArrayList<>();
        try (Stream<Path> s = Files.list(givenR)) {
            // R$styleable is left out because its int fields are indexes into attribute arrays,
            // not resource ids.
            for (Path f : s.filter(p -> p.getFileName().toString().matches("R\\$\\w+\\.java") && !p.toString().endsWith("R$styleable.java")).sorted().toList()) {
                // The resource type comes from the file name: R$drawable.java gives "drawable".
                String type = f.getFileName().toString().replaceAll("R\\$(\\w+)\\.java", "$1");
                Matcher m = field.matcher(Files.readString(f));
                while (m.find()) stable.add("com.evnofen.aimusic:" + type + "/" + m.group(1) + " = 0x" + Integer.toHexString(Integer.decode(m.group(2))));
            }
        }
        Files.write(out.resolve("stable-ids.txt"), stable);

        List<Path> libs;
        // Only folders holding res/ count as libraries, so the support-* folders, which aars never
        // creates, are not linked.
        try (Stream<Path> s = Files.list(libRes)) { libs = s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().toList(); }
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        List<Future<Void>> jobs = new ArrayList<>();
        for (Path lib : libs) {
            Path zip = flat.resolve(lib.getFileName() + ".zip");
            // A library already compiled on an earlier run is not compiled again while its zip
            // remains; the app is always recompiled.
            if (Files.exists(zip)) continue;
            jobs.add(pool.submit(() -> { run("aapt2", "compile", "--dir", lib.resolve("res").toString(), "-o", zip.toString()); return null; }));
        }
        Path appZip = flat.resolve("app.zip");
        jobs.add(pool.submit(() -> { run("aapt2", "compile", "--dir", appRes.toString(), "-o", appZip.toString()); return null; }));
        // Waits for every job in order; a failed compile surfaces here as an ExecutionException,
        // and the pool is shut down either way.
        try { for (Future<Void> j : jobs) j.get(); } finally { pool.shutdown(); }

        Path rSrc = out.resolve("r-src");
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", out.resolve("resources.apk").toString(),
                "-I", framework, "--manifest", manifest.toString(), "--java", rSrc.toString(),
                "--output-text-symbols", out.resolve("R.txt").toString(), "--stable-ids", out.resolve("stable-ids.txt").toString(),
                "--auto-add-overlay", "--no-version-vectors", "--min-sdk-version", "24", "--target-sdk-version", "34"));
        // Library zips come before -R and the app's zip, so with --auto-add-overlay the app's
        // resources override a library's of the same name.
        for (Path lib : libs) link.add(flat.resolve(lib.getFileName() + ".zip").toString());
        link.add("-R");
        link.add(appZip.toString());
        // The app's assets (src/main/assets) go into the same apk, as a phone's package holds them.
        link.addAll(List.of("-A", appRes.resolveSibling("assets").toString()));
        run(link.toArray(new String[0]));
        // Must run after linking, since the link rewrites the apk.
        markUtf8Names(out.resolve("resources.apk"));

        // The final value of every symbol, as linked.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            // An R.txt line such as "int drawable icon 0x7f080000" splits into value kind, type,
            // name and value; a limit of 4 keeps an int[] value's braces and commas together.
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], line);
        }
        int written = 0;
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            String pkg = packageOf(lib.resolve("AndroidManifest.xml"));
            // Libraries without R.txt or a manifest package are skipped, and so is one sharing the
            // app's package, whose R.java aapt2 has already written.
            if (!Files.exists(rtxt) || pkg == null || pkg.equals("com.evnofen.aimusic")) continue;
            // A TreeMap keeps the nested classes sorted by type; within a type, fields keep the
            // library's R.txt order.
            Map<String, List<String>> types = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                // Symbols missing from the linked R.txt are dropped, so each field carries the
                // value the apk actually uses.
                if (p.length < 4 || !values.containsKey(p[1] + " " + p[2])) continue;
                String[] v = values.get(p[1] + " " + p[2]).split(" ", 4);
                String decl = v[0].equals("int[]") ? "public static final int[] " + v[2] + " = " + v[3].replace("{", "{").trim() + ";"
                        : "public static final int " + v[2] + " = " + v[3] + ";";
                types.computeIfAbsent(p[1], k -> new ArrayList<>()).add(decl);
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (var e : types.entrySet()) {
                sb.append("  public static final class ").append(e.getKey()).append(" {\n");
                for (String d : e.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Two libraries with the same package write the same file; the later folder in name
            // order wins.
            Path f = rSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb);
            written++;
        }
        System.out.println("linked " + libs.size() + " libraries' resources with the app's; wrote " + written + " library R classes");
    }

    /**
     * aapt2 writes names as UTF-8 without the zip's UTF-8 flag (bit 11). A phone matches the name's bytes;
     * Robolectric reads unflagged names as Latin-1 and so finds no asset such as "拨弦#2.zip": set the flag.
     */
    static void markUtf8Names(Path apk) throws IOException {
        byte[] b = Files.readAllBytes(apk);
        java.nio.ByteBuffer z = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is at least 22 bytes; scanning back from there skips
        // any archive comment.
        int end = b.length - 22;
        while (z.getInt(end) != 0x06054b50) end--;
        // Entry count at offset 10 and central directory start at offset 16 of that record.
        for (int i = 0, p = z.getInt(end + 16); i < (z.getShort(end + 10) & 0xFFFF); i++) {
            int n = z.getShort(p + 28) & 0xFFFF;
            boolean ascii = true;
            // A byte with its high bit set is negative as a Java byte, which marks the name as not
            // plain ASCII.
            for (int k = 0; k < n; k++) ascii &= b[p + 46 + k] >= 0;
            // Sets the flag both in the central header (offset 8) and in the entry's local header
            // (its offset plus 6).
            if (!ascii) for (int flags : new int[] {p + 8, z.getInt(p + 42) + 6}) z.putShort(flags, (short) (z.getShort(flags) | 0x800));
            // Advances past the fixed 46-byte header plus name, extra field and comment.
            p += 46 + n + (z.getShort(p + 30) & 0xFFFF) + (z.getShort(p + 32) & 0xFFFF);
        }
        // Only flag bits change, so the file size and every offset stay the same.
        Files.write(apk, b);
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." found anywhere in the manifest text.
        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read fully before waiting, so a chatty process cannot stall on a full pipe.
        String output = new String(p.getInputStream().readAllBytes());
        String line = String.join(" ", cmd);
        // The command is cut to 200 characters in the message, but its whole output follows.
        if (p.waitFor() != 0) throw new IOException(line.substring(0, Math.min(200, line.length())) + "\n" + output);
        if (!output.isBlank()) System.out.print(output);
    }
}
