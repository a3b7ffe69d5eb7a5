/*
 * main drives one pass: it reads the framework's attribute names, unpacks every AAR and its jars,
 * cleans each main-scope AAR's res/ with fixResources before adding it to the aapt arguments, then
 * runs aapt once and feeds the app's symbol table to writeLibraryR for each collected library. The
 * aapt argument list, mainAars and libraryRTxt fill up during the AAR loop, so aapt can only run
 * after every AAR is unpacked. Library R classes take their ids from aapt's symbols output, so
 * they are written only after aapt succeeds. The remaining methods are stateless helpers for
 * attribute listing, regex rewriting, manifest reading, directory checks and unzipping.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling (java tools/AndroidBuild.java BASEDIR TARGET FRAMEWORK_RES).
 * Maven puts no AAR on a class path: this unpacks each AAR's classes.jar (and libs/*.jar) into
 * target/classes (test-scope AARs into target/test-classes), links the app's resources with every AAR's
 * res/ as an overlay through Debian's aapt into target/resources.apk and the app's R, and writes each
 * library's R class from its R.txt with the app's final ids.
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]), frameworkRes = Paths.get(args[2]);
        // gen receives the app's R from -J and every library R; symbols receives aapt's R.txt from
        // --output-text-symbols.
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // Computed once, before the loop, because fixResources needs it for every AAR.
        Set<String> frameworkAttrs = frameworkAttrs(frameworkRes);

        // With several -S dirs aapt gives precedence to the first, so the app's own res, listed
        // here before any AAR's, wins a clash; --auto-add-overlay lets the later dirs add
        // resources the app's res does not define.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.apk").toString(),
                "--output-text-symbols", symbols.toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Keyed by the library's manifest package; a second AAR with the same package replaces the
        // R.txt path but keeps the first one's position.
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        // Main runs before test, so an AAR file present in both scopes is unpacked and used only
        // as main.
        Set<String> mainAars = new HashSet<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) {
                s.forEach(aars::add);
            }
            // Sorting fixes the order of overlays and of unzipping; later archives overwrite
            // earlier files, so the order decides which copy of a duplicated class file survives.
            Collections.sort(aars);
            for (Path aar : aars) {
                String name = aar.getFileName().toString();
                if (scope.equals("test") && mainAars.contains(name)) continue;
                if (scope.equals("main")) mainAars.add(name);
                Path out = target.resolve("aar-unpacked").resolve(name.replace(".aar", ""));
                unzip(aar, out);
                Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (DirectoryStream<Path> s = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) {
                        s.forEach(jars::add);
                    }
                }
                // Every jar lands in one classes tree, so the classes of all AARs of a scope end
                // up on one class path.
                for (Path jar : jars) unzip(jar, classes);
                // Test-scope AARs contribute classes only: no resources and no R.
                if (!scope.equals("main")) continue;
                Path res = out.resolve("res");
                if (Files.isDirectory(res) && hasFiles(res)) {
                    // Rewrites the unpacked copy in place, so it must happen before aapt reads the
                    // directory.
                    fixResources(res, frameworkAttrs);
                    aapt.add("-S");
                    aapt.add(res.toString());
                }
                Path rTxt = out.resolve("R.txt");
                // An empty R.txt means the library declares no resources, so it gets no R class.
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                    libraryRTxt.put(manifestPackage(out.resolve("AndroidManifest.xml")), rTxt);
                }
            }
        }
        // inheritIO puts aapt's output in the Maven log.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = new HashMap<>();
        // Lines read "int <type> <name> <id>"; for example "int string app_name 0x7f0b0001" maps
        // key "string app_name" to "0x7f0b0001". int[] lines are left out here.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f[0].equals("int")) appIds.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            if (lib.getKey().equals("com.galreto.labourer")) continue;
            writeLibraryR(lib.getKey(), Files.readAllLines(lib.getValue()), appIds, gen);
        }
    }

    /** Public attribute names of the framework the resources are linked against. */
    static Set<String> frameworkAttrs(Path frameworkRes) throws Exception {
        // Stderr is discarded; only lines with "spec resource" and an android:attr/ name count,
        // and the first such name on a line is taken.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                // One matcher is reset for each line instead of being rebuilt.
                if (line.contains("spec resource") && m.reset(line).find()) attrs.add(m.group(1));
            }
        }
        // Waiting only after the output is drained keeps aapt from blocking on a full pipe.
        p.waitFor();
        return attrs;
    }

    /**
     * Android 10's aapt rejects {@code <id name="x"/>} in values and framework attributes newer than
     * the framework it links against: rewrite the one, drop the other.
     */
    static void fixResources(Path res, Set<String> frameworkAttrs) throws IOException {
        // Paths are collected first, so rewriting files does not happen while the walk is still
        // open.
        List<Path> files = new ArrayList<>();
        try (var walk = Files.walk(res)) {
            walk.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
        }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            // For example <id name="foo"/> becomes <item type="id" name="foo"/>; only self-closing
            // tags with word-character names match.
            String fixed = text.replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // android:foo="..." attributes in layouts, drawables and colours
            fixed = replaceAll(fixed, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), frameworkAttrs);
            // <item name="android:foo">...</item> in styles, <attr name="android:foo"/> in styleables
            fixed = replaceAll(fixed, Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>"), frameworkAttrs);
            // Each of these three passes removes the whole match, including its leading
            // whitespace, when the attribute is not a framework one.
            fixed = replaceAll(fixed, Pattern.compile("\\s*<attr name=\"android:(\\w+)\"\\s*/>"), frameworkAttrs);
            // Files that no pattern changed are left untouched.
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }

    /**
     * Keeps each match whose group 1 is in keep and deletes the others entirely; quoteReplacement
     * is needed because appendReplacement would treat $ or \ in the kept text as group references
     * or escapes.
     */
    static String replaceAll(String text, Pattern p, Set<String> keep) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, keep.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A library's R from its R.txt: each symbol the app's resources hold, with the app's id; the
     * styleable arrays rebuilt (framework attributes keep their ids) and sorted by id, as aapt
     * orders them, with their indices to match.
     */
    static void writeLibraryR(String pkg, List<String> lines, Map<String, String> appIds, Path gen) throws IOException {
        // TreeMap writes the nested classes in name order, so the output is stable between runs.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).split(" ", 4);
            if (f.length < 4) continue;
            if (f[0].equals("int[]")) {
                // "{ 0x1, 0x2 }" becomes ["0x1", "0x2"] once braces and whitespace are stripped.
                String[] values = f[3].replaceAll("[{}\\s]", "").split(",");
                // An empty array "{ }" strips to "", which split still returns as one element, so
                // n is forced to 0.
                int n = f[3].replaceAll("[{}\\s]", "").isEmpty() ? 0 : values.length;
                List<long[]> entries = new ArrayList<>();   // {id, original index}
                List<String> names = new ArrayList<>();
                for (int k = 0; k < n; k++) {
                    // Relies on the n lines after an int[] being its index entries in order, each
                    // named array + "_" + attr; for example "MyView_cornerRadius" gives attrName
                    // "cornerRadius".
                    String child = lines.get(i + 1 + k).split(" ", 4)[2];
                    String attrName = child.substring(f[2].length() + 1);
                    // A framework attribute such as MyView_android_textColor keeps the id the
                    // library recorded; others take the app's id for that attr.
                    String id = attrName.startsWith("android_") ? values[k] : appIds.get("attr " + attrName);
                    // Attributes missing from the app's table are dropped from the array, together
                    // with their index constant.
                    if (id == null) continue;
                    // The second slot is the position in names, so it stays valid after the sort.
                    entries.add(new long[]{Long.decode(id), names.size()});
                    names.add(child);
                }
                // Sorted by id as aapt orders styleables; for example {0x7f010002, 0} and
                // {0x01010098, 1} sort so names[1] gets index 0 and names[0] index 1.
                entries.sort(Comparator.comparingLong(e -> e[0]));
                StringBuilder sb = classes.computeIfAbsent("styleable", k -> new StringBuilder());
                StringJoiner ids = new StringJoiner(", ");
                for (long[] e : entries) ids.add(String.format("0x%08x", e[0]));
                sb.append("        public static final int[] ").append(f[2]).append(" = { ").append(ids).append(" };\n");
                for (int k = 0; k < entries.size(); k++) {
                    sb.append("        public static final int ").append(names.get((int) entries.get(k)[1]))
                            .append(" = ").append(k).append(";\n");
                }
                // Skips the index lines already consumed above.
                i += n;
            } else if (f[0].equals("int") && !f[1].equals("styleable")) {
                String id = appIds.get(f[1] + " " + f[2]);
                // Symbols the app's table lacks are not emitted.
                if (id == null) continue;
                classes.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("        public static final int ").append(f[2]).append(" = ").append(id).append(";\n");
            }
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
            java.append("    public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("    }\n");
        }
        java.append("}\n");
        // The file goes under gen, next to aapt's R, so it is compiled from the same generated
        // source root.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.toString(), StandardCharsets.UTF_8);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the manifest text is taken by regex, not by parsing the XML.
        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var walk = Files.walk(dir)) {
            // True when any regular file exists at any depth; directories alone do not count.
            return walk.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = out.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves out, for example names starting with ../,
                // are skipped.
                if (!to.startsWith(out)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    // Parents are created because an archive need not list a directory entry
                    // before its files.
                    Files.createDirectories(to.getParent());
                    // Copies only the current entry; existing files are overwritten, so the last
                    // archive unpacked wins.
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
