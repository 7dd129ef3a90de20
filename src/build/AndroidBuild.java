/*
 * Unpacks every AAR in the first argument's folder, then runs aapt once over the app's resources
 * plus a rewritten copy of each AAR's res folder, producing the R classes in the generated-sources
 * folder and the resource APK in the build folder. The AARs' manifest packages are passed as extra
 * packages so each library gets its own R class. Only after aapt succeeds does it write
 * Robolectric's properties, which point at that APK and the manifest. It then makes one
 * view-binding class per layout file by scanning the layout's tags with a regular expression.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The part of Android's build that Maven lacks: links the app's and the AARs' resources with
 * Debian's aapt (R classes and the resource APK), writes Robolectric's test_config.properties and
 * makes the view-binding classes from the app's layouts.
 * Arguments: the unpacked AARs' folder, the build folder, the generated sources' folder.
 */
public class AndroidBuild {
    /**
     * The package that receives the custom R class and the databinding subpackage.
     */
    static final String PACKAGE = "pl.edu.uj.mobilny";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path aars = Path.of(args[0]), target = Path.of(args[1]), gen = Path.of(args[2]);
        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        for (Path file : list(aars)) {
            // Each .aar is unpacked beside itself. For example, core.aar becomes the folder core.
            if (file.toString().endsWith(".aar")) unzip(file, aars.resolve(file.getFileName().toString().replace(".aar", "")));
        }
        // The folder is listed again so the folders just unpacked are included. Sorting keeps the
        // -S order and the package order the same on every run.
        for (Path aar : list(aars)) {
            if (!Files.isDirectory(aar)) continue;
            Path res = aar.resolve("res");
            // Every folder here must hold an AndroidManifest.xml, or readString throws.
            String pkg = attribute(Files.readString(aar.resolve("AndroidManifest.xml")), "package");
            // Duplicates are dropped and the first-seen order is kept.
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            // An AAR without resources still adds its package, but gets no -S folder.
            if (!Files.isDirectory(res)) continue;
            Path copy = target.resolve("aar-res").resolve(aar.getFileName());
            copyRewritten(res, copy);
            command.addAll(List.of("-S", copy.toString()));
        }
        Path apk = target.resolve("resources.ap_").toAbsolutePath();
        Files.createDirectories(gen);
        command.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "--extra-packages", String.join(":", packages),
                "-F", apk.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A nonzero exit stops the build here, so neither the test config nor any binding is
        // written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=" + PACKAGE + "\n");

        Path bindings = gen.resolve(PACKAGE.replace('.', '/')).resolve("databinding");
        Files.createDirectories(bindings);
        // A missing layout folder gives an empty list, so no bindings are written. The sorted
        // order makes the output reproducible.
        for (Path layout : list(Path.of("src/main/res/layout"))) {
            String name = layout.getFileName().toString().replace(".xml", "");
            // For example, activity_main becomes ActivityMainBinding.
            String className = camel(name, true) + "Binding";
            Files.writeString(bindings.resolve(className + ".java"), binding(name, className, Files.readString(layout)));
        }
    }

    static void unzip(Path aar, Path dir) throws IOException {
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(Files.newInputStream(aar))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Normalising first means a name with ".." segments is compared by where it really
                // lands. Entries outside dir are skipped by the next line.
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only to the end of the current entry.
                Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted by path, so callers see a fixed order regardless of the file system.
            return s.sorted().collect(Collectors.toList());
        }
    }

    /** aapt 1 can't read three forms that newer AARs use; the copies get the older forms. */
    static void copyRewritten(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The path is resolved as a string so the copy mirrors the source tree under to.
                Path out = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(out);
                    continue;
                }
                // Only the parent folder's name decides, so qualified folders such as values-v21
                // or layout-land are rewritten too.
                String dir = file.getParent().getFileName().toString();
                // Non-XML files, and XML outside values and layout folders, are copied unchanged.
                if (!file.toString().endsWith(".xml") || !(dir.startsWith("values") || dir.startsWith("layout"))) {
                    Files.copy(file, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String text = Files.readString(file);
                if (dir.startsWith("values")) {
                    // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
                    text = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Drops format from an attr that names an android: attribute when format comes
                    // after the name. The next line covers format written before the name.
                    text = text.replaceAll("(<attr[^>]*name=\"android:[^\"]*\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
                    text = text.replaceAll("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*name=\"android:)", "$1$2");
                } else {
                    // With @+id the id is declared by the layout itself rather than needing a
                    // declaration elsewhere.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(out, text);
            }
        }
    }

    static String attribute(String xml, String name) {
        // The \b keeps, for example, "id" from matching inside "android:id". The first match wins,
        // and an absent attribute gives null.
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String camel(String name, boolean upper) {
        StringBuilder b = new StringBuilder();
        // Empty parts from doubled or edge underscores are skipped, so "a__b" gives "AB" with
        // upper and "aB" without.
        for (String part : name.split("_")) {
            if (part.isEmpty()) continue;
            // With upper false, only the first part keeps its first letter as written. For
            // example, text_view becomes textView.
            b.append(b.length() == 0 && !upper ? part.substring(0, 1) : part.substring(0, 1).toUpperCase())
                    .append(part.substring(1));
        }
        return b.toString();
    }

    /**
     * Matches opening and self-closing tags whose attributes are all name="value" pairs. Closing
     * tags and the <?xml ...?> declaration don't start with a letter, so they never match.
     */
    static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)((?:\\s+[\\w:]+\\s*=\\s*\"[^\"]*\")*)\\s*/?>");

    static String viewClass(String tag, String attrs) {
        // A <view class="..."> tag takes its type from the class attribute.
        if (tag.equals("view")) return attribute(attrs, "class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            // For example, TextView becomes android.widget.TextView, and a dotted tag such as a
            // RecyclerView's full name is kept as is.
            default: return "android.widget." + tag;
        }
    }

    /** A class as Android's view binding makes it: a field per view with an id, root and bind. */
    static String binding(String layout, String className, String xml) {
        // Comments are removed first so a commented-out view gets no field.
        xml = xml.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = TAG.matcher(xml);
        String rootType = null;
        boolean merge = false;
        String rootId = null;
        Map<String, String[]> fields = new java.util.TreeMap<>();
        while (m.find()) {
            String tag = m.group(1), attrs = m.group(2);
            // The first matched tag is the layout's root. A merge or include root has no concrete
            // type, so it is typed as View.
            if (rootType == null) {
                merge = tag.equals("merge");
                rootType = merge ? "android.view.View" : tag.equals("include") ? "android.view.View" : viewClass(tag, attrs);
                rootId = attribute(attrs, "android:id");
            }
            String id = attribute(attrs, "android:id");
            // Views without an id get no field, and fragment and requestFocus tags are skipped
            // even when they have one.
            if (id == null || tag.equals("fragment") || tag.equals("requestFocus")) continue;
            // For example, "@+id/title" becomes "title".
            id = id.substring(id.indexOf('/') + 1);
            // An include becomes the included layout's binding. For example, @layout/toolbar_main
            // gives ToolbarMainBinding.
            String type = tag.equals("include")
                    ? camel(attribute(attrs, "layout").replace("@layout/", ""), true) + "Binding"
                    : viewClass(tag, attrs);
            // The TreeMap gives the fields, constructor parameters and bind lookups one
            // alphabetical order. For a repeated id, the first tag wins.
            fields.putIfAbsent(camel(id, false), new String[] {type, id, tag});
        }
        StringBuilder b = new StringBuilder();
        b.append("// Made by src/build/AndroidBuild.java from res/layout/").append(layout).append(".xml\n");
        b.append("package ").append(PACKAGE).append(".databinding;\n\n");
        b.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
        b.append("import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n");
        b.append("import ").append(PACKAGE).append(".R;\n\n");
        b.append("public final class ").append(className).append(" implements ViewBinding {\n");
        b.append("  private final ").append(rootType).append(" rootView;\n");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            b.append("  public final ").append(f.getValue()[0]).append(' ').append(f.getKey()).append(";\n");
        }
        b.append("\n  public ").append(className).append("(").append(rootType).append(" rootView");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            b.append(", ").append(f.getValue()[0]).append(' ').append(f.getKey());
        }
        b.append(") {\n    this.rootView = rootView;\n");
        for (String f : fields.keySet()) b.append("    this.").append(f).append(" = ").append(f).append(";\n");
        b.append("  }\n\n  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        // A merge layout has no root of its own, so it is inflated into the required parent and
        // the parent is bound.
        if (merge) {
            b.append("  public static ").append(className)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent) {\n")
                    .append("    if (parent == null) throw new NullPointerException(\"parent\");\n")
                    .append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n")
                    .append("    return bind(parent);\n  }\n\n");
        } else {
            b.append("  public static ").append(className).append(" inflate(LayoutInflater inflater) {\n")
                    .append("    return inflate(inflater, null, false);\n  }\n\n");
            // The layout is inflated unattached and added afterwards only when asked, so bind
            // always receives the layout's own root.
            b.append("  public static ").append(className)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
                    .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
                    .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        }
        b.append("  public static ").append(className).append(" bind(View rootView) {\n");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            String[] v = f.getValue();
            // When the field's id is the root's own id, the root itself is used rather than looked
            // up among its children. For example, "@+id/container" ends with "/container".
            String find = rootId != null && rootId.endsWith("/" + v[1]) ? "rootView"
                    : "ViewBindings.findChildViewById(rootView, R.id." + v[1] + ")";
            b.append("    View ").append(f.getKey()).append("View = ").append(find).append(";\n");
            // Each view missing at bind time throws with its id, so one bad layout fails at once.
            b.append("    if (").append(f.getKey()).append("View == null) throw new NullPointerException(")
                    .append("\"Missing required view with ID: ").append(v[1]).append("\");\n");
        }
        b.append("    return new ").append(className).append("((").append(rootType).append(") rootView");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            String[] v = f.getValue();
            // Included layouts are bound through their own binding's bind; every other view is
            // cast to its type.
            b.append(v[2].equals("include")
                    ? ",\n        " + v[0] + ".bind(" + f.getKey() + "View)"
                    : ",\n        (" + v[0] + ") " + f.getKey() + "View");
        }
        b.append(");\n  }\n}\n");
        return b.toString();
    }
}
